/*
 * Payload-free server-to-client signal that makes the client open the titles screen through the
 * proxy; openGuiFor sends it right after the title list.
 */
package com.ixvitor.nontitles.network;

import com.ixvitor.nontitles.NONTitles;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

public class MsgOpenGui implements IMessage {

    /**
     * Nothing is written or read, because the message type alone carries the meaning.
     */
    @Override public void fromBytes(ByteBuf buf) {}
    @Override public void toBytes(ByteBuf buf) {}

    public static class Handler implements IMessageHandler<MsgOpenGui, IMessage> {
        @Override
        public IMessage onMessage(MsgOpenGui msg, MessageContext ctx) {
            NONTitles.proxy.openTitlesGui();
            return null;
        }
    }
}
