package standin;

import com.mojang.authlib.GameProfile;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.SidedProxy;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.event.FMLServerStoppingEvent;
import cpw.mods.fml.common.eventhandler.EventBus;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.common.network.FMLNetworkEvent;
import cpw.mods.fml.relauncher.Side;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.node.Node;
import net.milkbowl.vault.economy.Economy;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.command.ICommand;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetworkManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;
import noppes.npcs.controllers.PlayerDataController;
import org.bukkit.Bukkit;
import org.bukkit.Server;

/**
 * Stand-in launcher doing the host's part (Forge and Minecraft can't be had here): it loads the
 * @Mod class by name, sets its instance and sided proxy, and calls its lifecycle handlers.
 * Server: reads console lines (see README). Client: "client [host]" connects to host, or to the
 * integrated server when no host is given.
 */
public class Launcher {
    public final MinecraftServer server;
    private final Object mod;
    private final Map<String, EntityPlayerMP> known = new HashMap<String, EntityPlayerMP>();
    private final EventBus bus = FMLCommonHandler.instance().bus();

    public static void main(String[] args) throws Exception {
        File run = new File("run");
        if (args.length > 0 && args[0].equals("client")) {
            Minecraft mc = new Minecraft(854, 480);
            load(Side.CLIENT, new File(run, "config"));
            String host = args.length > 1 ? args[1] : null;
            if (host != null) mc.field_71422_O = new ServerData(host);
            mc.netHandler = new NetHandlerPlayClient(new NetworkManager());
            // Unlike Minecraft, no network connection is opened here; only the client-connected
            // event is posted to the bus.
            FMLCommonHandler.instance().bus().post(new FMLNetworkEvent.ClientConnectedToServerEvent(host == null));
            System.out.println("[client] conectado a " + host);
            return;
        }
        Launcher l = new Launcher(run, true);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                l.console(line.trim());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        l.stop();
    }

    /** Starts a dedicated server in runDir, with the plugin stand-ins started first when plugins is set. */
    public Launcher(File runDir, boolean plugins) throws Exception {
        if (plugins) {
            PlayerDataController.Instance = new PlayerDataController();
            LuckPermsProvider.register(new LuckPerms());
            Bukkit.setServer(new Server());
            Bukkit.getServer().getServicesManager().register(Economy.class, new Economy());
        }
        mod = load(Side.SERVER, new File(runDir, "config"));
        server = new MinecraftServer(new File(runDir, "world"));
        fire(mod, new FMLServerStartingEvent(server));
    }

    /** Creates the mod, sets its @Mod.Instance and @SidedProxy fields, and runs preInit and init. */
    public static Object load(Side side, File configDir) throws Exception {
        Class<?> c = Class.forName("com.ixvitor.nontitles.NONTitles");
        Object mod = c.newInstance();
        for (Field f : c.getFields()) {
            SidedProxy proxy = f.getAnnotation(SidedProxy.class);
            if (f.isAnnotationPresent(Mod.Instance.class)) f.set(mod, mod);
            if (proxy != null) {
                f.set(mod, Class.forName(side == Side.CLIENT ? proxy.clientSide() : proxy.serverSide()).newInstance());
            }
        }
        fire(mod, new FMLPreInitializationEvent(configDir));
        fire(mod, new FMLInitializationEvent());
        return mod;
    }

    private static void fire(Object mod, Object event) throws Exception {
        for (Method m : mod.getClass().getMethods()) {
            if (m.isAnnotationPresent(Mod.EventHandler.class) && m.getParameterTypes()[0] == event.getClass()) {
                m.invoke(mod, event);
            }
        }
    }

    public void stop() throws Exception {
        fire(mod, new FMLServerStoppingEvent());
    }

    /** The player with this name, online or not; created with its offline UUID the first time. */
    public EntityPlayerMP player(String name) {
        EntityPlayerMP p = known.get(name.toLowerCase());
        if (p == null) {
            UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            p = new EntityPlayerMP(server.field_71305_c[0], new GameProfile(id, name));
            known.put(name.toLowerCase(), p);
        }
        return p;
    }

    public void console(String line) {
        if (line.startsWith("/")) {
            command(server, line);
            return;
        }
        String[] w = line.split(" ");
        List<EntityPlayerMP> online = server.func_71203_ab().field_72404_b;
        if (w[0].equals("login")) {
            EntityPlayerMP p = player(w[1]);
            p.field_70173_aa = 0;
            online.add(p);
            bus.post(new PlayerEvent.PlayerLoggedInEvent(p));
        } else if (w[0].equals("logout")) {
            bus.post(new PlayerEvent.PlayerLoggedOutEvent(player(w[1])));
            online.remove(player(w[1]));
        } else if (w[0].equals("op")) {
            server.func_71203_ab().func_152605_a(player(w[1]).func_146103_bH());
        } else if (w[0].equals("tick")) {
            for (int i = Integer.parseInt(w[1]); i > 0; i--) {
                for (EntityPlayerMP p : new ArrayList<EntityPlayerMP>(online)) {
                    p.field_70173_aa++;
                    // Only the END phase is posted for each player tick, unlike Forge, which also
                    // posts a START event before each END.
                    bus.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
                }
            }
        } else if (w[0].equals("quest")) {
            PlayerDataController.Instance.getPlayerData(player(w[1])).questData.finishedQuests
                    .put(Integer.parseInt(w[2]), System.currentTimeMillis());
        } else if (w[0].equals("group") || w[0].equals("perm")) {
            String key = w[0].equals("group") ? "group." + w[2].toLowerCase() : w[2];
            LuckPermsProvider.get().getUserManager().loadUser(player(w[1]).func_110124_au()).join()
                    .data().add(Node.builder(key).build());
        } else if (w[0].equals("money")) {
            Bukkit.getServer().getServicesManager().getRegistration(Economy.class).getProvider()
                    .setBalance(w[1], Double.parseDouble(w[2]));
        } else if (w[0].equals("nbt")) {
            NBTTagCompound data = player(w[1]).getEntityData();
            if (!data.func_74764_b("PlayerPersisted")) data.func_74782_a("PlayerPersisted", new NBTTagCompound());
            data.func_74775_l("PlayerPersisted").func_74768_a(w[2], Integer.parseInt(w[3]));
        } else if (w.length > 1 && w[1].startsWith("/") && online.contains(player(w[0]))) {
            command(player(w[0]), line.substring(w[0].length() + 1));
        } else {
            System.out.println("[host] linha desconhecida ou jogador offline: " + line);
        }
    }

    /** Runs a typed command line, such as "/title give Ana x", for the sender. */
    public void command(ICommandSender sender, String line) {
        String[] parts = line.substring(1).split(" ");
        ICommand c = server.commands.get(parts[0].toLowerCase());
        if (c == null) {
            sender.func_145747_a(new ChatComponentText("Unknown command."));
        } else if (!c.func_71519_b(sender)) {
            sender.func_145747_a(new ChatComponentText("You do not have permission to use this command."));
        } else {
            // Command exceptions are not caught here and reach the caller, unlike Minecraft's
            // command handler, which catches them and sends their message to the sender as chat.
            c.func_71515_b(sender, Arrays.copyOfRange(parts, 1, parts.length));
        }
    }
}
