/*
 * Reaches a Vault economy through Bukkit's services manager by reflection and uses it for
 * balances, deposits and withdrawals keyed by the player's name string. economy() resolves the
 * provider once, caches it and logs its absence once. Given a multiplier, tickMoneyBoost pays the
 * boost share of balance growth since the previous reading, which it tracks in LAST_BAL. Paid
 * amounts collect in PENDING_EXTRA, and notifyPendingExtra announces them at most once per
 * NOTIFY_INTERVAL_MS. resetMoneyMarker and clearMoneyMarker manage that per-player state.
 */
package com.ixvitor.nontitles.integration;

import com.ixvitor.nontitles.common.Messages;
import com.ixvitor.nontitles.util.TextUtil;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import net.minecraft.entity.player.EntityPlayerMP;

public final class VaultBridge {

    private static final Logger LOG = Logger.getLogger("NONTitles");

    /**
     * Cached economy provider; it is null when Bukkit, Vault or a registration is missing.
     * resolved makes the lookup run only once, and warnedAbsent keeps the absence warning to one
     * log line.
     */
    private static Object economy;
    private static boolean resolved = false;
    private static boolean warnedAbsent = false;

    private VaultBridge() {}

    private static Object economy() {
        if (!resolved) {
            resolved = true;
            try {
                Class<?> bukkit = Class.forName("org.bukkit.Bukkit");
                Object server = bukkit.getMethod("getServer").invoke(null);
                Object services = server.getClass().getMethod("getServicesManager").invoke(server);
                Class<?> ecoClass = Class.forName("net.milkbowl.vault.economy.Economy");
                Object registration = services.getClass().getMethod("getRegistration", Class.class)
                        .invoke(services, ecoClass);
                // A missing registration leaves economy null without throwing, and the check below
                // still reports it as absent.
                if (registration != null) {
                    economy = registration.getClass().getMethod("getProvider").invoke(registration);
                    LOG.info("[NONTitles] Vault/Economy detectado — LOJA DE TITULOS ATIVA.");
                }
            } catch (Throwable t) {
                economy = null;
            }
        }
        if (economy == null && !warnedAbsent) {
            warnedAbsent = true;
            LOG.warning("[NONTitles] Vault AUSENTE — compra de titulos DESATIVADA.");
        }
        return economy;
    }

    public static boolean isPresent() {
        return economy() != null;
    }

    /**
     * Uses the name-based getBalance(String). Returns 0.0 on absence, which looks the same as an
     * empty account, and NaN on error, which is never enough for a price nor taken as a balance.
     */
    public static double balance(EntityPlayerMP player) {
        Object eco = economy();
        if (eco == null) return 0.0;
        try {
            Method m = eco.getClass().getMethod("getBalance", String.class);
            return ((Number) m.invoke(eco, player.func_70005_c_())).doubleValue();
        } catch (Throwable t) {
            return Double.NaN;
        }
    }

    public static boolean deposit(EntityPlayerMP player, double amount) {
        Object eco = economy();
        if (eco == null) return false;
        try {
            // Success is taken from the response's transactionSuccess, not from the call
            // returning, so a refused deposit reports false.
            Method m = eco.getClass().getMethod("depositPlayer", String.class, double.class);
            Object response = m.invoke(eco, player.func_70005_c_(), amount);
            return (Boolean) response.getClass().getMethod("transactionSuccess").invoke(response);
        } catch (Throwable t) {
            LOG.warning("[NONTitles] Vault deposit falhou: " + t);
            return false;
        }
    }

    /**
     * Per-player balance marker: the balance last seen by tickMoneyBoost or resetMoneyMarker, used
     * as the baseline for measuring gains.
     */
    private static final Map<UUID, Double> LAST_BAL    = new ConcurrentHashMap<>();
    /**
     * Boost money already paid but not yet announced, summed across ticks until notifyPendingExtra
     * sends it.
     */
    private static final Map<UUID, Double> PENDING_EXTRA = new ConcurrentHashMap<>();
    /**
     * Time in milliseconds of the last boost announcement per player, used to space messages
     * NOTIFY_INTERVAL_MS apart.
     */
    private static final Map<UUID, Long>   LAST_NOTIFY = new ConcurrentHashMap<>();
    private static final long NOTIFY_INTERVAL_MS = 5_000L;

    /**
     * Moves the baseline to the current balance so that money gained before this call is never
     * boosted. If the balance reads NaN, NaN is stored; the next tick then computes a NaN gain,
     * which is not above zero, and simply replaces the marker.
     */
    public static void resetMoneyMarker(EntityPlayerMP player) {
        if (isPresent()) {
            LAST_BAL.put(player.func_110124_au(), balance(player));
        } else {
            LAST_BAL.remove(player.func_110124_au());
        }
    }

    /**
     * Drops all three per-player entries, including any boost total that has not been announced
     * yet.
     */
    public static void clearMoneyMarker(UUID uuid) {
        LAST_BAL.remove(uuid);
        PENDING_EXTRA.remove(uuid);
        LAST_NOTIFY.remove(uuid);
    }

    // Pays the boost share of any balance gain since the last tick.
    public static void tickMoneyBoost(EntityPlayerMP player, double mult) {
        if (mult == 1.0 || !isPresent()) return;
        UUID id = player.func_110124_au();
        double current = balance(player);
        // A failed read keeps the marker, so the gain is counted once the balance reads again.
        if (Double.isNaN(current)) return;
        // The first reading only sets the baseline, so no boost is paid for it.
        Double last = LAST_BAL.get(id);
        if (last == null) {
            LAST_BAL.put(id, current);
            return;
        }
        double gained = current - last;
        if (gained > 0) {
            // Example: last 100, current 150 and mult 1.5 give gained 50 and extra round(50 * 0.5
            // * 100) / 100 = 25.0. A mult below 1 makes extra negative, so nothing is deposited or
            // taken.
            double extra = Math.round(gained * (mult - 1.0) * 100.0) / 100.0;
            if (extra > 0 && deposit(player, extra)) {
                // Adding the deposit to current before storing the marker keeps the boost itself
                // from counting as a gain on the next tick, where it would be boosted again.
                current += extra;
                Double pend = PENDING_EXTRA.get(id);
                PENDING_EXTRA.put(id, (pend == null ? 0 : pend) + extra);
            }
        }
        // The marker moves forward even when nothing was paid, so each gain is considered once and
        // any drop in balance becomes the new baseline.
        LAST_BAL.put(id, current);
        notifyPendingExtra(player);
    }

    private static void notifyPendingExtra(EntityPlayerMP player) {
        UUID id = player.func_110124_au();
        Double pend = PENDING_EXTRA.get(id);
        if (pend == null || pend <= 0) return;
        long now = System.currentTimeMillis();
        Long last = LAST_NOTIFY.get(id);
        // Within the interval the pending total stays in place and keeps growing, so several
        // boosts inside five seconds arrive as one message.
        if (last != null && now - last < NOTIFY_INTERVAL_MS) return;
        LAST_NOTIFY.put(id, now);
        PENDING_EXTRA.remove(id);
        // Whole totals print without decimals, e.g. 25.0 as "25"; others are rounded to two
        // places, so a floating sum like 0.30000000000000004 prints as "0.3".
        String amount = pend == Math.floor(pend)
                ? String.valueOf(pend.longValue())
                : String.valueOf(Math.round(pend * 100.0) / 100.0);
        TextUtil.msg(player, Messages.get("money_boost", "money", amount));
    }

    public static boolean withdraw(EntityPlayerMP player, double amount) {
        Object eco = economy();
        if (eco == null) return false;
        try {
            String name = player.func_70005_c_();
            Method has = eco.getClass().getMethod("has", String.class, double.class);
            // Checks has first and returns false without attempting the withdrawal when the
            // balance is short.
            if (!(Boolean) has.invoke(eco, name, amount)) return false;
            Method withdraw = eco.getClass().getMethod("withdrawPlayer", String.class, double.class);
            Object response = withdraw.invoke(eco, name, amount);
            return (Boolean) response.getClass().getMethod("transactionSuccess").invoke(response);
        } catch (Throwable t) {
            LOG.warning("[NONTitles] Vault withdraw falhou: " + t);
            return false;
        }
    }
}
