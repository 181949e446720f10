// Stand-in for Minecraft's MeshData: the built vertices, each {x, y, z, r, g, b, a}.
package com.mojang.blaze3d.vertex;

import java.util.List;

public record MeshData(List<float[]> vertices) {}
