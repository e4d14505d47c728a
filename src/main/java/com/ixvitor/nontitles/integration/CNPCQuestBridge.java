package com.ixvitor.nontitles.integration;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.logging.Logger;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;

/**
 * Integração com as QUESTS do CustomNPC+.
 *
 * As quests de um jogador são lidas via reflexão:
 * <pre>
 *   PlayerData.questData  →  PlayerQuestData.finishedQuests  →  Map
 * </pre>
 *
 * TODO(validar): o método {@code hasFinishedQuest} e o campo
 * {@code finishedQuests} precisam ser confirmados contra a versão exata do
 * CustomNPC+. Se o nome do mapa/campo mudar, basta ajustar AQUI.
 */
public final class CNPCQuestBridge {

    private static final Logger LOG = Logger.getLogger("NONTitles");
    private static boolean resolved = false;
    private static boolean present = false;
    private static boolean warnedAbsent = false;

    private CNPCQuestBridge() {
    }

    private static boolean present() {
        // The class lookup runs once per process. Its result is cached even if CustomNPC+ loads
        // later.
        if (!resolved) {
            resolved = true;
            try {
                Class.forName("noppes.npcs.controllers.PlayerDataController");
                present = true;
                LOG.info("[NONTitles] CustomNPC+ detectado — requisitos de QUEST ativos.");
            } catch (Throwable t) {
                present = false;
            }
        }
        // The absence warning is logged once per process, not once per call.
        if (!present && !warnedAbsent) {
            warnedAbsent = true;
            LOG.warning("[NONTitles] CustomNPC+ AUSENTE — requisitos de quest ficam bloqueados.");
        }
        return present;
    }

    /**
     * Jogador já concluiu a quest {@code questId} do CustomNPC+?
     * Lê via PlayerDataController (Instance) → getPlayerData → questData →
     * hasFinishedQuest(int) ou, na falta dele, finishedQuests.
     */
    public static boolean hasCompletedQuest(EntityPlayerMP player, int questId) {
        // Negative quest ids never count as completed.
        if (!present() || questId < 0) return false;
        try {
            Class<?> pdc = Class.forName("noppes.npcs.controllers.PlayerDataController");
            Field instanceField;
            try {
                // "Instance" is tried before "instance". Both are looked up as public fields, and
                // get(null) below requires the field to be static.
                instanceField = pdc.getField("Instance");
            } catch (NoSuchFieldException e) {
                instanceField = pdc.getField("instance");
            }
            Object controller = instanceField.get(null);
            Object playerData = pdc.getMethod("getPlayerData", EntityPlayer.class).invoke(controller, player);

            Field questDataField = playerData.getClass().getField("questData");
            Object questData = questDataField.get(playerData);

            // Preferência: método hasFinishedQuest(int) se existir
            try {
                Object r = questData.getClass().getMethod("hasFinishedQuest", int.class).invoke(questData, questId);
                // A null or non-Boolean result counts as not finished.
                return Boolean.TRUE.equals(r);
            } catch (NoSuchMethodException ignored) {
            }

            // Fallback: campo finishedQuests (mapa indexado pelo id da quest)
            Field finishedField = questData.getClass().getField("finishedQuests");
            Map<?, ?> finished = (Map<?, ?>) finishedField.get(questData);
            // questId is boxed to Integer here, so this matches only when the map keys are
            // Integer.
            return finished != null && finished.containsKey(questId);
        } catch (Throwable t) {
            LOG.warning("[NONTitles] Falha lendo quests do CNPC+ (veja TODO no CNPCQuestBridge): " + t);
            return false;
        }
    }
}
