/*
 * Holds player-facing message templates whose defaults can be overridden from messages.json in the
 * config folder. load resets values to the defaults, overlays the keys from the file, then
 * rewrites the file with the merged set so new defaults appear in it. get looks up a template and
 * substitutes {name} placeholders from name/value pairs.
 */
package com.ixvitor.nontitles.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Mensagens ao jogador, editáveis em nontitles/messages.json.
 */
public final class Messages {

    private static final Logger LOG = Logger.getLogger("NONTitles");
    /**
     * HTML escaping is off so & colour codes and quotes are written as-is, and pretty printing
     * keeps the file editable.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private static final Map<String, String> DEFAULTS = new LinkedHashMap<String, String>();
    /**
     * Empty until load runs; get falls back to DEFAULTS until then.
     */
    private static final Map<String, String> VALUES = new LinkedHashMap<String, String>();

    static {
        DEFAULTS.put("equip_activated", "&aVoce ativou o titulo {title} &ae ganhou um buff de: {buffs}");
        DEFAULTS.put("equip_activated_nobuff", "&aVoce ativou o titulo {title}&a.");
        DEFAULTS.put("equip_swapped", "&eVoce trocou o titulo {old} &epelo titulo {title}&e.");
        DEFAULTS.put("equip_already", "&eO titulo {title} &eja esta equipado.");
        DEFAULTS.put("equip_not_owned", "&cVoce NAO possui o titulo {title}&c.");
        DEFAULTS.put("unequip", "&cVoce desativou o titulo {title}&c e perdeu os buffs.");
        DEFAULTS.put("buy_success", "&aVoce comprou o titulo {title} &apor &e${price}&a!");
        DEFAULTS.put("buy_no_money", "&cVoce nao tem &e${price} &cpara comprar {title}&c.");
        DEFAULTS.put("buy_shop_unavailable", "&cA LOJA DE TITULOS esta indisponivel no momento.");
        DEFAULTS.put("unlock_success", "&aVoce desbloqueou o titulo {title}&a!");
        DEFAULTS.put("requirements_not_met", "&cVoce ainda NAO cumpre os requisitos do titulo {title}&c.");
        DEFAULTS.put("cooldown", "&cAguarde um instante antes de fazer isso de novo.");
        DEFAULTS.put("expired", "&cSeu titulo {title} &cEXPIROU e foi removido.");
        DEFAULTS.put("received_title", "&aVoce ganhou o titulo {title}&a!");
        DEFAULTS.put("lost_title", "&cVoce perdeu o titulo {title}&c.");
        DEFAULTS.put("tp_boost", "&a+{tp} TP &7extra do seu titulo!");
        DEFAULTS.put("money_boost", "&a+${money} &7extra do seu titulo!");
        DEFAULTS.put("announce_unlock", "&e{player} &aconquistou o titulo {rarity} {title}&a!");
        DEFAULTS.put("no_permission", "&cVoce NAO tem permissao para usar este comando.");
        DEFAULTS.put("equipped_removed_by_staff", "&cSeu titulo equipado foi removido pela staff.");
    }

    private Messages() {}

    public static void load(File configDir) {
        File file = new File(configDir, "messages.json");
        VALUES.clear();
        // Resetting first means keys deleted from the file return to their defaults on reload.
        VALUES.putAll(DEFAULTS);
        try {
            if (file.exists()) {
                FileReader r = new FileReader(file);
                try {
                    JsonObject o = new JsonParser().parse(r).getAsJsonObject();
                    // Keys not in the defaults are kept and written back. A non-string value
                    // throws, which skips the rewrite but leaves the keys already read applied.
                    for (Map.Entry<String, JsonElement> e : o.entrySet())
                        VALUES.put(e.getKey(), e.getValue().getAsString());
                } finally { r.close(); }
            }
            // (re)escreve o arquivo completo, incluindo chaves novas/defaults.
            JsonObject out = new JsonObject();
            for (Map.Entry<String, String> e : VALUES.entrySet()) out.addProperty(e.getKey(), e.getValue());
            // The file is written even when it did not exist, creating it with all defaults.
            FileWriter w = new FileWriter(file);
            try {
                GSON.toJson(out, w);
            } finally { w.close(); }
        } catch (Exception ex) {
            LOG.warning("[NONTitles] Falha carregando messages.json (usando defaults): " + ex);
        }
    }

    /** Retorna a mensagem com os placeholders ({nome}, valor em pares) substituídos. */
    public static String get(String key, String... placeholders) {
        String msg = VALUES.get(key);
        if (msg == null) msg = DEFAULTS.get(key);
        // An unknown key returns the key itself, so a missing message shows its name rather than
        // null.
        if (msg == null) return key;
        // Placeholders are read in pairs, and a trailing unpaired name is ignored. Example:
        // get("buy_success", "title", "VIP", "price", "100") gives "&aVoce comprou o titulo VIP
        // &apor &e$100&a!".
        for (int i = 0; i + 1 < placeholders.length; i += 2) {
            msg = msg.replace("{" + placeholders[i] + "}", placeholders[i + 1]);
        }
        return msg;
    }
}
