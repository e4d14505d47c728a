/*
 * Describes one configured title: display text and lore, multipliers for the six stats in STATS,
 * rarity, category, a LuckPerms group and prefix, price, unlock requirements, sounds, visibility,
 * expiry in days, and teleport and money multipliers. fromJson fills a Title from an object and
 * keeps field defaults for absent keys. toJson writes it back and leaves out several keys whose
 * values sit at their defaults.
 */
package com.ixvitor.nontitles.titles;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ixvitor.nontitles.util.TextUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Title {

    /**
     * Fixes the order used by buffSummary and gives the only buff keys fromJson reads. Other keys
     * in a buffs object are ignored on load.
     */
    public static final String[] STATS = {"STR", "DEX", "CON", "WIL", "MND", "SPI"};

    public final String id;
    public String display;
    public List<String> lore = new ArrayList<String>();
    public Map<String, Double> buffs = new LinkedHashMap<String, Double>();
    public TitleRarity rarity = TitleRarity.COMUM;
    public String category = "GERAL";
    public String luckpermsGroup = "";
    public String luckpermsPrefix = "";
    public int prefixWeight = 100;
    public double price = 0.0;
    public List<TitleRequirement> requirements = new ArrayList<TitleRequirement>();
    public boolean clickSound = true;
    public String equipSound = "";
    public boolean hidden = false;
    public int expiresDays = 0;
    public double tpMult = 1.0;
    public double moneyMult = 1.0;

    public Title(String id) {
        // Locale.ROOT keeps the lowercase id the same whatever the default locale is.
        this.id = id.toLowerCase(Locale.ROOT);
    }

    /**
     * A stat without an entry counts as 1.0, the value buffSummary skips.
     */
    public double mult(String stat) {
        Double d = buffs.get(stat);
        return d == null ? 1.0 : d;
    }

    public String plainName() {
        return TextUtil.strip(display);
    }

    /**
     * Lists only stats whose multiplier is not 1.0, in STATS order. Example: STR 2.0 and DEX 1.5
     * give "&cSTR: 2X &cDEX: 1.5X".
     */
    public String buffSummary() {
        StringBuilder sb = new StringBuilder();
        for (String stat : STATS) {
            double m = mult(stat);
            if (m != 1.0) {
                if (sb.length() > 0) sb.append(' ');
                sb.append("&c").append(stat).append(": ").append(trim(m)).append('X');
            }
        }
        return sb.toString();
    }

    public static String trim(double d) {
        // Whole values print without a decimal part: 3.0 gives "3", and 2.5 gives "2.5".
        if (d == Math.floor(d)) return String.valueOf((long) d);
        return String.valueOf(d);
    }

    public static Title fromJson(String id, JsonObject o) {
        Title t = new Title(id);
        // A missing display falls back to "&f" plus the id as passed in, not the lowercased one.
        if (o.has("display")) t.display = o.get("display").getAsString();
        else t.display = "&f" + id;

        if (o.has("lore")) {
            for (JsonElement e : o.getAsJsonArray("lore")) t.lore.add(e.getAsString());
        }
        if (o.has("buffs")) {
            JsonObject b = o.getAsJsonObject("buffs");
            for (String stat : STATS) {
                if (b.has(stat)) t.buffs.put(stat, b.get(stat).getAsDouble());
            }
        }
        // Category is uppercased with Locale.ROOT. The rarity text goes through TitleRarity.parse.
        if (o.has("rarity"))          t.rarity = TitleRarity.parse(o.get("rarity").getAsString());
        if (o.has("category"))        t.category = o.get("category").getAsString().toUpperCase(Locale.ROOT);
        if (o.has("luckperms_group")) t.luckpermsGroup = o.get("luckperms_group").getAsString();
        if (o.has("luckperms_prefix")) t.luckpermsPrefix = o.get("luckperms_prefix").getAsString();
        if (o.has("prefix_weight"))   t.prefixWeight = o.get("prefix_weight").getAsInt();
        if (o.has("price"))           t.price = o.get("price").getAsDouble();
        if (o.has("click_sound"))     t.clickSound = o.get("click_sound").getAsBoolean();
        if (o.has("hidden"))          t.hidden = o.get("hidden").getAsBoolean();
        if (o.has("expires_days"))    t.expiresDays = o.get("expires_days").getAsInt();
        if (o.has("tp_mult"))         t.tpMult = o.get("tp_mult").getAsDouble();
        if (o.has("money_mult"))      t.moneyMult = o.get("money_mult").getAsDouble();
        if (o.has("equip_sound"))     t.equipSound = o.get("equip_sound").getAsString();
        if (o.has("requirements")) {
            for (JsonElement e : o.getAsJsonArray("requirements")) {
                // A requirement for which TitleRequirement.fromJson returns null is dropped
                // without notice.
                TitleRequirement r = TitleRequirement.fromJson(e.getAsJsonObject());
                if (r != null) t.requirements.add(r);
            }
        }
        return t;
    }

    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("display", display);
        JsonArray loreArr = new JsonArray();
        for (String l : lore) loreArr.add(new JsonPrimitive(l));
        o.add("lore", loreArr);
        JsonObject b = new JsonObject();
        for (Map.Entry<String, Double> e : buffs.entrySet()) b.addProperty(e.getKey(), e.getValue());
        o.add("buffs", b);
        o.addProperty("rarity", rarity.name());
        o.addProperty("category", category);
        // Empty strings, a price or expiry of zero or less, multipliers of 1.0 and a false hidden
        // are left out. fromJson then uses the defaults when the key is absent.
        if (!luckpermsGroup.isEmpty()) o.addProperty("luckperms_group", luckpermsGroup);
        if (!luckpermsPrefix.isEmpty()) o.addProperty("luckperms_prefix", luckpermsPrefix);
        o.addProperty("prefix_weight", prefixWeight);
        if (price > 0) o.addProperty("price", price);
        o.addProperty("click_sound", clickSound);
        if (hidden) o.addProperty("hidden", true);
        if (expiresDays > 0) o.addProperty("expires_days", expiresDays);
        if (tpMult != 1.0) o.addProperty("tp_mult", tpMult);
        if (moneyMult != 1.0) o.addProperty("money_mult", moneyMult);
        if (!equipSound.isEmpty()) o.addProperty("equip_sound", equipSound);
        if (!requirements.isEmpty()) {
            JsonArray reqs = new JsonArray();
            for (TitleRequirement r : requirements) reqs.add(r.toJson());
            o.add("requirements", reqs);
        }
        return o;
    }
}
