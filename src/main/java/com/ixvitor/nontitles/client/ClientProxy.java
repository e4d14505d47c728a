/*
 * Client proxy that registers render and client-bus handlers and applies server sync messages.
 * Each override wraps its work in a Runnable and hands it to func_152344_a on the client instance
 * instead of running it on the calling thread. Cache updates and screen changes therefore go
 * through that scheduled task.
 */
package com.ixvitor.nontitles.client;

import com.ixvitor.nontitles.client.gui.GuiTitles;
import com.ixvitor.nontitles.client.render.NametagRenderer;
import com.ixvitor.nontitles.common.CommonProxy;
import com.ixvitor.nontitles.security.ClientSecurityHandler;
import com.ixvitor.nontitles.security.SecurityTicker;

import cpw.mods.fml.common.FMLCommonHandler;

import net.minecraft.client.Minecraft;
import net.minecraftforge.common.MinecraftForge;

public class ClientProxy extends CommonProxy {

    @Override
    public void registerHandlers() {
        // The nametag renderer listens to render events, so it goes on the Forge bus; the two
        // security handlers go on the FML bus.
        MinecraftForge.EVENT_BUS.register(new NametagRenderer());
        FMLCommonHandler.instance().bus().register(new ClientSecurityHandler());
        FMLCommonHandler.instance().bus().register(new SecurityTicker());
    }

    @Override
    public void handleSyncTitles(final String json) {
        Minecraft.func_71410_x().func_152344_a(new Runnable() {
            public void run() {
                ClientTitleCache.updateFromJson(json);
                // The screen is refreshed only when the titles GUI is the one open; otherwise the
                // sync just updates the cache for the next time it opens.
                if (Minecraft.func_71410_x().field_71462_r instanceof GuiTitles) {
                    ((GuiTitles) Minecraft.func_71410_x().field_71462_r).refresh();
                }
            }
        });
    }

    @Override
    public void handleSyncEquipped(final int entityId, final String display) {
        Minecraft.func_71410_x().func_152344_a(new Runnable() {
            public void run() { ClientTitleCache.setEquipped(entityId, display); }
        });
    }

    @Override
    public void openTitlesGui() {
        Minecraft.func_71410_x().func_152344_a(new Runnable() {
            public void run() {
                Minecraft.func_71410_x().func_147108_a(new GuiTitles());
            }
        });
    }
}
