/*
 * Mod construction: adds the pack-finder listener to the mod bus, subscribes the skin adapter to
 * the game bus, then deploys the bundled resource pack into the game directory.
 */
package dev.jalrevan.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = "jalrevan", dist = Dist.CLIENT)
public class JalrevanClient {
    public JalrevanClient(IEventBus modBus) {
        modBus.addListener(PlayerExpressionsPackHandler::onAddPackFinders);
        NeoForge.EVENT_BUS.register(PlayerSkinExpressionAdapter.class);
        PlayerExpressionsPackHandler.ensureResourcePackDeployed();
    }
}
