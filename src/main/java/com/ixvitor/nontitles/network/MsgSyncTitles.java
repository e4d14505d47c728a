package com.ixvitor.nontitles.network;

import com.ixvitor.nontitles.NONTitles;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

/**
 * Carries the whole title list as one JSON string built by NetworkHandler.syncTitlesTo. The string
 * is handed to the proxy unchanged.
 */
public class MsgSyncTitles implements IMessage {

    public String json = "";

    public MsgSyncTitles() {}

    public MsgSyncTitles(String json) {
        this.json = json;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        json = ByteBufUtils.readUTF8String(buf);
    }

    @Override
    public void toBytes(ByteBuf buf) {
        ByteBufUtils.writeUTF8String(buf, json);
    }

    public static class Handler implements IMessageHandler<MsgSyncTitles, IMessage> {
        @Override
        public IMessage onMessage(MsgSyncTitles msg, MessageContext ctx) {
            NONTitles.proxy.handleSyncTitles(msg.json);
            return null;
        }
    }
}
