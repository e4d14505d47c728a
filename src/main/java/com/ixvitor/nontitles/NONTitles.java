/*
 * Wires the mod into the Forge lifecycle. Pre-init creates the "nontitles" config folder, loads
 * the config, sets up networking and registers the sided and common event handlers. Init hands off
 * to the proxy. Server start registers the two commands, initialises the player data store with
 * the running server and enables the DBC bonus system. Server stop unequips the titles of online
 * players and then saves all player data.
 */
package com.ixvitor.nontitles;

import com.ixvitor.nontitles.command.CommandTitle;
import com.ixvitor.nontitles.command.CommandTitulos;
import com.ixvitor.nontitles.common.CommonProxy;
import com.ixvitor.nontitles.common.EventHandlerCommon;
import com.ixvitor.nontitles.common.TitleConfig;
import com.ixvitor.nontitles.integration.DBCBridge;
import com.ixvitor.nontitles.network.NetworkHandler;
import com.ixvitor.nontitles.titles.PlayerDataStore;
import com.ixvitor.nontitles.titles.TitleManager;

import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.SidedProxy;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.event.FMLServerStoppingEvent;

import java.io.File;

/**
 * NONTitles — títulos de jogador com bônus multiplicativos de TP (DBC) e dinheiro (Vault).
 */
@Mod(modid = Refs.MODID, name = Refs.NAME, version = Refs.VERSION, acceptableRemoteVersions = "*")
public class NONTitles {

    @Mod.Instance(Refs.MODID)
    public static NONTitles instance;

    @SidedProxy(clientSide = "com.ixvitor.nontitles.client.ClientProxy",
                serverSide = "com.ixvitor.nontitles.common.CommonProxy")
    public static CommonProxy proxy;

    /**
     * Shared by other classes as the folder that holds every config file of the mod.
     */
    public static File configDir;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        configDir = new File(event.getModConfigurationDirectory(), "nontitles");
        // The folder is created before loading, so the config step can read and write files in it.
        if (!configDir.exists()) configDir.mkdirs();
        // Config is loaded before networking and handlers are registered, so those steps can
        // already see config values.
        TitleConfig.load(configDir);
        NetworkHandler.init();
        proxy.registerHandlers();
        new EventHandlerCommon().register();
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        proxy.init();
    }

    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent event) {
        event.registerServerCommand(new CommandTitle());
        event.registerServerCommand(new CommandTitulos());
        // The data store needs the server instance, so it is initialised here rather than in
        // pre-init.
        PlayerDataStore.init(event.getServer());
        DBCBridge.enableBonusSystem();
    }

    @Mod.EventHandler
    public void serverStopping(FMLServerStoppingEvent event) {
        // Unequipping runs before saveAll, so whatever state unequipping leaves is what gets
        // written.
        TitleManager.unequipAllOnline("server stopping");
        PlayerDataStore.saveAll();
    }
}
