// Stand-in for NeoForge's RenderPlayerEvent.
package net.neoforged.neoforge.client.event;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

public abstract class RenderPlayerEvent extends Event {
    private final Player player;

    protected RenderPlayerEvent(Player player) { this.player = player; }

    public Player getEntity() { return player; }

    /**
     * Unlike NeoForge's Pre, this one cannot be canceled.
     */
    public static class Pre extends RenderPlayerEvent {
        public Pre(Player player) { super(player); }
    }
}
