// Stand-in for Minecraft's BufferBuilder: keeps each vertex as {x, y, z, r, g, b, a}, its position
// transformed by the matrix.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BufferBuilder {
    private final List<float[]> vertices = new ArrayList<>();

    public BufferBuilder addVertex(Matrix4f matrix, float x, float y, float z) {
        Vector3f p = matrix.transformPosition(new Vector3f(x, y, z));
        vertices.add(new float[]{p.x, p.y, p.z, 1, 1, 1, 1});
        return this;
    }

    public BufferBuilder setColor(float r, float g, float b, float a) {
        float[] v = vertices.get(vertices.size() - 1);
        v[3] = r;
        v[4] = g;
        v[5] = b;
        v[6] = a;
        return this;
    }

    public MeshData build() { return vertices.isEmpty() ? null : new MeshData(vertices); }
}
