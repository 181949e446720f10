// Stand-in for Minecraft's AbstractTexture: a GL id (0 or less: none yet) and the pixels it holds.
package net.minecraft.client.renderer.texture;

public class AbstractTexture {
    public static AbstractTexture bound;

    public int id;
    public final int[] pixels;

    public AbstractTexture(int id, int[] pixels) {
        this.id = id;
        this.pixels = pixels;
    }

    public int getId() { return id; }

    public void bind() { bound = this; }
}
