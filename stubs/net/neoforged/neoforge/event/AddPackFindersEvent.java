// Stand-in for NeoForge's AddPackFindersEvent: reads the pack folder named by the location's path
// from the mod's resources and keeps the pack for the host to read.
package net.neoforged.neoforge.event;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.bus.api.Event;

public class AddPackFindersEvent extends Event {
    private final PackType packType;
    public final List<Pack> packs = new ArrayList<>();

    public AddPackFindersEvent(PackType packType) { this.packType = packType; }

    public PackType getPackType() { return packType; }

    /**
     * Here the packType argument is ignored and the pack is read at once into packs, whereas
     * NeoForge registers a finder that the pack repository scans later.
     */
    public void addPackFinders(ResourceLocation packLocation, PackType packType, Component packNameDisplay,
                               PackSource packSource, boolean alwaysActive, Pack.Position packPosition) {
        String mcmeta = "/" + packLocation.path() + "/pack.mcmeta";
        try (InputStream in = AddPackFindersEvent.class.getResourceAsStream(mcmeta)) {
            if (in == null) throw new IllegalStateException("No " + mcmeta + " in the mod's resources");
            String metadata = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            packs.add(new Pack(packLocation, packNameDisplay, packSource, alwaysActive, packPosition, metadata));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
