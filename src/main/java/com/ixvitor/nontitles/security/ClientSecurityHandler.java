/*
 * Runs a check on each client connection: a local singleplayer or LAN connection, or a server host
 * that DomainGuard rejects, makes SecurityKill.trigger end the game.
 */
package com.ixvitor.nontitles.security;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.network.FMLNetworkEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;

/**
 * No cliente: bloqueia singleplayer/LAN ao conectar e confere o host.
 * O SecurityTicker repete a checagem periodicamente.
 */
@SideOnly(Side.CLIENT)
public class ClientSecurityHandler {

    @SubscribeEvent
    public void onConnect(FMLNetworkEvent.ClientConnectedToServerEvent event) {
        // The local case returns at once, so no host lookup runs for it.
        if (event.isLocal) {
            SecurityKill.trigger("singleplayer/LAN nao autorizado");
            return;
        }
        ServerData sd = Minecraft.func_71410_x().func_147104_D();
        // With no ServerData the host stays null, which isAuthorized always refuses.
        String host = sd != null ? sd.field_78845_b : null;
        if (!DomainGuard.isAuthorized(host)) {
            SecurityKill.trigger("dominio nao autorizado: " + host);
        }
    }
}
