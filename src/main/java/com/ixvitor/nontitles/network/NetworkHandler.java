/*
 * Owns the mod's network channel and the server-side senders built on it. init creates the channel
 * and registers the four message types; it must run before any send, since CHANNEL is null until
 * then. syncTitlesTo turns the title registry and one player's data into the JSON list the client
 * screen reads, including its lore lines. broadcastEquipped and syncAllEquippedTo keep every
 * client's view of equipped titles in step. openGuiFor checks expiry and sends the list before
 * telling the client to open the screen.
 */
package com.ixvitor.nontitles.network;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ixvitor.nontitles.command.CommandTitle;
import com.ixvitor.nontitles.common.TitleConfig;
import com.ixvitor.nontitles.integration.VaultBridge;
import com.ixvitor.nontitles.titles.PlayerDataStore;
import com.ixvitor.nontitles.titles.PlayerTitleData;
import com.ixvitor.nontitles.titles.Title;
import com.ixvitor.nontitles.titles.TitleManager;
import com.ixvitor.nontitles.titles.TitleRequirement;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

import net.minecraft.entity.player.EntityPlayerMP;

public final class NetworkHandler {

    public static SimpleNetworkWrapper CHANNEL;

    private NetworkHandler() {}

    public static void init() {
        // Each discriminator from 0 to 3 identifies a message type on the wire, so the numbers and
        // their types must match on client and server. Only MsgRequestAction is handled on the
        // server; the other three are handled on the client.
        CHANNEL = NetworkRegistry.INSTANCE.newSimpleChannel("nontitles");
        CHANNEL.registerMessage(MsgSyncTitles.Handler.class, MsgSyncTitles.class, 0, Side.CLIENT);
        CHANNEL.registerMessage(MsgSyncEquipped.Handler.class, MsgSyncEquipped.class, 1, Side.CLIENT);
        CHANNEL.registerMessage(MsgOpenGui.Handler.class, MsgOpenGui.class, 2, Side.CLIENT);
        CHANNEL.registerMessage(MsgRequestAction.Handler.class, MsgRequestAction.class, 3, Side.SERVER);
    }


    public static void syncTitlesTo(EntityPlayerMP player) {
        PlayerTitleData d = PlayerDataStore.get(player.func_110124_au());
        JsonArray arr = new JsonArray();
        boolean isStaff = CommandTitle.isStaffPlayer(player);
        for (Title t : TitleManager.sortedTitles()) {
            boolean owned = d.owns(t.id);
            // Hidden titles are left out of the list unless the player owns them.
            if (t.hidden && !owned) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", t.id);
            o.addProperty("display", t.display);
            o.addProperty("rarity", t.rarity.pretty());
            o.addProperty("rarity_order", t.rarity.order);
            o.addProperty("category", t.category);
            o.addProperty("owned", owned);
            o.addProperty("equipped", t.id.equals(d.equipped));
            o.addProperty("price", t.price);
            // can_unlock is false for owned titles even when their requirements hold.
            o.addProperty("can_unlock", !owned && TitleManager.requirementsMet(player, t));
            o.addProperty("equipped_count", TitleManager.equippedCount(t.id));

            JsonArray lore = new JsonArray();
            lore.add(new JsonPrimitive(t.rarity.pretty() + " &8- &7" + t.category));
            lore.add(new JsonPrimitive("&8Equipado por &7" + TitleManager.equippedCount(t.id) + " &8jogador(es)"));
            for (String line : t.lore) {
                lore.add(new JsonPrimitive(line));
            }
            // anyBuff puts a single blank line before the first buff line, whether that line comes
            // from a stat, TP or money multiplier, and adds none when every multiplier is 1.0.
            boolean anyBuff = false;
            for (String s : Title.STATS) {
                double m = t.mult(s);
                if (m == 1.0) continue;
                if (!anyBuff) {
                    lore.add(new JsonPrimitive(""));
                    anyBuff = true;
                }
                lore.add(new JsonPrimitive("&a" + s + ": " + Title.trim(m) + "X"));
            }
            if (t.tpMult != 1.0) {
                if (!anyBuff) { lore.add(new JsonPrimitive("")); anyBuff = true; }
                lore.add(new JsonPrimitive("&aGANHO DE TP: " + Title.trim(t.tpMult) + "X"));
            }
            if (t.moneyMult != 1.0) {
                if (!anyBuff) { lore.add(new JsonPrimitive("")); anyBuff = true; }
                lore.add(new JsonPrimitive("&aGANHO DE DINHEIRO: " + Title.trim(t.moneyMult) + "X"));
            }
            // An expiresDays of zero or below adds no expiry line. Owned titles show the days left
            // from daysLeft; other titles show the full duration.
            if (t.expiresDays > 0) {
                if (owned) {
                    int left = TitleManager.daysLeft(d, t);
                    lore.add(new JsonPrimitive("&cExpira em " + left + " dia(s)"));
                } else {
                    lore.add(new JsonPrimitive("&cDura " + t.expiresDays + " dia(s) apos obter"));
                }
            }
            if (!owned && !t.requirements.isEmpty()) {
                lore.add(new JsonPrimitive(""));
                lore.add(new JsonPrimitive("&7REQUISITOS:"));
                for (TitleRequirement r : t.requirements) {
                    lore.add(new JsonPrimitive(r.loreLine(TitleManager.requirementMet(player, r))));
                }
            }
            // The footer for unowned titles picks one prompt: a price wins over requirements, and
            // a title with neither is marked as granted by staff.
            if (!owned) {
                lore.add(new JsonPrimitive(""));
                if (t.price > 0) {
                    // The price shows green only when Vault is present and the balance reaches it;
                    // with no Vault, or with a NaN balance from a failed read, the comparison
                    // fails and the price shows red.
                    String cor = VaultBridge.isPresent()
                            && VaultBridge.balance(player) >= t.price ? "&a" : "&c";
                    lore.add(new JsonPrimitive("&7PRECO: " + cor + "$" + Title.trim(t.price)));
                    lore.add(new JsonPrimitive("&eCLIQUE 2X PARA COMPRAR"));
                } else if (!t.requirements.isEmpty()) {
                    lore.add(new JsonPrimitive("&eCLIQUE PARA DESBLOQUEAR"));
                } else {
                    lore.add(new JsonPrimitive("&8Concedido pela staff."));
                }
            }
            o.add("lore", lore);
            o.addProperty("click_sound", t.clickSound);
            arr.add(o);
        }

        JsonObject root = new JsonObject();
        root.add("titles", arr);
        // is_staff and the nametag settings travel with the list, so the client gets them in the
        // same message.
        root.addProperty("is_staff", isStaff);
        root.addProperty("nametag_distance", TitleConfig.nametagDistance);
        root.addProperty("nametag_height", TitleConfig.nametagHeight);
        CHANNEL.sendTo(new MsgSyncTitles(root.toString()), player);
    }


    /**
     * Sent to every client; an empty display clears the title shown over this player's entity.
     */
    public static void broadcastEquipped(EntityPlayerMP player, String displayOrEmpty) {
        CHANNEL.sendToAll(new MsgSyncEquipped(player.func_145782_y(), displayOrEmpty));
    }

    /**
     * Gives a joining player the current title of every online player, one message each; a player
     * whose equipped id no longer resolves is sent an empty display.
     */
    public static void syncAllEquippedTo(EntityPlayerMP newcomer) {
        for (EntityPlayerMP p : TitleManager.onlinePlayers()) {
            PlayerTitleData d = PlayerDataStore.get(p.func_110124_au());
            Title t = TitleManager.get(d.equipped);
            CHANNEL.sendTo(new MsgSyncEquipped(p.func_145782_y(), t != null ? t.display : ""), newcomer);
        }
    }


    public static void openGuiFor(EntityPlayerMP player) {
        // Expiry is checked before the list is built so that the list reflects its result, and the
        // list is sent ahead of the open signal.
        TitleManager.checkExpiry(player);
        syncTitlesTo(player);
        CHANNEL.sendTo(new MsgOpenGui(), player);
    }
}
