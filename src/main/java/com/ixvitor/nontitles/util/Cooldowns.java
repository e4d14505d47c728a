package com.ixvitor.nontitles.util;

import com.ixvitor.nontitles.common.TitleConfig;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cooldown leve entre acoes por jogador.
 * Puramente em memoria.
 */
public final class Cooldowns {

    private static final Map<UUID, Long> LAST_ACTION = new ConcurrentHashMap<UUID, Long>();

    private Cooldowns() {
    }

    /**
     * Verifica o cooldown e, se passou, registra a nova acao.
     *
     * @return true se a acao pode prosseguir (e o cooldown foi renovado).
     */
    public static boolean tryUse(UUID uuid) {
        long now = System.currentTimeMillis();
        Long last = LAST_ACTION.get(uuid);
        // A player's first action always passes; the limit is read on each call, so config changes
        // apply at once.
        if (last != null && (now - last) < TitleConfig.actionCooldownMs) {
            return false;
        }
        // Rejected attempts do not renew the timestamp.
        LAST_ACTION.put(uuid, now);
        return true;
    }

    public static void clear(UUID uuid) {
        LAST_ACTION.remove(uuid);
    }
}
