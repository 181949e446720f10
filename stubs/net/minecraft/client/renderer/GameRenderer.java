// Stand-in for Minecraft's GameRenderer: names the shader, as no renderer is here.
package net.minecraft.client.renderer;

public class GameRenderer {
    public static Object getPositionColorShader() { return "position_color"; }
}
