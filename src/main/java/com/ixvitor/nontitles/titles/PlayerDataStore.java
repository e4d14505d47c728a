/*
 * Keeps per-player title data as one JSON file per UUID under the world's NONTitles/players
 * folder, with an in-memory cache in front. init must run first: it sets the folder, clears the
 * cache, starts AuditLog and recounts equipped titles. Before init, save does nothing and get
 * hands out empty data. get loads and caches on first access, save writes one player and saveAll
 * writes every cached one.
 */
package com.ixvitor.nontitles.titles;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvitor.nontitles.util.AuditLog;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import net.minecraft.server.MinecraftServer;

public final class PlayerDataStore {

    private static final Logger LOG = Logger.getLogger("NONTitles");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * An entry stays until unload, even when it was created empty.
     */
    private static final Map<UUID, PlayerTitleData> CACHE = new ConcurrentHashMap<UUID, PlayerTitleData>();

    private static File dir;

    private PlayerDataStore() {}

    public static void init(MinecraftServer server) {
        File worldDir = server.field_71305_c[0].func_72860_G().func_75765_b();
        dir = new File(worldDir, "NONTitles/players");
        if (!dir.exists()) dir.mkdirs();
        CACHE.clear();
        AuditLog.init(worldDir);

        // Reconta quantos jogadores equiparam cada título, a partir dos arquivos salvos.
        Map<String, Integer> counts = new HashMap<String, Integer>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Only names ending in .json count, so leftover .json.tmp files from save are
                // skipped.
                if (!f.getName().endsWith(".json")) continue;
                try {
                    FileReader r = new FileReader(f);
                    try {
                        JsonObject o = new JsonParser().parse(r).getAsJsonObject();
                        if (o.has("equipped")) {
                            String eq = o.get("equipped").getAsString();
                            if (!eq.isEmpty()) {
                                Integer n = counts.get(eq);
                                // Example: files equipping "a", "a" and "" yield {a=2}. Empty
                                // values and unreadable files add nothing.
                                counts.put(eq, (n == null ? 0 : n) + 1);
                            }
                        }
                    } finally { r.close(); }
                } catch (Exception ignored) { }
            }
        }
        TitleManager.initEquipCounts(counts);
    }

    public static PlayerTitleData get(UUID uuid) {
        PlayerTitleData d = CACHE.get(uuid);
        if (d == null) {
            d = loadFromDisk(uuid);
            // A missing or corrupt file still caches fresh data, so the next save overwrites that
            // file.
            CACHE.put(uuid, d);
        }
        return d;
    }

    public static void save(PlayerTitleData data) {
        if (dir == null) return;
        File f   = new File(dir, data.uuid.toString() + ".json");
        File tmp = new File(dir, data.uuid.toString() + ".json.tmp");
        try {
            FileWriter w = new FileWriter(tmp);
            try { GSON.toJson(data.toJson(), w); } finally { w.close(); }
            // The JSON goes to a .tmp file first and is then moved over the real one, so a write
            // error leaves the previous file in place.
            Files.move(tmp.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException ex) {
            LOG.severe("[NONTitles] FALHA salvando dados de " + data.uuid + ": " + ex);
        }
    }

    public static void saveAll() {
        for (PlayerTitleData d : CACHE.values()) save(d);
    }

    /**
     * Does not save, so a player's changes are lost unless save runs first.
     */
    public static void unload(UUID uuid) { CACHE.remove(uuid); }

    private static PlayerTitleData loadFromDisk(UUID uuid) {
        if (dir != null) {
            File f = new File(dir, uuid.toString() + ".json");
            if (f.exists()) {
                try {
                    FileReader r = new FileReader(f);
                    try {
                        JsonObject o = new JsonParser().parse(r).getAsJsonObject();
                        return PlayerTitleData.fromJson(uuid, o);
                    } finally {
                        r.close();
                    }
                } catch (Exception ex) {
                    // Any parse or type error, such as a non-numeric delta, ends here and the
                    // player starts with empty data.
                    LOG.severe("[NONTitles] Dados corrompidos de " + uuid + ", iniciando vazio: " + ex);
                }
            }
        }
        return new PlayerTitleData(uuid);
    }
}
