/*
 * Loads titles.json into static setting fields and the title map held by TitleManager, and writes
 * both back. load must run first, because it sets the file that save and writeAtomic use; if the
 * file is missing, it first writes a sample default. Settings come from a top-level
 * auto_reequip_on_login key and from a settings block, which is read later and so wins. save
 * rebuilds the whole document from the current fields and TitleManager.allTitles(). It then copies
 * the old file to titles.json.bak and writes through a temp file that is moved over the target.
 */
package com.ixvitor.nontitles.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvitor.nontitles.titles.Title;
import com.ixvitor.nontitles.titles.TitleManager;
import com.ixvitor.nontitles.titles.TitleRarity;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Carrega / salva o {@code titles.json}.
 *
 * Regras:
 *  - a leitura usa o JsonParser (lenient), que aceita comentários {@code //}.
 *  - {@link #save()} grava atômico (tmp → rename) e mantém .bak.
 *  - Parse ruim de um título NÃO derruba os outros: o erro é isolado e
 *    logado. Se o arquivo inteiro não parsear, mantemos o último bom.
 */
public final class TitleConfig {

    private static final Logger LOG = Logger.getLogger("NONTitles");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /**
     * Set by load and read by save, writeDefault and writeAtomic. While it is null, save returns
     * without writing.
     */
    private static File file;

    /** Bloco settings (defaults caso o JSON não tenha o bloco). */
    public static boolean autoReequipOnLogin = true;
    /**
     * These defaults hold only until the first load. load overwrites a field only when its key is
     * present, so removing a key from the JSON keeps the value from the previous load.
     */
    public static long actionCooldownMs = 2000L;
    public static int nametagDistance = 64;
    public static double nametagHeight = 0.55D;
    public static int tpBoostIntervalTicks = 20; // 1 s
    public static TitleRarity announceMinRarity = TitleRarity.LENDARIO;
    public static boolean announceEnabled = true;

    private TitleConfig() {
    }

    public static void load(File configDir) {
        file = new File(configDir, "titles.json");
        // If writing the default fails, it is only logged. The FileReader below then throws on the
        // missing file, and the outer catch keeps the current titles.
        if (!file.exists()) {
            writeDefault();
        }

        // Titles are collected into a fresh map and handed to TitleManager only after the whole
        // file has been read. Any exception before setTitles therefore leaves the previous set in
        // place.
        Map<String, Title> titles = new LinkedHashMap<String, Title>();
        try {
            // Lenient: aceita comentários (titles.json).
            FileReader reader = new FileReader(file);
            JsonObject root;
            try {
                root = new JsonParser().parse(reader).getAsJsonObject();
            } finally {
                reader.close();
            }

            // writeDefault puts this key at the top level, while save writes it inside settings.
            // Both spots are accepted, and the settings one is applied second.
            if (root.has("auto_reequip_on_login")) {
                autoReequipOnLogin = root.get("auto_reequip_on_login").getAsBoolean();
            }
            if (root.has("settings")) { // suporte a bloco settings no JSON
                JsonObject st = root.getAsJsonObject("settings");
                if (st.has("auto_reequip_on_login")) autoReequipOnLogin = st.get("auto_reequip_on_login").getAsBoolean();
                if (st.has("action_cooldown_ms")) actionCooldownMs = st.get("action_cooldown_ms").getAsLong();
                if (st.has("nametag_distance")) nametagDistance = st.get("nametag_distance").getAsInt();
                if (st.has("nametag_height")) nametagHeight = st.get("nametag_height").getAsDouble();
                if (st.has("tp_boost_interval_ticks")) tpBoostIntervalTicks = st.get("tp_boost_interval_ticks").getAsInt();
                if (st.has("announce_min_rarity")) {
                    String v = st.get("announce_min_rarity").getAsString();
                    // Any casing of OFF, such as "off", disables announcements and leaves
                    // announceMinRarity at its previous value. Any other string goes through
                    // TitleRarity.parse.
                    announceEnabled = !v.equalsIgnoreCase("OFF");
                    if (announceEnabled) announceMinRarity = TitleRarity.parse(v);
                }
            }
            // Messages are loaded between settings and titles. An exception thrown here also skips
            // the title load via the outer catch.
            Messages.load(configDir);

            // Gson returns null when "titles" is absent. The empty map is then still passed to
            // setTitles, which clears every loaded title.
            JsonObject titlesObj = root.getAsJsonObject("titles");
            if (titlesObj != null) {
                for (Map.Entry<String, JsonElement> e : titlesObj.entrySet()) {
                    try {
                        // Map keys are lowercased, but fromJson receives the original key. With
                        // "Chunin" and "chunin" both present, the later entry overwrites the
                        // earlier one.
                        titles.put(e.getKey().toLowerCase(),
                                Title.fromJson(e.getKey(), e.getValue().getAsJsonObject()));
                    } catch (Exception ex) {
                        LOG.warning("[NONTitles] TITULO INVALIDO no titles.json: '" + e.getKey()
                                + "' -> " + ex.getMessage());
                    }
                }
            }
            TitleManager.setTitles(titles);
            LOG.info("[NONTitles] " + titles.size() + " titulo(s) carregado(s) de " + file.getName());
        } catch (Exception ex) {
            // TitleManager mantém o último estado bom (não foi sobrescrito).
            LOG.severe("[NONTitles] FALHA AO LER titles.json (mantendo titulos atuais): " + ex);
        }
    }

    /** Grava titles.json atomicamente com backup .bak. */
    public static synchronized void save() {
        if (file == null) return;

        // backup do anterior antes de sobrescrever
        if (file.exists()) {
            try {
                // A failed backup only warns, and the save still goes ahead. Each save replaces
                // the previous .bak, so it holds just the file from before the latest save.
                Files.copy(file.toPath(),
                        new File(file.getParentFile(), "titles.json.bak").toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException ex) {
                LOG.warning("[NONTitles] Falha criando titles.json.bak: " + ex);
            }
        }

        JsonObject root = new JsonObject();
        JsonObject st = new JsonObject();
        st.addProperty("auto_reequip_on_login", autoReequipOnLogin);
        st.addProperty("action_cooldown_ms", actionCooldownMs);
        st.addProperty("nametag_distance", nametagDistance);
        st.addProperty("nametag_height", nametagHeight);
        st.addProperty("tp_boost_interval_ticks", tpBoostIntervalTicks);
        // This mirrors the parsing in load: a disabled announcement is written as "OFF" and is
        // read back as announceEnabled false.
        st.addProperty("announce_min_rarity", announceEnabled ? announceMinRarity.name() : "OFF");
        root.add("settings", st);
        JsonObject titlesObj = new JsonObject();
        for (Title t : TitleManager.allTitles()) {
            // Entries are keyed by t.id as stored, not by the lowercased map key used in load.
            titlesObj.add(t.id, t.toJson());
        }
        root.add("titles", titlesObj);

        writeAtomic(root);
    }

    private static void writeDefault() {
        // Exemplos mínimos mostrando o formato.
        String def = "{\n"
                + "  \"auto_reequip_on_login\": true,\n"
                + "  \"titles\": {\n"
                + "    \"god_of_wars\": {\n"
                + "      \"display\": \"&eGod of Wars\",\n"
                + "      \"lore\": [\"&7Titulo lendario forjado em batalha.\"],\n"
                + "      \"buffs\": { \"STR\": 1.5, \"CON\": 1.2 },\n"
                + "      \"rarity\": \"LENDARIO\",\n"
                + "      \"luckperms_group\": \"title_god_of_wars\",\n"
                + "      \"luckperms_prefix\": \"&8[&eGod of Wars&8] &r\",\n"
                + "      \"prefix_weight\": 100,\n"
                + "      \"price\": 500000,\n"
                + "      \"click_sound\": true\n"
                + "    },\n"
                + "    \"chunin\": {\n"
                + "      \"display\": \"&bChunin\",\n"
                + "      \"lore\": [\"&7Aprovado no Exame Chunin.\"],\n"
                + "      \"buffs\": { \"DEX\": 1.1, \"WIL\": 1.1 },\n"
                + "      \"rarity\": \"RARO\",\n"
                + "      \"luckperms_group\": \"title_chunin\",\n"
                + "      \"luckperms_prefix\": \"&8[&bChunin&8] &r\",\n"
                + "      \"requirements\": [\n"
                + "        { \"type\": \"quest\", \"quest_id\": 12, \"display\": \"Exame Chunin\" },\n"
                + "        { \"type\": \"rank\", \"group\": \"genin\", \"display\": \"Genin\" }\n"
                + "      ],\n"
                + "      \"click_sound\": true\n"
                + "    },\n"
                + "    \"sombra_da_folha\": {\n"
                + "      \"display\": \"&2Sombra da Folha\",\n"
                + "      \"lore\": [\"&7Concedido pela staff em eventos.\"],\n"
                + "      \"buffs\": { \"SPI\": 1.3 },\n"
                + "      \"rarity\": \"EPICO\",\n"
                + "      \"luckperms_prefix\": \"&8[&2Sombra&8] &r\",\n"
                + "      \"hidden\": true,\n"
                + "      \"click_sound\": true\n"
                + "    }\n"
                + "  }\n"
                + "}\n";
        try {
            // The literal is parsed and then re-serialized by writeAtomic. The file on disk
            // therefore gets Gson's pretty-printed layout, not the layout of this string.
            JsonObject root = new JsonParser().parse(def).getAsJsonObject();
            writeAtomic(root);
            LOG.info("[NONTitles] titles.json padrao criado em " + file.getAbsolutePath());
        } catch (Exception ex) {
            LOG.severe("[NONTitles] Falha criando titles.json padrao: " + ex);
        }
    }

    /** tmp → rename (atômico o bastante no mesmo filesystem). */
    private static void writeAtomic(JsonObject root) {
        // The temp file sits beside the target, so the move stays within one directory. If the
        // write or the ATOMIC_MOVE throws an IOException, it is logged and the existing
        // titles.json is left as it was.
        File tmp = new File(file.getParentFile(), file.getName() + ".tmp");
        try {
            // gravar via escritor próprio (saída legível; a entrada é lenient)
            FileWriter w = new FileWriter(tmp);
            try {
                GSON.toJson(root, w);
            } finally {
                w.close();
            }
            // tmp -> destino, trocado de uma vez: nunca fica sem titles.json
            Files.move(tmp.toPath(), file.toPath(),
                    StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException ex) {
            LOG.severe("[NONTitles] FALHA AO SALVAR titles.json: " + ex);
        }
    }
}
