/*
 * Client-to-server request that names a title and an action: toggle equipped, unlock, or show
 * staff info. The handler resolves the title and answers an unknown id by resending the full list.
 * It then routes the action to CommandTitle or TitleManager, with a per-player cooldown in front
 * of toggle and unlock.
 */
package com.ixvitor.nontitles.network;

import com.ixvitor.nontitles.command.CommandTitle;
import com.ixvitor.nontitles.common.Messages;
import com.ixvitor.nontitles.titles.PlayerDataStore;
import com.ixvitor.nontitles.titles.PlayerTitleData;
import com.ixvitor.nontitles.titles.Title;
import com.ixvitor.nontitles.titles.TitleManager;
import com.ixvitor.nontitles.util.Cooldowns;
import com.ixvitor.nontitles.util.TextUtil;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;

public class MsgRequestAction implements IMessage {

    public static final byte ACTION_TOGGLE = 0;
    public static final byte ACTION_UNLOCK = 1;
    public static final byte ACTION_STAFF_INFO = 2;

    public byte action;
    /**
     * Defaults to empty so a message built with the no-arg constructor can still be written.
     */
    public String titleId = "";

    public MsgRequestAction() {}

    public MsgRequestAction(byte action, String titleId) {
        this.action = action;
        this.titleId = titleId;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // Reads in the same order that toBytes writes: one byte of action, then the UTF-8 id.
        action = buf.readByte();
        titleId = ByteBufUtils.readUTF8String(buf);
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeByte(action);
        ByteBufUtils.writeUTF8String(buf, titleId);
    }

    public static class Handler implements IMessageHandler<MsgRequestAction, IMessage> {
        @Override
        public IMessage onMessage(MsgRequestAction msg, MessageContext ctx) {
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;

            Title title = TitleManager.get(msg.titleId);
            // An unknown id means the client's list is out of date, so the full list is resent
            // instead of an error message.
            if (title == null) {
                NetworkHandler.syncTitlesTo(player);
                return null;
            }

            // Staff info is handled before the cooldown, so it never uses up a cooldown slot;
            // requests from non-staff players are ignored silently.
            if (msg.action == MsgRequestAction.ACTION_STAFF_INFO) {
                if (CommandTitle.isStaffPlayer(player)) {
                    CommandTitle.sendInfoPanel(player, title);
                }
                return null;
            }

            // Cooldowns.tryUse gates toggle and unlock; an unknown action byte also passes through
            // here before the default branch rejects it.
            if (!Cooldowns.tryUse(player.func_110124_au())) {
                TextUtil.msg(player, Messages.get("cooldown"));
                return null;
            }

            PlayerTitleData d = PlayerDataStore.get(player.func_110124_au());
            switch (msg.action) {
                case ACTION_TOGGLE:
                    // Toggling the title that is already equipped unequips it; toggling any other
                    // title replaces the equipped one.
                    if (title.id.equals(d.equipped)) {
                        TitleManager.unequip(player, false);
                    } else {
                        TitleManager.equip(player, title, false);
                    }
                    break;
                case ACTION_UNLOCK:
                    // Only a successful unlock resends the list, so ownership and lore refresh on
                    // the client.
                    if (TitleManager.tryUnlock(player, title)) {
                        NetworkHandler.syncTitlesTo(player);
                    }
                    break;
                default:
                    TextUtil.msg(player, "&cACAO INVALIDA.");
            }
            return null;
        }
    }
}
