package com.ixvitor.nontitles.integration;

import com.ixvitor.nontitles.common.Messages;
import com.ixvitor.nontitles.util.TextUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;

/**
 * Ponte para os Bonus Attributes do JRMCore (DBC+NC) via NBT.
 *
 * Formato: a chave guarda um STRING de entradas separadas por {@code |},
 * cada uma {@code nome;*mult} (ex.: {@code nome;*mult|nome2;*mult2}).
 * Ler/regravar/limpar NUNCA mexe nas entradas de outros mods.
 */
public final class DBCBridge {

    private static final Logger LOG = Logger.getLogger("NONTitles");
    /**
     * removeOwnEntries matches on this name followed by ';'. Entries written under a different
     * name would no longer be recognized or removed.
     */
    private static final String BONUS_NAME = "nontitles";

    // Chaves de Bonus Attributes do JRMCore, por atributo.
    private static final Map<String, String> BONUS_KEYS = new LinkedHashMap<String, String>();
    static {
        BONUS_KEYS.put("STR", "jrmcAttrBonusstr");
        BONUS_KEYS.put("DEX", "jrmcAttrBonusdex");
        BONUS_KEYS.put("CON", "jrmcAttrBonuscon");
        BONUS_KEYS.put("WIL", "jrmcAttrBonuswil");
        BONUS_KEYS.put("MND", "jrmcAttrBonusmnd");
        BONUS_KEYS.put("SPI", "jrmcAttrBonusspi");
    }

    /** Chave dos níveis de atributo no NBT persistido do jogador (JRMCore, jrmcXxxI). */
    private static final Map<String, String> NBT_KEYS = new LinkedHashMap<String, String>();
    static {
        NBT_KEYS.put("STR", "jrmcStrI");
        NBT_KEYS.put("DEX", "jrmcDexI");
        NBT_KEYS.put("CON", "jrmcCnsI"); // Constitution
        NBT_KEYS.put("WIL", "jrmcWilI");
        NBT_KEYS.put("MND", "jrmcIntI"); // Mind
        NBT_KEYS.put("SPI", "jrmcCncI"); // Spirit
    }

    /**
     * Chaves candidatas do TP do jogador, em ordem de preferência: usa-se a
     * primeira que existir no NBT.
     */
    private static final String[] TP_KEYS = {"jrmcTpint", "jrmcTp"};

    /** Último total de TP visto por jogador (uuid → valor) para detectar ganhos. */
    private static final Map<UUID, Integer> LAST_TP = new ConcurrentHashMap<UUID, Integer>();
    /** TP acumulado extra ainda não anunciado (para a notificação agregada). */
    private static final Map<UUID, Integer> PENDING_EXTRA = new ConcurrentHashMap<UUID, Integer>();
    /** Timestamp da última notificação de TP por jogador (throttle de chat). */
    private static final Map<UUID, Long> LAST_NOTIFY = new ConcurrentHashMap<UUID, Long>();
    private static final long NOTIFY_INTERVAL_MS = 5000L;

    /**
     * This is one flag for the whole process, so the missing-stats warning appears once, not once
     * per player.
     */
    private static boolean warned = false;

    private DBCBridge() {
    }

    /**
     * FORÇA o sistema de Bonus Attributes do JRMCore para ON.
     *
     * Os buffs dos títulos só aplicam através desse sistema; ele é ligado via
     * reflexão no campo {@code JRMCoreConfig.JRMCABonusOn} (e, se existir,
     * {@code cJRMCABonusOn}).
     */
    public static void enableBonusSystem() {
        try {
            Class<?> cfg = Class.forName("JinRyuu.JRMCore.JRMCoreConfig");
            // The null target works because the field is static.
            cfg.getField("JRMCABonusOn").setBoolean(null, true);
            try {
                cfg.getField("cJRMCABonusOn").setBoolean(null, true);
            } catch (Throwable ignored) {
                // campo opcional; best-effort
            }
            LOG.info("[NONTitles] Bonus Attributes do JRMCore FORCADO para ON (buffs de titulo ativos).");
        } catch (Throwable t) {
            LOG.warning("[NONTitles] Nao consegui ligar o Bonus Attributes do JRMCore: " + t
                    + " — ative na mao no config do NCCore (JRMCABonusOn=true).");
        }
    }

    /** Retorna/cria o bloco PlayerPersisted do jogador. */
    private static NBTTagCompound persisted(EntityPlayer player) {
        NBTTagCompound base = player.getEntityData();
        if (!base.func_74764_b("PlayerPersisted")) {
            base.func_74782_a("PlayerPersisted", new NBTTagCompound());
        }
        return base.func_74775_l("PlayerPersisted");
    }

    /** Sanidade: player com dados do DBC+ (STR persistida). */
    public static boolean isPresent(EntityPlayerMP player) {
        // Going through persisted() creates an empty PlayerPersisted block when it is missing,
        // even if this returns false.
        return persisted(player).func_74764_b(NBT_KEYS.get("STR"));
    }

    /**
     * Aplica multiplicadores de bonus (entrada nontitles;*mult).
     * Re-aplicar NÃO stacka (remove a própria antes de regravar).
     */
    public static List<String> applyMultipliers(EntityPlayerMP player, Map<String, Double> buffs) {
        List<String> applied = new ArrayList<String>();
        // Empty buffs return before the presence check, so no warning is logged in that case.
        if (buffs.isEmpty()) {
            return applied;
        }
        if (!isPresent(player)) {
            if (!warned) {
                warned = true;
                LOG.warning("[NONTitles] Stats do NC/JRMCore nao encontrados. Buffs de titulo desativados.");
            }
            return applied;
        }
        NBTTagCompound nbt = persisted(player);
        for (Map.Entry<String, Double> e : buffs.entrySet()) {
            String key = BONUS_KEYS.get(e.getKey());
            double mult = e.getValue();
            // A multiplier of exactly 1.0 writes nothing for that stat, and any own entry already
            // there is left as it is.
            if (key == null || mult == 1.0) {
                continue;
            }
            List<String> entries = parseBonusList(nbt.func_74779_i(key));
            // Dropping our old entry first keeps exactly one nontitles entry per stat. Entries
            // from other mods keep their order.
            removeOwnEntries(entries); // não acumular multiplicador sobre o antigo
            // The double is concatenated as Java prints it. For example, 1.5 produces
            // "nontitles;*1.5" and 2 produces "nontitles;*2.0".
            entries.add(BONUS_NAME + ";*" + mult);
            nbt.func_74778_a(key, joinBonusList(entries));
            applied.add(e.getKey());
        }
        return applied;
    }

    /** Remove SÓ a nossa entrada dos stats informados. */
    public static void removeBonuses(EntityPlayerMP player, List<String> stats) {
        NBTTagCompound nbt = persisted(player);
        for (String stat : stats) {
            String key = BONUS_KEYS.get(stat);
            if (key == null) {
                continue;
            }
            List<String> entries = parseBonusList(nbt.func_74779_i(key));
            removeOwnEntries(entries);
            nbt.func_74778_a(key, joinBonusList(entries));
        }
    }

    public static void removeAllBonuses(EntityPlayerMP player) {
        removeBonuses(player, new ArrayList<String>(BONUS_KEYS.keySet()));
    }

    private static List<String> parseBonusList(String raw) {
        List<String> out = new ArrayList<String>();
        if (raw == null || raw.isEmpty() || raw.equals("NONE") || raw.equals("n")) {
            return out;
        }
        // Empty segments, such as the one between the pipes in "a||b", are dropped.
        for (String part : raw.split("\\|")) { // regex: "|" literal
            if (!part.isEmpty()) {
                out.add(part);
            }
        }
        return out;
    }

    /** Remove só entradas com o NOSSO nome (não mexe nos de outros mods). */
    private static void removeOwnEntries(List<String> entries) {
        Iterator<String> it = entries.iterator();
        while (it.hasNext()) {
            if (it.next().startsWith(BONUS_NAME + ";")) {
                it.remove();
            }
        }
    }

    private static String joinBonusList(List<String> entries) {
        // An empty list is stored as "NONE", which parseBonusList reads back as empty.
        if (entries.isEmpty()) {
            return "NONE";
        }
        StringBuilder sb = new StringBuilder();
        for (String e : entries) {
            if (sb.length() > 0) {
                sb.append('|');
            }
            sb.append(e);
        }
        return sb.toString();
    }

    /**
     * Lê as entradas de bonus ATUAIS dos atributos (raw) — inclui as de TODOS
     * os mods, não só as nossas.
     */
    public static Map<String, String> readBonusStrings(EntityPlayerMP player) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        NBTTagCompound nbt = persisted(player);
        for (Map.Entry<String, String> e : BONUS_KEYS.entrySet()) {
            String v = nbt.func_74779_i(e.getValue());
            if (v != null && !v.isEmpty() && !v.equals("NONE") && !v.equals("n")) {
                out.put(e.getKey(), v);
            }
        }
        return out;
    }

    /**
     * Subtrai os deltas informados diretamente da chave de nível do atributo
     * ({@code jrmcXxxI}), sem deixar o valor abaixo de 1.
     */
    public static void removeDeltas(EntityPlayerMP player, Map<String, Integer> deltas) {
        NBTTagCompound nbt = persisted(player);
        for (Map.Entry<String, Integer> e : deltas.entrySet()) {
            String key = NBT_KEYS.get(e.getKey());
            if (key == null) {
                continue;
            }
            // Example: a level of 5 with a delta of 8 gives -3, which is stored as 1.
            int restored = nbt.func_74762_e(key) - e.getValue();
            if (restored < 1) {
                restored = 1;
            }
            nbt.func_74768_a(key, restored);
        }
    }

    /**
     * Lê os NÍVEIS de atributo atuais.
     * Retorna map STR→valor. Não regrava nada.
     */
    public static Map<String, Integer> readStats(EntityPlayerMP player) {
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        // Without a STR level key the result is an empty map, not a map of zeros.
        if (!isPresent(player)) {
            return out;
        }
        NBTTagCompound nbt = persisted(player);
        for (Map.Entry<String, String> e : NBT_KEYS.entrySet()) {
            out.put(e.getKey(), nbt.func_74762_e(e.getValue()));
        }
        return out;
    }

    // ------------------------------------------------------------------
    // Boost de TP ganho (passivo): a cada intervalo lê o TP atual, compara
    // com o último visto, e se houve GANHO positivo adiciona o excedente
    // conforme o multiplicador do título (valor inteiro, round).
    // ------------------------------------------------------------------

    /** Chave de TP atualmente usada pelo jogador (a primeira que existir), ou null. */
    private static String tpKey(NBTTagCompound nbt) {
        for (String k : TP_KEYS) {
            // When both keys exist, "jrmcTpint" is used.
            if (nbt.func_74764_b(k)) {
                return k;
            }
        }
        return null;
    }

    /**
     * Marca o TP atual como baseline (sem pagar bônus sobre o acumulado),
     * para que só o TP GANHO a partir daqui seja multiplicado.
     */
    public static void resetTpMarker(EntityPlayerMP player) {
        NBTTagCompound nbt = persisted(player);
        String key = tpKey(nbt);
        if (key != null) {
            LAST_TP.put(player.func_110124_au(), nbt.func_74762_e(key));
        } else {
            // Removing the baseline makes the next tick start a fresh one, so TP gained in between
            // is not boosted.
            LAST_TP.remove(player.func_110124_au());
        }
    }

    /** Limpa o estado de TP do jogador. */
    public static void clearTpMarker(UUID uuid) {
        LAST_TP.remove(uuid);
        PENDING_EXTRA.remove(uuid);
        // All three maps are cleared together, so any unsent extra TP is discarded without a
        // message.
        LAST_NOTIFY.remove(uuid);
    }

    /**
     * Um tick do boost de TP para o jogador com o multiplicador do título
     * equipado. Detecta o GANHO desde a última observação na chave de TP,
     * aplica round((mult-1)*ganho) como extra e acumula para o chat agregado.
     */
    public static void tickTpBoost(EntityPlayerMP player, double mult) {
        // This returns before any baseline update, so LAST_TP is left untouched while the
        // multiplier is 1.0.
        if (mult == 1.0) {
            return;
        }
        NBTTagCompound nbt = persisted(player);
        String key = tpKey(nbt);
        if (key == null) {
            return; // sem chave de TP — aguarda
        }
        UUID id = player.func_110124_au();

        int current = nbt.func_74762_e(key);
        Integer last = LAST_TP.get(id);
        if (last == null) { // primeira observação: estabelece baseline
            LAST_TP.put(id, current);
            return;
        }

        // If the gain is zero or negative, for example because TP was spent, the baseline simply
        // moves to the current value.
        int gained = current - last.intValue();
        if (gained > 0) {
            // Example: a gain of 10 with mult 1.5 gives round(5.0) = 5 extra. With mult 1.04 it
            // gives round(0.4) = 0, and that fraction is never carried over. Multipliers below 1
            // give negative values, which are skipped.
            int extra = (int) Math.round(gained * (mult - 1.0));
            if (extra > 0) {
                current += extra;
                nbt.func_74768_a(key, current);
                Integer pend = PENDING_EXTRA.get(id);
                PENDING_EXTRA.put(id, (pend == null ? 0 : pend) + extra);
            }
        }
        // The baseline includes the extra just written, so the next tick does not count the bonus
        // as a new gain.
        LAST_TP.put(id, current);
        // This runs even without a gain, so a backlog held back by the throttle is sent on a later
        // tick.
        notifyPendingExtra(player);
    }

    /**
     * Notificação agregada: manda {@code tp_boost} (argumento {tp}) no máximo
     * 1×/{@link #NOTIFY_INTERVAL_MS}. Zera o acumulado na hora para não repetir.
     */
    private static void notifyPendingExtra(EntityPlayerMP player) {
        UUID id = player.func_110124_au();
        Integer pend = PENDING_EXTRA.get(id);
        if (pend == null || pend <= 0) {
            return;
        }
        long now = System.currentTimeMillis();
        Long last = LAST_NOTIFY.get(id);
        // Inside the 5000 ms window the pending amount keeps growing and is sent as one total
        // later.
        if (last != null && (now - last) < NOTIFY_INTERVAL_MS) {
            return; // ainda acumulando; não spamma no chat
        }
        LAST_NOTIFY.put(id, now);
        // The pending total is cleared before sending, so a throw from the message call does not
        // cause the same amount to be sent twice.
        PENDING_EXTRA.remove(id);
        TextUtil.msg(player,
                Messages.get("tp_boost", "tp", String.valueOf(pend)));
    }
}
