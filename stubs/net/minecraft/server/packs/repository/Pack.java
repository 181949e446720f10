// Stand-in for Minecraft's Pack: a registered pack as the host reads it, with its pack.mcmeta text.
package net.minecraft.server.packs.repository;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public record Pack(ResourceLocation id, Component title, PackSource source, boolean required, Position position, String metadata) {
    public enum Position { TOP, BOTTOM }
}
