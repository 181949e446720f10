/*
 * Builds, once at class load, a fixed list of quads forming a partial sphere of radius 48 centred
 * on the origin, then writes them as coloured vertices into a caller-supplied BufferBuilder on
 * each render call. Rendering never rebuilds geometry; it only picks a colour and alpha per call.
 * The colour comes from substring matches on the banner style, and the alpha from the sun angle
 * plus a slow pulse keyed on game time. Each quad adds four consecutive vertices.
 */
package dev.jalrevan.client;

import com.mojang.blaze3d.vertex.BufferBuilder;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

public class SanctuaryCelestialDomeMesh {
    public static final float DOME_RADIUS = 48.0f;
    public static final int SLICES = 24;
    public static final int RINGS = 14;

    /**
     * Corners run: upper ring at theta0, upper ring at theta1, lower ring at theta1, lower ring at
     * theta0.
     */
    public record SphereQuad(
        float x0, float y0, float z0,
        float x1, float y1, float z1,
        float x2, float y2, float z2,
        float x3, float y3, float z3,
        boolean isAccent
    ) {}

    /**
     * Filled only by the static initializer: 14 rings times 24 slices gives 336 quads.
     */
    private static final List<SphereQuad> DOME_QUADS = new ArrayList<>();

    static {
        initDomeGeometry();
    }

    private static void initDomeGeometry() {
        for (int i = 0; i < RINGS; i++) {
            // Polar angle sweeps from the zenith down to 0.68 * PI
            double phi0 = (i / (double) RINGS) * (0.68 * Math.PI);
            double phi1 = ((i + 1) / (double) RINGS) * (0.68 * Math.PI);

            float y0 = (float) (DOME_RADIUS * Math.cos(phi0));
            float y1 = (float) (DOME_RADIUS * Math.cos(phi1));

            // At i = 0 this is 0, so every top-ring quad has both upper corners at the zenith (0,
            // 48, 0) and is really a triangle.
            float horizR0 = (float) (DOME_RADIUS * Math.sin(phi0));
            float horizR1 = (float) (DOME_RADIUS * Math.sin(phi1));

            // Rings 7 and 13 are drawn as accent bands
            boolean isAccent = (i == 13) || (i == 7);

            for (int j = 0; j < SLICES; j++) {
                double theta0 = (j / (double) SLICES) * (2.0 * Math.PI);
                double theta1 = ((j + 1) / (double) SLICES) * (2.0 * Math.PI);

                float x00 = (float) (horizR0 * Math.cos(theta0));
                float z00 = (float) (horizR0 * Math.sin(theta0));

                float x01 = (float) (horizR0 * Math.cos(theta1));
                float z01 = (float) (horizR0 * Math.sin(theta1));

                float x11 = (float) (horizR1 * Math.cos(theta1));
                float z11 = (float) (horizR1 * Math.sin(theta1));

                float x10 = (float) (horizR1 * Math.cos(theta0));
                float z10 = (float) (horizR1 * Math.sin(theta0));

                DOME_QUADS.add(new SphereQuad(
                    x00, y0, z00,
                    x01, y0, z01,
                    x11, y1, z11,
                    x10, y1, z10,
                    isAccent
                ));
            }
        }
    }

    public static void renderCelestialDome(BufferBuilder buffer, Matrix4f matrix4f, double sunAngleDegrees, String bannerColor, long gameTime) {
        // Beyond 360 degrees the dome is not drawn
        if (sunAngleDegrees > 360.0) {
            return;
        }

        // Base colors corresponding to the banner style
        float baseR = 0.35f;
        float baseG = 0.85f;
        float baseB = 1.0f;

        // Lowercasing makes matching case-insensitive, and the checks run in order, so a style
        // containing both "gold" and "red" takes gold; any unmatched style keeps the blue default.
        String style = bannerColor != null ? bannerColor.toLowerCase() : "blue";
        if (style.contains("gold") || style.contains("alliance")) {
            baseR = 1.0f; baseG = 0.82f; baseB = 0.25f;
        } else if (style.contains("iron") || style.contains("baron") || style.contains("red")) {
            baseR = 1.0f; baseG = 0.45f; baseB = 0.22f;
        }

        // Soft alpha pulse with a period of 2800 game ticks
        float pulse = (float) (0.03 * Math.sin((gameTime % 2800L) / 2800.0 * 2.0 * Math.PI));
        
        float alpha;
        // Before 52 degrees the dome is drawn fainter.
        if (sunAngleDegrees < 52.0) {
            alpha = 0.18f + pulse;
        } else {
            alpha = 0.38f + pulse;
        }

        // Fade out linearly between 260 and 360 degrees
        if (sunAngleDegrees > 260.0) {
            // Example: at 310 degrees the factor is (360 - 310) / 100 = 0.5, so a base of 0.38
            // drops to about 0.19.
            alpha *= Math.max(0.0f, Math.min(1.0f, (float) ((360.0 - sunAngleDegrees) / 100.0)));
        }

        // Near 360 degrees the faded alpha falls below this floor and no vertices are written.
        if (alpha <= 0.005f) return;

        for (SphereQuad q : DOME_QUADS) {
            // Accent example: 0.38 · 1.75 = 0.665 stays under the 0.7 cap. Gold 1.0, 0.82, 0.25
            // becomes 1.0, 0.97, 0.40 after the +0.15 with clamping.
            float finalAlpha = q.isAccent ? Math.min(0.7f, alpha * 1.75f) : alpha;
            float finalR = q.isAccent ? Math.min(1.0f, baseR + 0.15f) : baseR;
            float finalG = q.isAccent ? Math.min(1.0f, baseG + 0.15f) : baseG;
            float finalB = q.isAccent ? Math.min(1.0f, baseB + 0.15f) : baseB;

            addQuadVertex(buffer, matrix4f, q.x0, q.y0, q.z0, finalR, finalG, finalB, finalAlpha);
            addQuadVertex(buffer, matrix4f, q.x1, q.y1, q.z1, finalR, finalG, finalB, finalAlpha);
            addQuadVertex(buffer, matrix4f, q.x2, q.y2, q.z2, finalR, finalG, finalB, finalAlpha);
            addQuadVertex(buffer, matrix4f, q.x3, q.y3, q.z3, finalR, finalG, finalB, finalAlpha);
        }
    }

    private static void addQuadVertex(BufferBuilder buffer, Matrix4f m, float x, float y, float z, float r, float g, float b, float a) {
        // Only position, transformed by the matrix, and RGBA colour are written per vertex.
        buffer.addVertex(m, x, y, z).setColor(r, g, b, a);
    }
}
