// Stand-in for Minecraft's RenderSystem: keeps the state it is set to, as no renderer is here.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

public class RenderSystem {
    public static boolean blend, defaultBlendFunc, depthTest, depthMask = true, cull = true;
    public static Supplier<?> shader;

    public static void enableBlend() { blend = true; }

    public static void disableBlend() { blend = false; }

    public static void defaultBlendFunc() { defaultBlendFunc = true; }

    public static void depthMask(boolean mask) { depthMask = mask; }

    public static void enableDepthTest() { depthTest = true; }

    public static void enableCull() { cull = true; }

    public static void disableCull() { cull = false; }

    public static void setShader(Supplier<?> supplier) { shader = supplier; }
}
