// Stand-in for Minecraft's PlayerSkin: where a player's skin texture is registered.
package net.minecraft.client.resources;

import net.minecraft.resources.ResourceLocation;

public record PlayerSkin(ResourceLocation texture) {}
