/*
 * Each test points FMLPaths at a fresh temporary game directory, constructs the mod there as
 * ExampleHost does, and checks the files it leaves behind or the packs it offers on the mod bus.
 * start may be called more than once in a test to show that a repeated start changes nothing
 * further. write seeds a file with an old modification time, so a file still carrying that time
 * after start was left unwritten.
 */
package dev.jalrevan.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.event.AddPackFindersEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Jobs 1 to 5: the mod constructed as the host does, on a game directory of the test's own.
class PlayerExpressionsPackHandlerTest {
    private static final String ZIP = "FA+Player_Expressions-v1.2.zip";
    /**
     * Fixed past time stamped by write; only a file that start rewrites gets a newer one.
     */
    private static final FileTime OLD = FileTime.fromMillis(1_000_000L);

    @TempDir
    Path gameDir;

    private IEventBus start() {
        // Must precede construction, which copies and edits files under the game directory.
        FMLPaths.loadAbsolutePaths(gameDir);
        IEventBus modBus = BusBuilder.builder().build();
        new JalrevanClient(modBus);
        return modBus;
    }

    private Path write(String name, String content) throws Exception {
        Path file = gameDir.resolve(name);
        Files.createDirectories(file.getParent());
        Files.writeString(file, content);
        Files.setLastModifiedTime(file, OLD);
        return file;
    }

    @Test
    void startCopiesTheBundledZipButNeverOverwritesOne() throws Exception {
        start();
        // The bundled zip on the test classpath and the deployed copy must match byte for byte.
        try (InputStream bundled = getClass().getResourceAsStream("/assets/jalrevan/resourcepacks/" + ZIP)) {
            assertArrayEquals(bundled.readAllBytes(), Files.readAllBytes(gameDir.resolve("resourcepacks").resolve(ZIP)));
        }

        // A file already at the target name, here the player's own, must survive a second start
        // unchanged.
        Path own = write("resourcepacks/" + ZIP, "the player's own");
        start();
        assertEquals("the player's own", Files.readString(own));
    }

    @Test
    void builtInPackIsRegisteredForClientResourcesOnly() {
        IEventBus modBus = start();
        List<Pack> client = modBus.post(new AddPackFindersEvent(PackType.CLIENT_RESOURCES)).packs;
        assertEquals(1, client.size());
        Pack pack = client.get(0);
        assertEquals(ResourceLocation.fromNamespaceAndPath("jalrevan", "player_expressions"), pack.id());
        assertEquals(Component.literal("PoH Player Expressions (FA CEM)"), pack.title());
        assertEquals(PackSource.BUILT_IN, pack.source());
        // Required means always active, and the pack sits at the top of the order.
        assertTrue(pack.required());
        assertEquals(Pack.Position.TOP, pack.position());
        assertTrue(pack.metadata().contains("pack_format"));

        assertTrue(modBus.post(new AddPackFindersEvent(PackType.SERVER_DATA)).packs.isEmpty());
    }

    @Test
    void optionsGetTheZipAfterTheBasePackOnce() throws Exception {
        // Before: vanilla, FA+Player-v1.1.zip, other.zip. Expected after two starts: the bundled
        // zip once, directly after the FA+Player entry.
        Path options = write("options.txt", "version:3955\nresourcePacks:[\"vanilla\",\"file/FA+Player-v1.1.zip\",\"file/other.zip\"]\n");
        start();
        start();
        assertEquals(List.of("version:3955",
                "resourcePacks:[\"vanilla\",\"file/FA+Player-v1.1.zip\",\"file/" + ZIP + "\",\"file/other.zip\"]"),
            Files.readAllLines(options));

        // With only vanilla listed, nothing is inserted, and the file keeps its content and its
        // OLD timestamp.
        write("options.txt", "resourcePacks:[\"vanilla\"]");
        start();
        assertEquals("resourcePacks:[\"vanilla\"]", Files.readString(options));
        assertEquals(OLD, Files.getLastModifiedTime(options));
    }

    @Test
    void etfConfigAllowsTransparencyForAllSkins() throws Exception {
        String etf = "config/entity_texture_features.json";
        // Both modes other than ALL are rewritten to ALL, with both flags set to true.
        for (String mode : new String[]{"ETF_SKINS_ONLY", "VANILLA"}) {
            Path config = write(etf, "{\n  \"skinTransparencyMode\": \"" + mode + "\",\n"
                + "  \"tryETFTransparencyForAllSkins\": false,\n  \"skinFeaturesEnableFullTransparency\": false\n}");
            start();
            assertEquals("{\n  \"skinTransparencyMode\": \"ALL\",\n"
                + "  \"tryETFTransparencyForAllSkins\": true,\n  \"skinFeaturesEnableFullTransparency\": true\n}", Files.readString(config));
        }

        // Here tryETFTransparencyForAllSkins is already true, so this file, with mode NONE and no
        // full-transparency key, must stay as written.
        String right = "{\n  \"skinTransparencyMode\": \"NONE\",\n  \"tryETFTransparencyForAllSkins\": true\n}";
        Path config = write(etf, right);
        start();
        assertEquals(right, Files.readString(config));
        assertEquals(OLD, Files.getLastModifiedTime(config));
    }
}
