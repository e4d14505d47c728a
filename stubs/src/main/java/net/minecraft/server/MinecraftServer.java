package net.minecraft.server;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.command.ICommand;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.management.ServerConfigurationManager;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.ISaveHandler;

/**
 * Stand-in of Minecraft's server: one world saved in the given directory, the player list, the
 * registered commands, and the console, whose chat is kept and printed as "[Server] text".
 */
public class MinecraftServer implements ICommandSender {
    private static MinecraftServer instance;

    public final WorldServer[] field_71305_c;
    /**
     * Minecraft registers commands through its command manager, not through a map like this.
     */
    public final Map<String, ICommand> commands = new LinkedHashMap<String, ICommand>();
    public final List<String> chat = new ArrayList<String>();
    private final ServerConfigurationManager configurationManager = new ServerConfigurationManager();

    public MinecraftServer(final File worldDir) {
        // Minecraft's abstract server fills this while loading worlds, but this stub makes its one
        // world at construction.
        field_71305_c = new WorldServer[] {new WorldServer(new ISaveHandler() {
            public File func_75765_b() { return worldDir; }
        })};
        instance = this;
    }

    public static MinecraftServer func_71276_C() { return instance; }

    public ServerConfigurationManager func_71203_ab() { return configurationManager; }

    public String[] func_71213_z() {
        String[] names = new String[configurationManager.field_72404_b.size()];
        for (int i = 0; i < names.length; i++) names[i] = configurationManager.field_72404_b.get(i).func_70005_c_();
        return names;
    }

    public String func_70005_c_() { return "Server"; }

    public void func_145747_a(IChatComponent message) {
        String line = message.func_150260_c().replaceAll("\u00a7.", "");
        chat.add(line);
        System.out.println("[Server] " + line);
    }
}
