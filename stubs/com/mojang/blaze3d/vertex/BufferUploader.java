// Stand-in for Minecraft's BufferUploader: stands for the screen and keeps what was drawn.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferUploader {
    public static final List<MeshData> DRAWN = new ArrayList<>();

    public static void drawWithShader(MeshData mesh) { DRAWN.add(mesh); }
}
