package com.ixvitor.nontitles.security;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;

/** [NONTitles] Re-checa a cada ~1s — mata conexão que se torna local/não autorizada. */
@SideOnly(Side.CLIENT)
public class SecurityTicker {

    private int counter = 0;

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase counts, so the counter advances once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.func_71410_x();
        // The counter does not advance while no world is loaded, so the first check comes 20 ticks
        // after a world is present.
        if (mc.field_71441_e == null) return; // fora do mundo

        // intervalo de checagem em ticks (20 = 1s)
        if (++counter < 20) return;
        counter = 0;

        // mcp: isSingleplayer()
        if (mc.func_71356_B()) {
            SecurityKill.trigger("singleplayer detectado (ticker)");
            return;
        }
        ServerData sd = mc.func_147104_D();
        String host = sd != null ? sd.field_78845_b : null;
        if (!DomainGuard.isAuthorized(host)) {
            SecurityKill.trigger("dominio nao autorizado (ticker): " + host);
        }
    }
}
