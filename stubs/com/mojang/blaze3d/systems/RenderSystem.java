// Stand-in for Minecraft's RenderSystem: the render state calls do nothing, as no renderer is here.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

public class RenderSystem {
    public static void enableBlend() {}

    public static void disableBlend() {}

    public static void defaultBlendFunc() {}

    public static void depthMask(boolean mask) {}

    public static void enableDepthTest() {}

    public static void enableCull() {}

    public static void disableCull() {}

    public static void setShader(Supplier<?> supplier) {}
}
