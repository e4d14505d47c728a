/*
 * Mutable record of one player's titles: owned title ids and when each was gained, the equipped
 * one, and the effects last applied (stat deltas, bonus stats, a group and a prefix node). It
 * converts to and from the JSON that PlayerDataStore keeps per player.
 */
package com.ixvitor.nontitles.titles;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PlayerTitleData {

    public final UUID uuid;
    /**
     * owns lowercases its argument, so matches rely on stored ids being lowercase, which fromJson
     * ensures. Insertion order is kept for listing.
     */
    public final Set<String> owned = new LinkedHashSet<String>();
    /**
     * An empty string means nothing is equipped, and hasEquipped treats null the same way.
     */
    public String equipped = "";

    public final Map<String, Integer> appliedDeltas = new LinkedHashMap<String, Integer>();
    public final List<String> appliedBonusStats = new ArrayList<String>();
    public final Map<String, Long> ownedAt = new LinkedHashMap<String, Long>();

    public String appliedGroup = "";
    public String appliedPrefixNode = "";

    public PlayerTitleData(UUID uuid) { this.uuid = uuid; }

    public boolean owns(String titleId) {
        return owned.contains(titleId.toLowerCase());
    }

    public boolean hasEquipped() {
        return equipped != null && !equipped.isEmpty();
    }

    /**
     * True as soon as any of the four applied fields holds something. owned and ownedAt are not
     * looked at.
     */
    public boolean hasAppliedEffects() {
        return !appliedDeltas.isEmpty() || !appliedBonusStats.isEmpty()
                || !appliedGroup.isEmpty() || !appliedPrefixNode.isEmpty();
    }

    /**
     * Resets only the applied fields, leaving owned, equipped and ownedAt as they are.
     */
    public void clearApplied() {
        appliedDeltas.clear();
        appliedBonusStats.clear();
        appliedGroup = "";
        appliedPrefixNode = "";
    }

    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        JsonArray arr = new JsonArray();
        for (String id : owned) arr.add(new JsonPrimitive(id));
        o.add("owned", arr);
        // A null equipped is written as an empty string, so the key is always present.
        o.addProperty("equipped", equipped == null ? "" : equipped);

        JsonObject deltas = new JsonObject();
        for (Map.Entry<String, Integer> e : appliedDeltas.entrySet()) {
            deltas.addProperty(e.getKey(), e.getValue());
        }
        o.add("applied_deltas", deltas);

        JsonArray bonus = new JsonArray();
        for (String stat : appliedBonusStats) bonus.add(new JsonPrimitive(stat));
        o.add("applied_bonus_stats", bonus);

        JsonObject at = new JsonObject();
        for (Map.Entry<String, Long> e : ownedAt.entrySet()) {
            at.addProperty(e.getKey(), e.getValue());
        }
        o.add("owned_at", at);

        o.addProperty("applied_group", appliedGroup);
        o.addProperty("applied_prefix_node", appliedPrefixNode);
        return o;
    }

    /**
     * Every key is optional, and missing ones keep the constructor defaults. A wrong JSON type
     * throws, which PlayerDataStore.loadFromDisk catches and replaces with empty data.
     */
    public static PlayerTitleData fromJson(UUID uuid, JsonObject o) {
        PlayerTitleData d = new PlayerTitleData(uuid);
        if (o.has("owned")) {
            for (JsonElement e : o.getAsJsonArray("owned")) {
                // Owned ids are lowercased here, but keys of owned_at are copied as they are.
                d.owned.add(e.getAsString().toLowerCase());
            }
        }
        if (o.has("equipped")) d.equipped = o.get("equipped").getAsString();
        if (o.has("applied_deltas")) {
            JsonObject deltas = o.getAsJsonObject("applied_deltas");
            for (Map.Entry<String, JsonElement> e : deltas.entrySet()) {
                d.appliedDeltas.put(e.getKey(), e.getValue().getAsInt());
            }
        }
        if (o.has("applied_bonus_stats")) {
            for (JsonElement e : o.getAsJsonArray("applied_bonus_stats")) {
                d.appliedBonusStats.add(e.getAsString());
            }
        }
        if (o.has("owned_at")) {
            JsonObject at = o.getAsJsonObject("owned_at");
            for (Map.Entry<String, JsonElement> e : at.entrySet()) {
                d.ownedAt.put(e.getKey(), e.getValue().getAsLong());
            }
        }
        if (o.has("applied_group")) d.appliedGroup = o.get("applied_group").getAsString();
        if (o.has("applied_prefix_node")) d.appliedPrefixNode = o.get("applied_prefix_node").getAsString();
        return d;
    }
}
