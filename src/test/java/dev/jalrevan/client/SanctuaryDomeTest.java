/*
 * The voxel dome is driven by posting RenderLevelStageEvent on the game bus with the shared
 * Minecraft instance's level and player, and the celestial dome by calling its mesh builder
 * directly on a fresh buffer. Both read vertices as {x, y, z, r, g, b, a} arrays, so v[3..5] is
 * the colour and v[6] the alpha. The voxel test relies on order: it sets the island, moves the
 * camera and swaps the level between frames on shared static state.
 */
package dev.jalrevan.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

// Jobs 7 and 8: the voxel dome through the game bus, the celestial dome through its public call.
class SanctuaryDomeTest {
    private static final float EPS = 1e-4f;

    private static List<float[]> frame(RenderLevelStageEvent.Stage stage, double camX) {
        // DRAWN is static, so without clearing, meshes from earlier frames would be counted again.
        BufferUploader.DRAWN.clear();
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), new Camera(new Vec3(camX, 64, 100))));
        List<float[]> vertices = new ArrayList<>();
        for (MeshData mesh : BufferUploader.DRAWN) vertices.addAll(mesh.vertices());
        return vertices;
    }

    private static float maxAlpha(List<float[]> vertices) {
        float max = 0;
        for (float[] v : vertices) max = Math.max(max, v[6]);
        return max;
    }

    private static void assertColour(float[] expected, float[] vertex) {
        assertArrayEquals(expected, new float[]{vertex[3], vertex[4], vertex[5]}, EPS);
    }

    @Test
    void voxelDomeDrawsNearTheIslandInTheOverworldOnly() {
        NeoForge.EVENT_BUS.register(SanctuaryVoxelDomeRenderer.class);
        Minecraft mc = Minecraft.getInstance();
        mc.level = new Level(Level.OVERWORLD);
        mc.player = new AbstractClientPlayer(new PlayerSkin(ResourceLocation.fromNamespaceAndPath("minecraft", "skins/dome")));
        RenderLevelStageEvent.Stage stage = RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS;
        // No island has been received yet, so even a camera near it draws nothing.
        assertTrue(frame(stage, 170).isEmpty());

        SanctuaryClientState.setIsland(100, 64, 100, "gold");
        // Camera at x 170, island at x 100, same y and z: 70 blocks away, 3456 vertices, that is
        // 864 quads.
        List<float[]> near = frame(stage, 170);
        assertEquals(3456, near.size());
        // The first quad is a rib (lat 0, lon 0); the one at lon 1 of lat 1 is not.
        assertColour(new float[]{1.0f, 1.0f, 0.3875f}, near.get(0));
        // Quads have 4 vertices and a latitude 36 quads, so quad 37 is latitude 1, longitude 1.
        assertColour(new float[]{1.0f, 0.85f, 0.25f}, near.get((36 + 1) * 4));
        assertTrue(maxAlpha(near) >= 0.285f && maxAlpha(near) <= 0.355f, "alpha " + maxAlpha(near));

        // At 105 blocks the accepted alpha range, 0.1425 to 0.1775, is half the one at 70 blocks.
        List<float[]> faded = frame(stage, 205);
        assertEquals(3456, faded.size());
        assertTrue(maxAlpha(faded) >= 0.1425f && maxAlpha(faded) <= 0.1775f, "alpha " + maxAlpha(faded));

        // Nothing at 121 blocks, nothing at the AFTER_SKY stage and nothing in the Nether.
        assertTrue(frame(stage, 221).isEmpty());
        assertTrue(frame(RenderLevelStageEvent.Stage.AFTER_SKY, 170).isEmpty());
        mc.level = new Level(Level.NETHER);
        assertTrue(frame(stage, 170).isEmpty());
    }

    private static List<float[]> celestial(double sunAngle, String banner) {
        BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        SanctuaryCelestialDomeMesh.renderCelestialDome(buffer, new Matrix4f(), sunAngle, banner, 0L);
        MeshData mesh = buffer.build();
        // BufferBuilder.build gives null for an empty buffer, mapped here to an empty list.
        return mesh == null ? List.of() : mesh.vertices();
    }

    @Test
    void celestialDomeIsTintedByBannerAndFadesBySunAngle() {
        List<float[]> day = celestial(100, "blue");
        // 1344 vertices are 336 quads; with 24 quads a ring, 7 * 24 * 4 is the first vertex of
        // ring 7.
        assertEquals(1344, day.size());
        assertColour(new float[]{0.35f, 0.85f, 1.0f}, day.get(0));
        assertEquals(0.38f, day.get(0)[6], EPS);
        // Ring 7 is an accent band: brighter and more opaque.
        assertColour(new float[]{0.5f, 1.0f, 1.0f}, day.get(7 * 24 * 4));
        assertEquals(0.665f, day.get(7 * 24 * 4)[6], EPS);

        // Sun angle 40 gives alpha 0.18 and 310 gives 0.19, against 0.38 at 100; at 361 nothing is
        // drawn.
        assertEquals(0.18f, celestial(40, "blue").get(0)[6], EPS);
        assertColour(new float[]{1.0f, 0.82f, 0.25f}, celestial(100, "Gold Alliance").get(0));
        assertColour(new float[]{1.0f, 0.45f, 0.22f}, celestial(100, "red").get(0));
        assertEquals(0.19f, celestial(310, "blue").get(0)[6], EPS);
        assertTrue(celestial(361, "blue").isEmpty());
    }
}
