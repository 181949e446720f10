// Stand-in for Minecraft's NativeImage: pixels in ABGR packing, copied from and to the bound texture.
package com.mojang.blaze3d.platform;

import net.minecraft.client.renderer.texture.AbstractTexture;

public class NativeImage implements AutoCloseable {
    private final int width, height;
    private final int[] pixels;

    public NativeImage(int width, int height, boolean calloc) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public int getPixelRGBA(int x, int y) { return pixels[y * width + x]; }

    public void setPixelRGBA(int x, int y, int abgr) { pixels[y * width + x] = abgr; }

    public void downloadTexture(int level, boolean opaque) {
        int[] source = AbstractTexture.bound.pixels;
        System.arraycopy(source, 0, pixels, 0, Math.min(source.length, pixels.length));
    }

    /**
     * Level, offsets and mipmap are ignored here; Minecraft uploads at the given mip level and
     * offset.
     */
    public void upload(int level, int x, int y, boolean mipmap) {
        int[] target = AbstractTexture.bound.pixels;
        System.arraycopy(pixels, 0, target, 0, Math.min(target.length, pixels.length));
    }

    @Override
    public void close() {}
}
