package dev.jalrevan.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PlayerSkinExpressionAdapter {
    private static final Logger LOGGER = LogManager.getLogger("poh-skin-expressions");

    /**
     * Holds every skin already handled, whether patched or not, so each is downloaded at most once
     * per run. Entries are never removed.
     */
    private static final Set<ResourceLocation> PROCESSED_SKINS = Collections.newSetFromMap(new ConcurrentHashMap<>());

    @SubscribeEvent
    public static void onRenderPlayer(RenderPlayerEvent.Pre event) {
        if (!(event.getEntity() instanceof AbstractClientPlayer player)) {
            return;
        }

        ResourceLocation location = player.getSkin().texture();
        if (location == null || PROCESSED_SKINS.contains(location)) return;

        AbstractTexture abstractTexture = Minecraft.getInstance().getTextureManager().getTexture(location);
        if (abstractTexture == null) return;

        // Only attempt once the texture has a GL id
        // A texture without a GL id yet is not marked processed, so it is retried on a later
        // render.
        if (abstractTexture.getId() <= 0) return;

        try {
            abstractTexture.bind();
            // The buffer is fixed at 64x64 and filled from mip level 0 of the bound texture, so
            // the size check in patchSkin always passes here.
            try (NativeImage image = new NativeImage(64, 64, false)) {
                image.downloadTexture(0, false);
                if (patchSkin(image)) {
                    // The texture is bound again before upload so the patched pixels go to this
                    // skin's texture.
                    abstractTexture.bind();
                    image.upload(0, 0, 0, false);
                    LOGGER.info("[PoH Expressions] Dynamic expressions activated for skin: {}", location);
                }
            }
            // Skins that patchSkin declined are marked too, so they are not downloaded again every
            // frame.
            PROCESSED_SKINS.add(location);
        } catch (Throwable t) {
            // Skin is not marked as processed, so it is tried again on the next render
            LOGGER.debug("[PoH Expressions] Error adapting skin {}: {}", location, t.getMessage());
        }
    }

    private static boolean patchSkin(NativeImage image) {
        if (image.getWidth() < 64 || image.getHeight() < 32) return false;

        // Only skins whose top-left 8x8 area is entirely transparent are patched.
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                if (FastColor.ABGR32.alpha(image.getPixelRGBA(x, y)) > 0) {
                    return false; // Leave this skin strictly alone!
                }
            }
        }

        // Analyze the 4 scan lines to find which one has a visible mouth
        int bestRow = 12;
        int bestDiff = -1;

        int bestW1 = FastColor.ABGR32.color(255, 255, 255, 255);
        int bestW2 = FastColor.ABGR32.color(255, 40, 40, 80);
        int bestC1 = bestW1;
        int bestC2 = bestW2;
        // opaque() forces full alpha, so written pixels are fully visible even when sampled from
        // transparent ones.
        int bestSkin = FastColor.ABGR32.opaque(image.getPixelRGBA(11, 12));
        int bestLip = FastColor.ABGR32.opaque(image.getPixelRGBA(9, 11));

        // Row 12 is checked first, and the strict > keeps the earlier row on ties, so 12 wins any
        // tie.
        for (int row : new int[]{12, 13, 11, 10}) {
            int p1 = image.getPixelRGBA(9, row);
            int p2 = image.getPixelRGBA(10, row);
            int p3 = image.getPixelRGBA(13, row);
            int p4 = image.getPixelRGBA(14, row);

            // This is the sum of two RGB distances, ranging 0..1530. Pure white against (40,40,80)
            // alone gives 215+215+175 = 605.
            int diff = colorDistance(p1, p2) + colorDistance(p3, p4);
            if (diff > bestDiff && diff > 50) { // Require a strong contrast to be considered a mouth
                bestDiff = diff;
                bestRow = row;

                int l1 = luminance(p1);
                int l2 = luminance(p2);

                // Columns 4..7 end up holding p1,p2,p3,p4 in that order, or p2,p1,p4,p3 when p2 is
                // brighter.
                if (l1 >= l2) {
                    bestW1 = FastColor.ABGR32.opaque(p1);
                    bestW2 = FastColor.ABGR32.opaque(p2);
                    bestC1 = FastColor.ABGR32.opaque(p4);
                    bestC2 = FastColor.ABGR32.opaque(p3);
                } else {
                    bestW1 = FastColor.ABGR32.opaque(p2);
                    bestW2 = FastColor.ABGR32.opaque(p1);
                    bestC1 = FastColor.ABGR32.opaque(p3);
                    bestC2 = FastColor.ABGR32.opaque(p4);
                }
                
                // Get sides to mimic: U:11 (right side of face)
                bestSkin = FastColor.ABGR32.opaque(image.getPixelRGBA(11, row));
                // Sample upper lip (U:9, V:row-1), never above V:8
                bestLip = FastColor.ABGR32.opaque(image.getPixelRGBA(9, Math.max(8, row - 1)));
            }
        }

        int rowOld, rowNew;
        // rowOld = 2*(bestRow-10)+1 and rowNew = rowOld-1, e.g. row 12 gives 5 and 4. The default
        // case only ever sees 12.
        switch (bestRow) {
            case 10: rowOld = 1; rowNew = 0; break;
            case 11: rowOld = 3; rowNew = 2; break;
            case 13: rowOld = 7; rowNew = 6; break;
            default: rowOld = 5; rowNew = 4; break;
        }

        // Inject the original mouth colours into the old row
        image.setPixelRGBA(4, rowOld, bestW1);
        image.setPixelRGBA(5, rowOld, bestW2);
        image.setPixelRGBA(6, rowOld, bestC2);
        image.setPixelRGBA(7, rowOld, bestC1);

        // Fill the new row with the matched skin colour
        for (int x = 4; x < 8; x++) {
            image.setPixelRGBA(x, rowNew, bestSkin);
        }

        // Right edge: lip colour on the old row, skin colour on the new row
        for (int x = 60; x < 64; x++) {
            image.setPixelRGBA(x, rowOld, bestLip);
            image.setPixelRGBA(x, rowNew, bestSkin);
        }

        // These pixels are written whichever row was chosen.
        image.setPixelRGBA(0, 6, bestSkin);
        image.setPixelRGBA(1, 6, bestSkin);

        return true;
    }

    /**
     * This is the Manhattan distance over RGB, ignoring alpha, ranging 0..765.
     */
    private static int colorDistance(int c1, int c2) {
        int r1 = FastColor.ABGR32.red(c1);
        int g1 = FastColor.ABGR32.green(c1);
        int b1 = FastColor.ABGR32.blue(c1);
        int r2 = FastColor.ABGR32.red(c2);
        int g2 = FastColor.ABGR32.green(c2);
        int b2 = FastColor.ABGR32.blue(c2);
        return Math.abs(r1 - r2) + Math.abs(g1 - g2) + Math.abs(b1 - b2);
    }

    /**
     * The weighted sum is truncated to 0..255, e.g. RGB (255,40,40) gives 76.2+23.5+4.6 = 104.
     */
    private static int luminance(int c) {
        return (int)(0.299 * FastColor.ABGR32.red(c) + 0.587 * FastColor.ABGR32.green(c) + 0.114 * FastColor.ABGR32.blue(c));
    }
}
