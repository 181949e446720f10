/*
 * Makes a bundled player-expressions resource pack available to the client in two ways: it
 * registers the pack as a built-in pack through the pack-finder event, and it copies the zip into
 * the game's resourcepacks folder and adds it to the saved pack list. ensureResourcePackDeployed
 * copies the zip first, then edits options.txt, then edits the entity texture config; each text
 * edit only touches a file that already exists. Each step catches its own exceptions and logs a
 * warning, so neither public entry point throws.
 */
package dev.jalrevan.client;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.event.AddPackFindersEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

// Registers the expressions pack as a built-in pack and also deploys it to resourcepacks/,
// activating it in options.txt and adjusting the ETF config.
public class PlayerExpressionsPackHandler {
    private static final Logger LOGGER = LogManager.getLogger("jalrevan-expressions");

    private static final String PACK_ID = "player_expressions";
    /**
     * The same name is used for the resource inside the jar, the file written to disk and the
     * "file/" entry added to options.txt, so changing it changes all three.
     */
    private static final String ZIP_NAME = "FA+Player_Expressions-v1.2.zip";

    // Register the built-in resource pack at TOP priority
    public static void onAddPackFinders(AddPackFindersEvent event) {
        // Other pack types, such as server data, are ignored, so the pack is only offered to the
        // client resource repository.
        if (event.getPackType() == PackType.CLIENT_RESOURCES) {
            try {
                event.addPackFinders(
                    ResourceLocation.fromNamespaceAndPath("jalrevan", PACK_ID),
                    PackType.CLIENT_RESOURCES,
                    Component.literal("PoH Player Expressions (FA CEM)"),
                    PackSource.BUILT_IN,
                    true, // always active
                    Pack.Position.TOP
                );
                LOGGER.info("[PoH Expressions] Registered built-in Player Expressions pack at TOP priority.");
            } catch (Exception e) {
                // Only the built-in registration is lost here; the resourcepacks/ deployment runs
                // separately.
                LOGGER.warn("[PoH Expressions] Could not register built-in pack: " + e.getMessage());
            }
        }
    }

    // Places the bundled expressions pack in resourcepacks/ and activates it in options.txt.
    public static void ensureResourcePackDeployed() {
        try {
            Path gameDir = FMLPaths.GAMEDIR.get();
            // Without a game directory there is nowhere to deploy to, so every later step is
            // skipped.
            if (gameDir == null) return;

            Path resourcePacksDir = gameDir.resolve("resourcepacks");
            Files.createDirectories(resourcePacksDir);

            Path packPath = resourcePacksDir.resolve(ZIP_NAME);

            // Copy bundled pack if it doesn't already exist
            if (!Files.exists(packPath)) {
                // A null stream means the zip is not in the jar; the copy is skipped without a log
                // message and the options and config steps still run.
                try (InputStream in = PlayerExpressionsPackHandler.class.getResourceAsStream("/assets/jalrevan/resourcepacks/" + ZIP_NAME)) {
                    if (in != null) {
                        // REPLACE_EXISTING also covers a file that appeared between the exists
                        // check and the copy.
                        Files.copy(in, packPath, StandardCopyOption.REPLACE_EXISTING);
                        LOGGER.info("[PoH Expressions] Extracted {} to {}", ZIP_NAME, packPath);
                    }
                }
            }

            // Update options.txt to enable the expressions pack
            Path optionsPath = gameDir.resolve("options.txt");
            if (Files.exists(optionsPath)) {
                List<String> lines = Files.readAllLines(optionsPath);
                List<String> newLines = new ArrayList<>();
                boolean modified = false;
                
                for (String line : lines) {
                    // A resourcePacks line is rewritten only when it already lists the base player
                    // pack and does not yet mention the expressions zip, so running this again
                    // changes nothing. For example, ["vanilla","file/FA+Player-v1.1.zip"] becomes
                    // ["vanilla","file/FA+Player-v1.1.zip","file/FA+Player_Expressions-v1.2.zip"].
                    // Without the base pack, the line is left unchanged.
                    if (line.startsWith("resourcePacks:") && line.contains("file/FA+Player-v1.1.zip") && !line.contains(ZIP_NAME)) {
                        // Insert expressions pack right after the Base player pack
                        newLines.add(line.replace("file/FA+Player-v1.1.zip\"", "file/FA+Player-v1.1.zip\",\"file/" + ZIP_NAME + "\""));
                        modified = true;
                    } else {
                        newLines.add(line);
                    }
                }
                
                if (modified) {
                    // Every line is written back with the platform line separator, so line endings
                    // may change even though only one line's content did.
                    Files.write(optionsPath, newLines);
                    LOGGER.info("[PoH Expressions] Updated options.txt to activate {}", ZIP_NAME);
                }
            }

            // Enforce ETF config for full transparency
            ensureEtfConfigured(gameDir);

        } catch (Exception e) {
            LOGGER.warn("[PoH Expressions] Non-fatal error deploying expressions pack: " + e.getMessage());
        }
    }

    /**
     * Edits the JSON as plain text, so a key only matches when written with exactly one space
     * after the colon; other spacing or other existing values are left unchanged.
     */
    private static void ensureEtfConfigured(Path gameDir) {
        try {
            Path etfConfigPath = gameDir.resolve("config").resolve("entity_texture_features.json");
            if (Files.exists(etfConfigPath)) {
                String content = Files.readString(etfConfigPath);
                boolean modified = false;

                // Both known non-ALL modes are mapped to ALL, and replace changes every occurrence
                // of the matched text.
                if (content.contains("\"skinTransparencyMode\": \"ETF_SKINS_ONLY\"")) {
                    content = content.replace("\"skinTransparencyMode\": \"ETF_SKINS_ONLY\"", "\"skinTransparencyMode\": \"ALL\"");
                    modified = true;
                } else if (content.contains("\"skinTransparencyMode\": \"VANILLA\"")) {
                    content = content.replace("\"skinTransparencyMode\": \"VANILLA\"", "\"skinTransparencyMode\": \"ALL\"");
                    modified = true;
                }
                
                if (content.contains("\"tryETFTransparencyForAllSkins\": false")) {
                    content = content.replace("\"tryETFTransparencyForAllSkins\": false", "\"tryETFTransparencyForAllSkins\": true");
                    modified = true;
                }

                if (content.contains("\"skinFeaturesEnableFullTransparency\": false")) {
                    content = content.replace("\"skinFeaturesEnableFullTransparency\": false", "\"skinFeaturesEnableFullTransparency\": true");
                    modified = true;
                }

                // The file is rewritten only when at least one replacement happened, so an
                // already-configured file is not touched.
                if (modified) {
                    Files.writeString(etfConfigPath, content);
                    LOGGER.info("[PoH Expressions] Enforced ETF config: skin transparency enabled for all skins.");
                }
            }
        } catch (Exception e) {
            // Only the exception message is logged, not the stack trace.
            LOGGER.warn("[PoH Expressions] Non-fatal error configuring ETF: " + e.getMessage());
        }
    }
}
