/*
 * Builds a fixed sphere mesh once when the class loads, then draws it each frame as translucent
 * coloured quads centred on the island coordinates held by SanctuaryClientState. The static
 * initializer fills DOME_QUADS through initDomeMesh. onRenderLevelStage reads that list along with
 * the camera position, faction string and wall-clock time to compute each quad's alpha from its
 * rib flag, a pulse, a glow near the camera and a distance fade. Blending, depth writes and
 * culling are changed before drawing and switched back afterwards, inside a matching pose push and
 * pop.
 */
package dev.jalrevan.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * Translucent voxel-dome overlay around the island whose coordinates SanctuaryClientState holds.
 * A quad-grid UV sphere centred on the island, tinted by faction:
 * - Rib quads (every third latitude ring, every fourth longitude segment) are brighter and more opaque.
 * - A global pulse and a glow near the camera modulate the opacity.
 * Fades out as the camera moves from FADE_START_DIST to MAX_RENDER_DIST away from the island.
 * Only visible when the player is in the Overworld and the island has coordinates set.
 */
@EventBusSubscriber(modid = "jalrevan", value = Dist.CLIENT)
public class SanctuaryVoxelDomeRenderer {
    public static final double DOME_RADIUS = 48.0;
    public static final double MAX_RENDER_DIST = 120.0;
    public static final double FADE_START_DIST = 90.0;

    private static final int LAT_RINGS = 24;
    private static final int LON_SEGS = 36;
    /**
     * Filled once by the static initializer with 24 × 36 = 864 quads, whose coordinates are
     * relative to the island centre; rendering only reads it.
     */
    private static final List<DomeQuad> DOME_QUADS = new ArrayList<>();

    /**
     * Corners run ring0/lon0, ring0/lon1, ring1/lon1, ring1/lon0. The centroid cx, cy, cz is only
     * used for the glow near the camera.
     */
    public record DomeQuad(
        float x0, float y0, float z0,
        float x1, float y1, float z1,
        float x2, float y2, float z2,
        float x3, float y3, float z3,
        float cx, float cy, float cz,
        boolean isRib
    ) {}

    static {
        initDomeMesh();
    }

    private static void initDomeMesh() {
        // Full UV sphere around the island, latitude from -90 to +90 degrees
        float radius = (float) DOME_RADIUS;
        for (int lat = 0; lat < LAT_RINGS; lat++) {
            // Each ring spans PI/24, or 7.5 degrees. For lat = 0 the lower edge sits at -90
            // degrees, where rRing0 is about 0, so the corners at each pole collapse to one point.
            double lat0 = -Math.PI / 2.0 + Math.PI * lat / LAT_RINGS;
            double lat1 = -Math.PI / 2.0 + Math.PI * (lat + 1) / LAT_RINGS;
            float y0 = (float) (Math.sin(lat0) * radius);
            float y1 = (float) (Math.sin(lat1) * radius);
            float rRing0 = (float) (Math.cos(lat0) * radius);
            float rRing1 = (float) (Math.cos(lat1) * radius);
            // Rings 0, 3, 6 … 21 are ribs, which makes 8 of the 24.
            boolean isLatRib = (lat % 3 == 0);

            for (int lon = 0; lon < LON_SEGS; lon++) {
                // Each segment spans 2·PI/36, or 10 degrees.
                double lon0 = 2.0 * Math.PI * lon / LON_SEGS;
                double lon1 = 2.0 * Math.PI * (lon + 1) / LON_SEGS;
                float x00 = (float) (Math.cos(lon0) * rRing0), z00 = (float) (Math.sin(lon0) * rRing0);
                float x01 = (float) (Math.cos(lon1) * rRing0), z01 = (float) (Math.sin(lon1) * rRing0);
                float x10 = (float) (Math.cos(lon0) * rRing1), z10 = (float) (Math.sin(lon0) * rRing1);
                float x11 = (float) (Math.cos(lon1) * rRing1), z11 = (float) (Math.sin(lon1) * rRing1);

                float cx = (x00 + x01 + x11 + x10) * 0.25F;
                float cy = (y0 + y0 + y1 + y1) * 0.25F;
                float cz = (z00 + z01 + z11 + z10) * 0.25F;
                // Columns 0, 4 … 32 are ribs, which makes 9 of the 36; a quad is a rib if its ring
                // or its column is one.
                boolean isLonRib = (lon % 4 == 0);
                boolean isRib = isLatRib || isLonRib;
                DOME_QUADS.add(new DomeQuad(x00, y0, z00, x01, y0, z01, x11, y1, z11, x10, y1, z10, cx, cy, cz, isRib));
            }
        }
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;
        if (mc.level.dimension() != Level.OVERWORLD) return;

        // Only show dome if client state has valid coordinates
        if (!SanctuaryClientState.hasCoords()) return;

        int ox = SanctuaryClientState.getIslandX();
        int oy = SanctuaryClientState.getIslandY();
        int oz = SanctuaryClientState.getIslandZ();

        Vec3 cam = event.getCamera().getPosition();
        // The camera offset from the island is in the same frame as the mesh coordinates, so the
        // glow test below compares it directly with each quad centroid.
        double dx = cam.x - ox, dy = cam.y - oy, dz = cam.z - oz;
        double camDist = Math.sqrt(dx * dx + dy * dy + dz * dz);

        // Fade based on distance
        if (camDist > MAX_RENDER_DIST) return;
        float distFade = 1.0F;
        if (camDist > FADE_START_DIST) {
            // Linear fade between 90 and 120 blocks; for example, camDist 105 gives (120 − 105) /
            // 30 = 0.5.
            distFade = (float) ((MAX_RENDER_DIST - camDist) / (MAX_RENDER_DIST - FADE_START_DIST));
            if (distFade <= 0.01F) return;
        }

        // Faction-specific coloring
        String faction = SanctuaryClientState.getFaction();
        float colR = 0.25F, colG = 0.85F, colB = 1.0F;
        // Substrings are checked in order, so a faction string containing both "gold" and "red"
        // gets the gold tint.
        if (faction.contains("gold") || faction.contains("alliance")) {
            colR = 1.0F; colG = 0.85F; colB = 0.25F;
        } else if (faction.contains("iron") || faction.contains("baron") || faction.contains("red")) {
            colR = 1.0F; colG = 0.45F; colB = 0.2F;
        }

        long now = System.currentTimeMillis();
        // The pulse has a 2.8-second period and adds between -0.035 and +0.035 to every quad's
        // opacity.
        float globalPulse = (float) (0.035 * Math.sin((now % 2800L) / 2800.0 * 2.0 * Math.PI));

        PoseStack pose = event.getPoseStack();
        pose.pushPose();
        // The pose is camera-relative, so the mesh is moved by the island position minus the
        // camera position.
        pose.translate(ox - cam.x, oy - cam.y, oz - cam.z);
        Matrix4f mat = pose.last().pose();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Depth writes are off so these translucent quads don't hide each other, while the depth
        // test stays on so terrain still hides them.
        RenderSystem.depthMask(false);
        RenderSystem.enableDepthTest();
        // Culling is off so the faces stay visible from inside the sphere as well as outside.
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::getPositionColorShader);

        BufferBuilder buf = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);

        for (DomeQuad q : DOME_QUADS) {
            // Quads close to the camera glow brighter
            double qDx = q.cx - dx, qDy = q.cy - dy, qDz = q.cz - dz;
            double distSq = qDx * qDx + qDy * qDy + qDz * qDz;
            float waveEffect = 0.0F;
            if (distSq < 144.0) { // within 12 blocks of the camera
                // Example: distSq 36 gives a distance of 6, a falloff of 0.5 and a glow of 0.5 ×
                // 0.5 × 0.45 = 0.1125.
                float distFalloff = (float) Math.max(0, 1.0 - Math.sqrt(distSq) / 12.0);
                waveEffect = distFalloff * distFalloff * 0.45F;
            }

            float baseOpacity = q.isRib ? 0.32F : 0.16F;
            // Example: a rib with no pulse, no glow and a fade of 1 gets 0.32; the sum is capped
            // at 0.85.
            float alpha = Math.min(0.85F, (baseOpacity + globalPulse + waveEffect) * distFade);
            if (alpha <= 0.01F) continue;

            // Rib tint is colR × 1.15 + 0.1, capped at 1; the default 0.25 becomes 0.3875, while
            // 0.85 becomes 1.0775 and is capped to 1.
            float qr = q.isRib ? Math.min(1.0F, (colR * 1.15F + 0.1F)) : colR;
            float qg = q.isRib ? Math.min(1.0F, (colG * 1.15F + 0.1F)) : colG;
            float qb = q.isRib ? Math.min(1.0F, (colB * 1.15F + 0.1F)) : colB;

            buf.addVertex(mat, q.x0, q.y0, q.z0).setColor(qr, qg, qb, alpha);
            buf.addVertex(mat, q.x1, q.y1, q.z1).setColor(qr, qg, qb, alpha);
            buf.addVertex(mat, q.x2, q.y2, q.z2).setColor(qr, qg, qb, alpha);
            buf.addVertex(mat, q.x3, q.y3, q.z3).setColor(qr, qg, qb, alpha);
        }

        MeshData meshPayload = buf.build();
        // build returns null when no vertex was added, for example when every quad was skipped for
        // low alpha.
        if (meshPayload != null) {
            BufferUploader.drawWithShader(meshPayload);
        }

        // Cull, depth-write and blend state are switched back before the pose is popped.
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
        pose.popPose();
    }
}
