// Stand-in for Minecraft's Level: only the dimension it is in.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceLocation;

public class Level {
    /**
     * A ResourceLocation here, where Minecraft's is a ResourceKey<Level>.
     */
    public static final ResourceLocation OVERWORLD = ResourceLocation.fromNamespaceAndPath("minecraft", "overworld");
    public static final ResourceLocation NETHER = ResourceLocation.fromNamespaceAndPath("minecraft", "the_nether");

    private final ResourceLocation dimension;

    public Level(ResourceLocation dimension) { this.dimension = dimension; }

    public ResourceLocation dimension() { return dimension; }
}
