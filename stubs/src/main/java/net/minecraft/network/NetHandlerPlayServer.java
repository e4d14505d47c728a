package net.minecraft.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;

/** Stand-in of a player's server-side connection: the player and the packets sent down to it. */
public class NetHandlerPlayServer {
    public final EntityPlayerMP field_147369_b;
    public final List<byte[]> sent = new ArrayList<byte[]>();

    public NetHandlerPlayServer(EntityPlayerMP player) { this.field_147369_b = player; }
}
