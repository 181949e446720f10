// Example host, outside the mod's jar: does the loader's and the game's part on the stand-ins, and no
// more. Usage: [--gameDir DIR] [--skin FILE.png] [--island X,Y,Z,FACTION --camera X,Y,Z]
package dev.jalrevan.example;

import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import dev.jalrevan.client.JalrevanClient;
import dev.jalrevan.client.SanctuaryClientState;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;

public class ExampleHost {
    public static void main(String[] args) throws Exception {
        Map<String, String> opts = new HashMap<>();
        // Arguments are read as flag-value pairs: a trailing flag without a value is dropped and a
        // repeated one keeps its last value.
        for (int i = 0; i + 1 < args.length; i += 2) opts.put(args[i], args[i + 1]);
        // This has to happen before the mod is constructed, since construction copies the resource
        // pack and edits files under the game directory.
        if (opts.containsKey("--gameDir")) FMLPaths.loadAbsolutePaths(Path.of(opts.get("--gameDir")));

        // Loading: construct the @Mod class with its bus, register the @EventBusSubscriber classes.
        IEventBus modBus = BusBuilder.builder().build();
        new JalrevanClient(modBus);
        // The location the mod's classes were loaded from; each .class file below it is turned
        // back into a class name by its path relative to this root.
        Path classes = Path.of(JalrevanClient.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        try (Stream<Path> files = Files.walk(classes)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                // For example dev/jalrevan/client/SanctuaryClientState.class becomes
                // dev.jalrevan.client.SanctuaryClientState.
                String name = classes.relativize(file).toString().replace(File.separatorChar, '.').replace(".class", "");
                Class<?> type = Class.forName(name);
                // Registering the class itself subscribes its static handler methods to the game
                // bus.
                if (type.isAnnotationPresent(EventBusSubscriber.class)) NeoForge.EVENT_BUS.register(type);
            }
        }
        for (PackType type : PackType.values()) {
            // The listener JalrevanClient added fills the event's pack list.
            List<Pack> packs = modBus.post(new AddPackFindersEvent(type)).packs;
            System.out.println(type + " packs: " + packs.size());
            for (Pack p : packs) {
                System.out.println("  " + p.id() + " \"" + p.title().text() + "\" " + p.source() + " alwaysActive=" + p.required() + " " + p.position());
            }
        }

        // One frame.
        Minecraft mc = Minecraft.getInstance();
        mc.level = new Level(Level.OVERWORLD);
        ResourceLocation skinLocation = ResourceLocation.fromNamespaceAndPath("minecraft", "skins/local");
        // The player's skin points at skins/local, the same location the --skin texture is
        // registered under, so the player event finds it.
        mc.player = new AbstractClientPlayer(new PlayerSkin(skinLocation));
        if (opts.containsKey("--skin")) {
            File skinFile = new File(opts.get("--skin"));
            BufferedImage image = ImageIO.read(skinFile);
            int[] pixels = new int[64 * 64];
            // Pixel i is read at x = i % 64, y = i / 64 (i = 65 reads (1, 1)); only the top-left
            // 64x64 of the image is used.
            for (int i = 0; i < pixels.length; i++) pixels[i] = swapRedBlue(image.getRGB(i % 64, i / 64));
            // Id 1, because the adapter defers textures with id 0 to a later event.
            mc.getTextureManager().register(skinLocation, new AbstractTexture(1, pixels));
            // The adapter rewrites the texture's pixels in place, and AbstractTexture keeps this
            // same array, so pixels holds the patched skin afterwards.
            NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(mc.player));
            BufferedImage out = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
            for (int i = 0; i < pixels.length; i++) out.setRGB(i % 64, i / 64, swapRedBlue(pixels[i]));
            // steve.png becomes steve-expressions.png in the same folder.
            File outFile = new File(skinFile.getParentFile(), skinFile.getName().replace(".png", "") + "-expressions.png");
            ImageIO.write(out, "png", outFile);
            System.out.println("skin texture written to " + outFile);
        }
        if (opts.containsKey("--island")) {
            String[] island = opts.get("--island").split(",");
            // FACTION comes fourth, e.g. 100,64,100,gold; fewer than four parts or a non-integer
            // coordinate throws.
            SanctuaryClientState.setIsland(Integer.parseInt(island[0]), Integer.parseInt(island[1]), Integer.parseInt(island[2]), island[3]);
            String[] cam = opts.getOrDefault("--camera", "0,0,0").split(",");
            Vec3 position = new Vec3(Double.parseDouble(cam[0]), Double.parseDouble(cam[1]), Double.parseDouble(cam[2]));
            // The voxel dome draws at this stage; the tests show nothing drawn at AFTER_SKY.
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, new PoseStack(), new Camera(position)));
            // With colours in 0..1, starting min at 1 and max at 0 lets the first vertex set both.
            float[] min = {1, 1, 1, 1}, max = {0, 0, 0, 0};
            int count = 0;
            for (MeshData mesh : BufferUploader.DRAWN) {
                for (float[] v : mesh.vertices()) {
                    count++;
                    for (int c = 0; c < 4; c++) {
                        // Indexes 3 to 6 of each vertex are red, green, blue and alpha.
                        min[c] = Math.min(min[c], v[3 + c]);
                        max[c] = Math.max(max[c], v[3 + c]);
                    }
                }
            }
            System.out.println("dome: " + count + " vertices drawn");
            // With no vertex the ranges would still read 1 to 0, so they are not printed.
            if (count > 0) {
                System.out.printf("  red %.3f-%.3f green %.3f-%.3f blue %.3f-%.3f alpha %.3f-%.3f%n",
                    min[0], max[0], min[1], max[1], min[2], max[2], min[3], max[3]);
            }
        }
    }

    // Java's images hold ARGB, Minecraft's NativeImage ABGR: swapping red and blue converts both ways.
    private static int swapRedBlue(int c) {
        // Keeps alpha and green and trades the low and third bytes: 0x80112233 becomes 0x80332211.
        return (c & 0xFF00FF00) | ((c & 0xFF) << 16) | ((c >> 16) & 0xFF);
    }
}
