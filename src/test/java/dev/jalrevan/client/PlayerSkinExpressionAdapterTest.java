/*
 * The mod is started once for the class, then each test registers a skin texture under its own
 * name in the shared texture manager and posts RenderPlayerEvent.Pre for a player wearing it. The
 * adapter rewrites the texture's pixel array in place, so the tests read the result from that same
 * array. skin builds the head-front input, and assertExpressionRows checks where the copied mouth
 * and the face fill land.
 */
package dev.jalrevan.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Job 6: skins patched through RenderPlayerEvent.Pre on the game bus, once the mod has started.
class PlayerSkinExpressionAdapterTest {
    private static final int FACE = 0xFF6496C8, WHITE = 0xFFFFFFFF, DARK = 0xFF502828, PINK = 0xFF9090E0;

    @BeforeAll
    static void startMod(@TempDir Path gameDir) {
        FMLPaths.loadAbsolutePaths(gameDir);
        new JalrevanClient(BusBuilder.builder().build());
    }

    // A 64x64 skin with a face at 8..15 and a white/dark mouth on the given row; top-left 8x8 clear.
    private static int[] skin(int mouthRow) {
        int[] pixels = new int[64 * 64];
        for (int y = 8; y < 16; y++) for (int x = 8; x < 16; x++) pixels[y * 64 + x] = FACE;
        // Mouth at x 9, 10, 13, 14: white, dark, dark, white.
        pixels[mouthRow * 64 + 9] = WHITE;
        pixels[mouthRow * 64 + 10] = DARK;
        pixels[mouthRow * 64 + 13] = DARK;
        pixels[mouthRow * 64 + 14] = WHITE;
        return pixels;
    }

    private static void post(String name) {
        ResourceLocation location = ResourceLocation.fromNamespaceAndPath("minecraft", "skins/" + name);
        NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(new AbstractClientPlayer(new PlayerSkin(location))));
    }

    private static AbstractTexture render(String name, int id, int[] pixels) {
        AbstractTexture texture = new AbstractTexture(id, pixels);
        Minecraft.getInstance().getTextureManager().register(ResourceLocation.fromNamespaceAndPath("minecraft", "skins/" + name), texture);
        post(name);
        return texture;
    }

    private static void assertExpressionRows(int[] pixels, int rowOld, int rowNew) {
        // Those four mouth pixels must appear at x 4 to 7 of rowOld; rowNew at x 4-7 and 60-63,
        // rowOld at x 60-63, and x 0-1 of row 6 must hold the face colour.
        assertArrayEquals(new int[]{WHITE, DARK, DARK, WHITE}, Arrays.copyOfRange(pixels, rowOld * 64 + 4, rowOld * 64 + 8));
        for (int x : new int[]{4, 5, 6, 7, 60, 61, 62, 63}) assertEquals(FACE, pixels[rowNew * 64 + x]);
        for (int x = 60; x < 64; x++) assertEquals(FACE, pixels[rowOld * 64 + x]);
        assertEquals(FACE, pixels[6 * 64]);
        assertEquals(FACE, pixels[6 * 64 + 1]);
    }

    @Test
    void transparentCornerGetsExpressionRowsFromTheMostContrastingMouthRow() {
        // Mouth on row 12 gives expression rows 5 and 4; on row 11, rows 3 and 2.
        assertExpressionRows(render("row12", 1, skin(12)).pixels, 5, 4);

        // Row 12 contrasts too, but less than row 11, which is chosen.
        int[] pixels = skin(11);
        pixels[12 * 64 + 9] = PINK;
        assertExpressionRows(render("row11", 2, pixels).pixels, 3, 2);
    }

    @Test
    void opaqueCornerStaysUntouched() {
        int[] pixels = skin(12);
        // One opaque pixel at (7, 7) makes the top-left corner not fully clear, which is enough
        // for the adapter to leave the whole skin as it was.
        pixels[7 * 64 + 7] = FACE;
        int[] expected = pixels.clone();
        assertArrayEquals(expected, render("opaque", 3, pixels).pixels);
    }

    @Test
    void textureWithoutGlIdIsTriedAgainThenHandledOnce() {
        // GL id 0: the skin stays as it was, and the texture is tried again on the next event.
        AbstractTexture texture = render("late", 0, skin(12));
        assertArrayEquals(skin(12), texture.pixels);

        texture.id = 4;
        post("late");
        assertExpressionRows(texture.pixels, 5, 4);

        // With the original pixels copied back, a further event changes nothing, as this texture
        // was already handled.
        System.arraycopy(skin(12), 0, texture.pixels, 0, texture.pixels.length);
        post("late");
        assertArrayEquals(skin(12), texture.pixels);
    }
}
