/*
 * Six title rarity tiers, each carrying a color code, a display name and a numeric order used to
 * rank and compare them, plus a lenient parser from config text.
 */
package com.ixvitor.nontitles.titles;

public enum TitleRarity {
    COMUM("&7", "Comum", 0),
    INCOMUM("&a", "Incomum", 1),
    RARO("&9", "Raro", 2),
    EPICO("&5", "Epico", 3),
    LENDARIO("&6", "Lendario", 4),
    MITICO("&c", "Mitico", 5);

    public final String color;
    public final String display;
    /**
     * Higher means rarer, so tiers compare numerically, e.g. LENDARIO (4) ranks above RARO (2).
     */
    public final int order;

    TitleRarity(String color, String display, int order) {
        this.color = color;
        this.display = display;
        this.order = order;
    }

    public String pretty() {
        return color + display;
    }

    /**
     * Null or unrecognized input falls back to COMUM; " epic " trims and uppercases to EPIC,
     * giving EPICO.
     */
    public static TitleRarity parse(String s) {
        if (s == null) return COMUM;
        String k = s.trim().toUpperCase();
        // aceita nomes em inglês além dos nomes do enum
        if (k.equals("COMMON")) return COMUM;
        if (k.equals("UNCOMMON")) return INCOMUM;
        if (k.equals("RARE")) return RARO;
        if (k.equals("EPIC")) return EPICO;
        if (k.equals("LEGENDARY")) return LENDARIO;
        if (k.equals("MYTHIC")) return MITICO;
        try {
            return TitleRarity.valueOf(k);
        } catch (IllegalArgumentException e) {
            return COMUM;
        }
    }
}
