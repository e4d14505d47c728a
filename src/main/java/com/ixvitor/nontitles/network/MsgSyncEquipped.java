/*
 * Server-to-client message that pairs an entity id with the title display shown for it, where an
 * empty string means none; the handler passes both to the proxy. NetworkHandler sends it to
 * everyone when a player equips or unequips, and to a joining player once for each online player.
 */
package com.ixvitor.nontitles.network;

import com.ixvitor.nontitles.NONTitles;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

public class MsgSyncEquipped implements IMessage {

    public int entityId;
    public String display = "";

    public MsgSyncEquipped() {}

    public MsgSyncEquipped(int entityId, String display) {
        this.entityId = entityId;
        // Null becomes empty so toBytes always has a string to write and clients never receive
        // null.
        this.display = display == null ? "" : display;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        entityId = buf.readInt();
        display = ByteBufUtils.readUTF8String(buf);
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(entityId);
        ByteBufUtils.writeUTF8String(buf, display);
    }

    public static class Handler implements IMessageHandler<MsgSyncEquipped, IMessage> {
        @Override
        public IMessage onMessage(MsgSyncEquipped msg, MessageContext ctx) {
            NONTitles.proxy.handleSyncEquipped(msg.entityId, msg.display);
            return null;
        }
    }
}
