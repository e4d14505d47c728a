/*
 * Delays login title handling until the player is 40 ticks old, forwards logout to TitleManager,
 * and at each configured interval applies the equipped title's TP and money multipliers through
 * the DBC and Vault bridges. Login adds the player's UUID to a pending set, and the player tick
 * removes it once the age threshold is met. Logout also removes it, so a player who leaves early
 * is never processed.
 */
package com.ixvitor.nontitles.common;

import com.ixvitor.nontitles.integration.DBCBridge;
import com.ixvitor.nontitles.integration.VaultBridge;
import com.ixvitor.nontitles.titles.PlayerDataStore;
import com.ixvitor.nontitles.titles.PlayerTitleData;
import com.ixvitor.nontitles.titles.Title;
import com.ixvitor.nontitles.titles.TitleManager;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;

import java.util.Collections;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.entity.player.EntityPlayerMP;

/**
 * Eventos server-side:
 *  - login: o título é tratado 40 ticks após o login.
 *  - logout: repassa ao TitleManager.
 *  - tick do player: boosts de TP e dinheiro do título equipado, a cada intervalo configurado.
 */
public class EventHandlerCommon {

    /**
     * A concurrent set, so its remove returns true to only one caller and onLogin runs once per
     * pending entry.
     */
    private static final Set<UUID> PENDING_LOGIN =
            Collections.newSetFromMap(new ConcurrentHashMap<UUID, Boolean>());
    private static final int LOGIN_DELAY_TICKS = 40;

    public void register() {
        FMLCommonHandler.instance().bus().register(this);
    }

    @SubscribeEvent
    public void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.player instanceof EntityPlayerMP)) return;
        PENDING_LOGIN.add(event.player.func_110124_au());
    }

    @SubscribeEvent
    public void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.player instanceof EntityPlayerMP)) return;
        PENDING_LOGIN.remove(event.player.func_110124_au());
        TitleManager.onLogout((EntityPlayerMP) event.player);
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.side != Side.SERVER) return;
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof EntityPlayerMP)) return;
        EntityPlayerMP player = (EntityPlayerMP) event.player;

        // login pendente após o delay
        if (player.field_70173_aa >= LOGIN_DELAY_TICKS
                && PENDING_LOGIN.remove(player.func_110124_au())) {
            TitleManager.onLogin(player, TitleConfig.autoReequipOnLogin);
        }

        // The interval is clamped to at least 1 so the modulo never divides by zero. With 20 it
        // fires when field_70173_aa is 0, 20, 40 and so on.
        int interval = Math.max(1, TitleConfig.tpBoostIntervalTicks);
        if (event.player.field_70173_aa % interval != 0) return;

        PlayerTitleData d = PlayerDataStore.get(player.func_110124_au());
        if (!d.hasEquipped()) return;
        Title t = TitleManager.get(d.equipped);
        // A multiplier of exactly 1.0 means no bonus and skips the bridge call; an unknown title
        // id gives null and nothing is applied.
        if (t != null && t.tpMult != 1.0) DBCBridge.tickTpBoost(player, t.tpMult);
        if (t != null && t.moneyMult != 1.0) VaultBridge.tickMoneyBoost(player, t.moneyMult);
    }
}
