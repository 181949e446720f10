// Stand-in for Minecraft's AbstractClientPlayer: a player on the client, with its skin.
package net.minecraft.client.player;

import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.player.Player;

public class AbstractClientPlayer extends Player {
    private final PlayerSkin skin;

    public AbstractClientPlayer(PlayerSkin skin) { this.skin = skin; }

    public PlayerSkin getSkin() { return skin; }
}
