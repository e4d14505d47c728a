/*
 * Client-side store for data sent by the server. updateFromJson replaces the GUI title list and
 * copies the staff flag and nametag settings. setEquipped and getEquipped keep a per-entity-id map
 * of displayed titles, which the nametag renderer reads each frame. Volatile fields and a
 * concurrent map let the sync task write while other code reads.
 */
package com.ixvitor.nontitles.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache do cliente: lista de títulos enviada pelo servidor, isStaff,
 * título equipado por entityId e ajustes do nametag.
 */
public final class ClientTitleCache {

    /**
     * One title row as shown in the GUI; category is "GERAL" unless the JSON supplies another.
     */
    public static class Entry {
        public String id, display, rarity, category = "GERAL";
        public int rarityOrder;
        public boolean owned, equipped, canUnlock;
        public double price;
        public int equippedCount;
        public boolean clickSound;
        public List<String> lore = new ArrayList<String>();
    }

    private static volatile List<Entry> guiEntries = new ArrayList<Entry>();
    public static volatile boolean isStaff = false;
    /**
     * Render distance in blocks; the renderer compares its square against the squared distance to
     * the player.
     */
    public static volatile int nametagDistance = 64;
    public static volatile double nametagHeight = 0.55;
    private static final Map<Integer, String> EQUIPPED =
            new ConcurrentHashMap<Integer, String>();

    private ClientTitleCache() {}

    public static void updateFromJson(String json) {
        List<Entry> list = new ArrayList<Entry>();
        try {
            JsonObject root = new JsonParser().parse(json).getAsJsonObject();
            // Settings change only when their key is present. If parsing fails later, settings
            // already read stay applied while the old list is kept.
            if (root.has("is_staff")) isStaff = root.get("is_staff").getAsBoolean();
            if (root.has("nametag_distance")) nametagDistance = root.get("nametag_distance").getAsInt();
            if (root.has("nametag_height")) nametagHeight = root.get("nametag_height").getAsDouble();
            JsonArray arr = root.getAsJsonArray("titles");
            for (JsonElement el : arr) {
                JsonObject o = el.getAsJsonObject();
                Entry e = new Entry();
                e.id = o.get("id").getAsString();
                e.display = o.get("display").getAsString();
                e.rarity = o.get("rarity").getAsString();
                // Optional keys keep the Java defaults (0, false, 0.0) when absent. id, display,
                // rarity, owned, equipped and lore are required, and a missing one fails the whole
                // update.
                if (o.has("rarity_order")) e.rarityOrder = o.get("rarity_order").getAsInt();
                if (o.has("category")) e.category = o.get("category").getAsString();
                e.owned = o.get("owned").getAsBoolean();
                e.equipped = o.get("equipped").getAsBoolean();
                if (o.has("can_unlock")) e.canUnlock = o.get("can_unlock").getAsBoolean();
                if (o.has("price")) e.price = o.get("price").getAsDouble();
                if (o.has("equipped_count")) e.equippedCount = o.get("equipped_count").getAsInt();
                // The click sound is on by default: an absent key gives true, and a present key
                // uses its value.
                e.clickSound = !o.has("click_sound") || o.get("click_sound").getAsBoolean();
                for (JsonElement l : o.getAsJsonArray("lore")) e.lore.add(l.getAsString());
                list.add(e);
            }
        } catch (Exception ignored) { return; }
        guiEntries = list; // troca atômica da lista inteira
    }

    public static List<Entry> entries() { return guiEntries; }

    public static void setEquipped(int entityId, String display) {
        // A null or empty display removes the entity's entry instead of storing a blank title.
        if (display == null || display.isEmpty()) EQUIPPED.remove(entityId);
        else EQUIPPED.put(entityId, display);
    }

    public static String getEquipped(int entityId) {
        return EQUIPPED.get(entityId);
    }
}
