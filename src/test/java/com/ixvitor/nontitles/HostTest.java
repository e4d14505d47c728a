package com.ixvitor.nontitles;

import com.ixvitor.nontitles.network.MsgRequestAction;
import com.ixvitor.nontitles.network.NetworkHandler;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.relauncher.Side;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.rules.TemporaryFolder;

import standin.Launcher;

/**
 * Starts the mod on the stand-in host, as FML does, once for the tests of a class (each class runs
 * in its own JVM), with the plugin stand-ins started.
 */
public abstract class HostTest {
    @ClassRule
    public static final TemporaryFolder TMP = new TemporaryFolder();
    protected static Launcher host;

    @BeforeClass
    public static void startHost() throws Exception {
        host = new Launcher(TMP.getRoot(), true);
    }

    protected static File world() {
        return new File(TMP.getRoot(), "world/NONTitles");
    }

    /** Logs the player in and runs the 40 ticks after which the mod handles a login. */
    protected static EntityPlayerMP join(String name) {
        host.console("login " + name);
        host.console("tick 40");
        return host.player(name);
    }

    /** The mod's messages sent down to the player since the last call, decoded. */
    protected static List<IMessage> packets(EntityPlayerMP player) {
        List<IMessage> out = new ArrayList<IMessage>();
        for (byte[] p : player.field_71135_a.sent) out.add(NetworkHandler.CHANNEL.decode(p));
        player.field_71135_a.sent.clear();
        return out;
    }

    /** The chat the player received since the last call, a line each. */
    protected static String chat(EntityPlayer player) {
        String s = String.join("\n", player.chat);
        player.chat.clear();
        return s;
    }

    /** The console's chat since the last call. */
    protected static String console() {
        String s = String.join("\n", host.server.chat);
        host.server.chat.clear();
        return s;
    }

    /** A GUI request arriving from the player's client. */
    protected static void request(EntityPlayerMP player, int action, String titleId) {
        NetworkHandler.CHANNEL.receive(NetworkHandler.CHANNEL.encode(new MsgRequestAction((byte) action, titleId)),
                Side.SERVER, player.field_71135_a);
    }

    /** The player's JRMCore block in the entity NBT. */
    protected static NBTTagCompound persisted(EntityPlayer player) {
        return player.getEntityData().func_74775_l("PlayerPersisted");
    }
}
