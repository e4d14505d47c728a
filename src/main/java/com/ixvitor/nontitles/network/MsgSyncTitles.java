/*
 * Carries the whole title list from server to client as JSON built by NetworkHandler.syncTitlesTo,
 * and the client's proxy handles it. The text is sent as an int byte count followed by raw UTF-8
 * bytes.
 */
package com.ixvitor.nontitles.network;

import com.ixvitor.nontitles.NONTitles;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public class MsgSyncTitles implements IMessage {

    public String json = "";

    public MsgSyncTitles() {}

    public MsgSyncTitles(String json) {
        this.json = json;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // An int length: the list can pass the 16 KB that ByteBufUtils' UTF-8 strings are kept to.
        byte[] bytes = new byte[buf.readInt()];
        buf.readBytes(bytes);
        json = new String(bytes, StandardCharsets.UTF_8);
    }

    @Override
    public void toBytes(ByteBuf buf) {
        // The length written is the UTF-8 byte count, not the character count: "é" takes two bytes
        // for one character, and fromBytes sizes its array from this number.
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        buf.writeInt(bytes.length);
        buf.writeBytes(bytes);
    }

    public static class Handler implements IMessageHandler<MsgSyncTitles, IMessage> {
        @Override
        public IMessage onMessage(MsgSyncTitles msg, MessageContext ctx) {
            NONTitles.proxy.handleSyncTitles(msg.json);
            return null;
        }
    }
}
