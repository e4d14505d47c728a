package com.ixvitor.nontitles.titles;

import com.google.gson.JsonObject;

/**
 * Um requisito para liberar um título: cumprir uma quest do CustomNPCs ou ter
 * um rank (grupo do LuckPerms). Todos os requisitos de um título devem ser
 * cumpridos (AND) para o jogador conseguir usá-lo.
 */
public class TitleRequirement {
    public enum Type { QUEST, RANK }

    public final Type type;
    public final int questId;      // usado quando type == QUEST
    public final String group;     // usado quando type == RANK
    public final String display;   // rótulo legível (aparece na lore)

    private TitleRequirement(Type type, int questId, String group, String display) {
        this.type = type;
        this.questId = questId;
        this.group = group;
        this.display = display;
    }

    public static TitleRequirement quest(int questId, String display) {
        return new TitleRequirement(Type.QUEST, questId, null, display);
    }

    public static TitleRequirement rank(String group, String display) {
        return new TitleRequirement(Type.RANK, 0, group, display);
    }

    /** Linha de lore já formatada para mostrar na GUI. */
    public String loreLine(boolean met) {
        String check = met ? "&a[OK] " : "&c[X] ";
        String label = (type == Type.QUEST) ? "&7Quest: " : "&7Rank: ";
        return "&8- " + check + label + "&f" + display;
    }

    // ---- (de)serialização JSON ----
    public static TitleRequirement fromJson(JsonObject o) {
        String type = o.has("type") ? o.get("type").getAsString() : "";
        if ("quest".equalsIgnoreCase(type)) {
            // A missing quest_id becomes -1, and the default label then reads "Quest #-1".
            int id = o.has("quest_id") ? o.get("quest_id").getAsInt() : -1;
            String disp = o.has("display") ? o.get("display").getAsString() : ("Quest #" + id);
            return quest(id, disp);
        } else if ("rank".equalsIgnoreCase(type)) {
            String group = o.has("group") ? o.get("group").getAsString() : "";
            String disp = o.has("display") ? o.get("display").getAsString() : prettifyGroup(group);
            return rank(group, disp);
        }
        // A missing or unknown type returns null, so callers have to handle null.
        return null;
    }

    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        // Any type other than QUEST is written as rank.
        if (type == Type.QUEST) {
            o.addProperty("type", "quest");
            o.addProperty("quest_id", questId);
        } else {
            o.addProperty("type", "rank");
            o.addProperty("group", group);
        }
        // display is always written, so a round trip keeps the label instead of regenerating it.
        o.addProperty("display", display);
        return o;
    }

    /** Nome amigável do grupo do LuckPerms (ex.: title_ancient_shaman → Ancient Shaman). */
    public static String prettifyGroup(String g) {
        if (g == null || g.isEmpty()) return "";
        String s = g.toLowerCase();
        // "group_" is stripped before "title_", so group_title_ancient_shaman becomes Ancient
        // Shaman. title_group_x keeps the word "group".
        if (s.startsWith("group_")) s = s.substring(6);
        if (s.startsWith("title_")) s = s.substring(6);
        StringBuilder out = new StringBuilder();
        // Runs of underscores or hyphens split the name into words, and empty parts are skipped.
        // Only the first letter of each word is uppercased.
        for (String part : s.split("[_\\-]+")) {
            if (part.isEmpty()) continue;
            if (out.length() > 0) out.append(' ');
            out.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return out.toString();
    }
}
