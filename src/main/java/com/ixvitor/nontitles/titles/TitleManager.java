package com.ixvitor.nontitles.titles;

import com.ixvitor.nontitles.common.Messages;
import com.ixvitor.nontitles.common.TitleConfig;
import com.ixvitor.nontitles.integration.CNPCQuestBridge;
import com.ixvitor.nontitles.integration.DBCBridge;
import com.ixvitor.nontitles.integration.LuckPermsBridge;
import com.ixvitor.nontitles.integration.VaultBridge;
import com.ixvitor.nontitles.network.NetworkHandler;
import com.ixvitor.nontitles.util.AuditLog;
import com.ixvitor.nontitles.util.Cooldowns;
import com.ixvitor.nontitles.util.TextUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;

/**
 * Holds the title catalog and the per-title equip counts in static state. Every method here reads
 * and writes the data returned by PlayerDataStore.get, and most of them save it right away.
 */
public final class TitleManager {

    private static final Logger LOG = Logger.getLogger("NONTitles");
    /**
     * registerTitle and removeTitle build a copy and then swap the reference, so a reader always
     * sees either the whole old map or the whole new one. They never see a half-updated map.
     */
    private static volatile Map<String, Title> titles = new LinkedHashMap<String, Title>();

    /** Quantos jogadores têm cada título equipado. */
    private static final Map<String, Integer> EQUIP_COUNTS = new ConcurrentHashMap<String, Integer>();

    private TitleManager() {}

    /** Substitui as contagens de equipados pelas informadas. */
    public static void initEquipCounts(Map<String, Integer> counts) {
        // This replaces the counts rather than merging into them. Any id not in counts reads as 0
        // afterwards.
        EQUIP_COUNTS.clear();
        EQUIP_COUNTS.putAll(counts);
    }

    public static int equippedCount(String titleId) {
        Integer n = EQUIP_COUNTS.get(titleId);
        return n == null ? 0 : n.intValue();
    }

    /** Marca/desmarca o título equipado atualizando as contagens. */
    private static void setEquipped(PlayerTitleData d, String newId) {
        // The count for the old title is lowered only when something was equipped. It is floored
        // at 0, so a count of 0 stays at 0 and never goes negative.
        if (d.equipped != null && !d.equipped.isEmpty()) {
            Integer n = EQUIP_COUNTS.get(d.equipped);
            EQUIP_COUNTS.put(d.equipped, Math.max(0, (n == null ? 0 : n.intValue()) - 1));
        }
        // A null id becomes "", so after this call equipped is never null.
        d.equipped = newId == null ? "" : newId;
        if (!d.equipped.isEmpty()) {
            Integer n = EQUIP_COUNTS.get(d.equipped);
            EQUIP_COUNTS.put(d.equipped, (n == null ? 0 : n.intValue()) + 1);
        }
    }

    public static void setTitles(Map<String, Title> newTitles) {
        // The map is used exactly as given. Changes the caller makes to it later are visible to
        // every reader.
        titles = newTitles; // atomic swap
    }

    public static Title get(String id) {
        // The id is lowercased before lookup, so a catalog key is found here only if it is all
        // lowercase.
        return id == null ? null : titles.get(id.toLowerCase());
    }

    public static Collection<Title> allTitles() {
        // This is a view of the map in place at the time of the call. A later swap is not
        // reflected in it.
        return titles.values();
    }

    /** Lista ordenada por raridade (desc) e nome. */
    public static List<Title> sortedTitles() {
        List<Title> list = new ArrayList<Title>(titles.values());
        Collections.sort(list, new Comparator<Title>() {
            @Override
            public int compare(Title a, Title b) {
                // Subtracting b from a gives descending order. Order values run from 0 to 5, so
                // the subtraction cannot overflow. For example, MITICO (5) sorts before RARO (2).
                int r = b.rarity.order - a.rarity.order;
                if (r != 0) return r;
                return a.plainName().compareToIgnoreCase(b.plainName());
            }
        });
        return list;
    }

    /** Registra um título novo em memória. */
    public static boolean registerTitle(Title t) {
        // A duplicate id returns false and leaves the catalog unchanged.
        if (titles.containsKey(t.id)) return false;
        Map<String, Title> copy = new LinkedHashMap<String, Title>(titles);
        copy.put(t.id, t);
        titles = copy;
        return true;
    }

    /** Remove um título do catálogo e tira dos donos online. */
    public static boolean removeTitle(String id) {
        // The id is lowercased to match catalog keys the same way get does.
        id = id.toLowerCase();
        if (!titles.containsKey(id)) return false;
        // Only online players are touched here. Offline owners keep the id in their stored data.
        for (EntityPlayerMP p : onlinePlayers()) {
            PlayerTitleData d = PlayerDataStore.get(p.func_110124_au());
            if (id.equals(d.equipped)) {
                unequip(p, true);
            }
            if (d.owned.remove(id)) {
                PlayerDataStore.save(d);
            }
        }
        // The catalog is swapped last, so unequip in the loop above can still use get to find the
        // display name.
        Map<String, Title> copy = new LinkedHashMap<String, Title>(titles);
        copy.remove(id);
        titles = copy;
        return true;
    }

    /** Entrega um título ao jogador. Não equipa. */
    public static boolean give(final EntityPlayerMP player, final Title title) {
        PlayerTitleData d = PlayerDataStore.get(player.func_110124_au());
        // If add reports no change, the player already owned the title. In that case nothing is
        // saved, synced or announced.
        if (!d.owned.add(title.id)) {
            return false; // já possuía
        }
        // This timestamp starts the expiry clock that isExpired and daysLeft measure from.
        d.ownedAt.put(title.id, System.currentTimeMillis());
        PlayerDataStore.save(d);
        NetworkHandler.syncTitlesTo(player);
        // The announcement goes to every online player, the receiver included, when announcements
        // are enabled and the rarity is at or above the configured minimum.
        if (TitleConfig.announceEnabled && title.rarity.order >= TitleConfig.announceMinRarity.order) {
            String msg = Messages.get("announce_unlock", "player", player.func_70005_c_(),
                    "rarity", title.rarity.pretty(), "title", title.display);
            for (EntityPlayerMP p : onlinePlayers()) {
                TextUtil.msg(p, msg);
            }
        }
        return true;
    }

    // ---------------- Expiração ----------------

    /** O título já expirou para o jogador? (títulos sem data de posse começam a contar agora) */
    public static boolean isExpired(PlayerTitleData d, Title t) {
        // An expiresDays value of zero or less means the title never expires.
        if (t.expiresDays <= 0) return false;
        Long at = d.ownedAt.get(t.id);
        // Even though this method looks like a read, it has a side effect. A missing timestamp is
        // written and saved, so the clock starts at the first check.
        if (at == null) {
            // registro retroativo: começa a contar agora
            d.ownedAt.put(t.id, System.currentTimeMillis());
            PlayerDataStore.save(d);
            return false;
        }
        // The cast to long comes before the multiply. Without it, int arithmetic would overflow
        // above 24 days: 25 × 86400000 = 2,160,000,000. The comparison is strict, so the exact
        // boundary still counts as valid.
        return (System.currentTimeMillis() - at) > (long) t.expiresDays * 86400000L;
    }

    /** Dias restantes até expirar (-1 se permanente). */
    public static int daysLeft(PlayerTitleData d, Title t) {
        if (t.expiresDays <= 0) return -1;
        Long at = d.ownedAt.get(t.id);
        // A missing timestamp reports the full period and, unlike isExpired, does not record one.
        if (at == null) return t.expiresDays;
        long left = (at + (long) t.expiresDays * 86400000L) - System.currentTimeMillis();
        // Integer division drops partial days, so 1.9 days left shows as 1. A past-due title is
        // clamped to 0.
        return (int) Math.max(0, left / 86400000L);
    }

    /** Remove um título expirado do dono (desequipa se necessário). */
    private static void expire(EntityPlayerMP player, PlayerTitleData d, Title t, boolean quiet) {
        // The title is unequipped while it is still owned, so its effects are removed before
        // ownership is dropped.
        if (t.id.equals(d.equipped)) unequip(player, true);
        d.owned.remove(t.id);
        d.ownedAt.remove(t.id);
        PlayerDataStore.save(d);
        AuditLog.log(player.func_70005_c_() + " perdeu '" + t.id + "' (EXPIRADO)");
        if (!quiet) TextUtil.msg(player, Messages.get("expired", "title", t.display));
        NetworkHandler.syncTitlesTo(player);
    }

    /** Verifica/expira todos os títulos do jogador. */
    public static void checkExpiry(EntityPlayerMP player) {
        PlayerTitleData d = PlayerDataStore.get(player.func_110124_au());
        // The loop runs over a copy because expire removes entries from d.owned during iteration.
        for (String id : new ArrayList<String>(d.owned)) {
            Title t = get(id);
            // Ids that are no longer in the catalog are skipped and kept as owned.
            if (t != null && isExpired(d, t)) {
                expire(player, d, t, false);
            }
        }
    }

    /** Remove (tira) um título do jogador. Desequipa se for o atual. */
    public static boolean take(EntityPlayerMP player, Title title) {
        PlayerTitleData d = PlayerDataStore.get(player.func_110124_au());
        if (!d.owns(title.id)) return false;
        if (title.id.equals(d.equipped)) {
            unequip(player, true);
        }
        d.owned.remove(title.id);
        PlayerDataStore.save(d);
        NetworkHandler.syncTitlesTo(player);
        return true;
    }

    // ---------------- Equipar ----------------

    /**
     * Equipa um título para o jogador. Aplica efeitos e sincroniza com todos.
     * Se já estiver equipado e aplicado, não faz nada. Antes de aplicar,
     * remove os efeitos do anterior (só o equipado está ativo).
     */
    public static boolean equip(EntityPlayerMP player, Title title, boolean quiet) {
        PlayerTitleData d = PlayerDataStore.get(player.func_110124_au());

        if (!d.owns(title.id)) {
            if (!quiet) TextUtil.msg(player, Messages.get("equip_not_owned", "title", title.display));
            return false;
        }

        // Título expirado não pode ser usado.
        if (isExpired(d, title)) {
            // isExpired may have just recorded a missing timestamp. A title that has really
            // expired is removed here, not equipped.
            expire(player, d, title, quiet);
            return false;
        }

        // Já está equipado e aplicado? Nada a fazer.
        if (title.id.equals(d.equipped) && d.hasAppliedEffects()) {
            // This is skipped only when effects are also applied. A title that is equipped but has
            // no effects applied (as after login cleanup) falls through and is reapplied.
            if (!quiet) TextUtil.msg(player, Messages.get("equip_already", "title", title.display));
            return false;
        }

        // This is captured before removeAppliedEffects and setEquipped change d. The old display
        // falls back to the raw id if that title has left the catalog.
        boolean swapped = d.hasEquipped() && !title.id.equals(d.equipped);
        String oldDisplay = null;
        if (swapped) {
            Title old = get(d.equipped);
            oldDisplay = old != null ? old.display : d.equipped;
        }

        // Limpa efeitos anteriores (se houver) antes de aplicar o novo.
        removeAppliedEffects(player, d);

        // Aplica novos efeitos e guarda o que foi aplicado.
        List<String> bonusStats = DBCBridge.applyMultipliers(player, title.buffs);
        // This records exactly which bonuses were applied, so removeAppliedEffects can undo them
        // later.
        d.appliedBonusStats.clear();
        d.appliedBonusStats.addAll(bonusStats);
        // Multiplicadores novos começam a contar agora.
        if (title.tpMult != 1.0) DBCBridge.resetTpMarker(player);
        if (title.moneyMult != 1.0) VaultBridge.resetMoneyMarker(player);

        // The group is recorded only when addGroup succeeds, so removal undoes only groups this
        // method added.
        if (!title.luckpermsGroup.isEmpty() && LuckPermsBridge.addGroup(player, title.luckpermsGroup)) {
            d.appliedGroup = title.luckpermsGroup;
        }
        if (!title.luckpermsPrefix.isEmpty()) {
            String node = LuckPermsBridge.addPrefix(player, title.luckpermsPrefix, title.prefixWeight);
            if (node != null) d.appliedPrefixNode = node;
        }

        // Marca como equipado.
        setEquipped(d, title.id);
        // setEquipped runs after the effects are applied and raises the new title's count by one.
        PlayerDataStore.save(d);
        AuditLog.log(player.func_70005_c_() + " EQUIPOU '" + title.id + "'");

        // Sincroniza o título equipado para todos.
        NetworkHandler.broadcastEquipped(player, title.display);
        NetworkHandler.syncTitlesTo(player);

        if (!quiet) {
            // Efeito visual/sonoro opcional.
            if (!title.equipSound.isEmpty()) {
                player.field_70170_p.func_72956_a(player, title.equipSound, 1.0F, 1.0F);
            }
            // Particles appear only for LENDARIO and above, and only when the world is a
            // WorldServer.
            if (title.rarity.order >= TitleRarity.LENDARIO.order
                    && player.field_70170_p instanceof WorldServer) {
                ((WorldServer) player.field_70170_p).func_147487_a("fireworksSpark",
                        player.field_70165_t, player.field_70163_u + 1.0, player.field_70161_v,
                        40, 0.5, 1.0, 0.5, 0.15);
            }
        }

        if (!quiet) {
            if (swapped) {
                TextUtil.msg(player, Messages.get("equip_swapped", "old", oldDisplay, "title", title.display));
            }
            String buffs = title.buffSummary();
            if (buffs.isEmpty()) {
                TextUtil.msg(player, Messages.get("equip_activated_nobuff", "title", title.display));
            } else {
                TextUtil.msg(player, Messages.get("equip_activated", "title", title.display, "buffs", buffs));
            }
        }
        return true;
    }

    /** Remove o título equipado: tira nametag e nunca deixa efeito residual. */
    public static boolean unequip(EntityPlayerMP player, boolean quiet) {
        PlayerTitleData d = PlayerDataStore.get(player.func_110124_au());
        // If a title is equipped or effects are recorded, the method carries on and clears them.
        // Leftover effects with no equipped title still get removed.
        if (!d.hasEquipped() && !d.hasAppliedEffects()) {
            return false;
        }
        Title t = get(d.equipped);
        // display may be "" when nothing was equipped. The message below is skipped in that case.
        String display = t != null ? t.display : d.equipped;
        String idBefore = d.equipped;
        removeAppliedEffects(player, d);
        // Limpa o título equipado.
        setEquipped(d, "");
        PlayerDataStore.save(d);
        AuditLog.log(player.func_70005_c_() + " DESEQUIPOU '" + idBefore + "'");
        // Avisa todos tirarem a tag + atualiza a lista.
        NetworkHandler.broadcastEquipped(player, "");
        NetworkHandler.syncTitlesTo(player);

        if (!quiet && display != null && !display.isEmpty()) {
            TextUtil.msg(player, Messages.get("unequip", "title", display));
        }
        return true;
    }

    private static void removeAppliedEffects(EntityPlayerMP player, PlayerTitleData d) {
        // This undoes only what d records as applied. Tracking markers are cleared
        // unconditionally, even for multipliers of 1.0.
        if (!d.appliedDeltas.isEmpty()) {
            DBCBridge.removeDeltas(player, d.appliedDeltas);
        }
        if (!d.appliedBonusStats.isEmpty()) {
            DBCBridge.removeBonuses(player, d.appliedBonusStats);
        }
        // Zera os marcadores de tracking dos multiplicadores.
        DBCBridge.clearTpMarker(player.func_110124_au());
        VaultBridge.clearMoneyMarker(player.func_110124_au());
        if (!d.appliedGroup.isEmpty()) {
            LuckPermsBridge.removeGroup(player, d.appliedGroup);
        }
        if (!d.appliedPrefixNode.isEmpty()) {
            LuckPermsBridge.removeNode(player, d.appliedPrefixNode);
        }
        // The record is cleared only after every removal call, so d still holds the group and node
        // names while the calls above need them.
        d.clearApplied();
        PlayerDataStore.save(d);
    }

    // ---------------- Requisitos ----------------

    /** Todos os requisitos estão cumpridos? */
    public static boolean requirementsMet(EntityPlayerMP player, Title title) {
        // The requirements are combined with AND. The first unmet requirement stops the check.
        for (TitleRequirement r : title.requirements) {
            if (!requirementMet(player, r)) return false;
        }
        return true; // vacuamente true se não houver requisitos
    }

    /** Um requisito específico está cumprido? */
    public static boolean requirementMet(EntityPlayerMP player, TitleRequirement r) {
        switch (r.type) {
            case QUEST:
                return CNPCQuestBridge.hasCompletedQuest(player, r.questId);
            case RANK:
                return LuckPermsBridge.inGroup(player, r.group);
            default:
                // An unhandled requirement type always counts as unmet.
                return false;
        }
    }

    /**
     * Jogador tenta desbloquear o título. Checa requisitos e debita o
     * preço (se houver).
     */
    public static boolean tryUnlock(EntityPlayerMP player, Title title) {
        PlayerTitleData d = PlayerDataStore.get(player.func_110124_au());

        // Already owning the title returns false without any message.
        if (d.owns(title.id)) {
            return false; // já possui
        }

        // 1) Requisitos (quests/ranks)
        if (!requirementsMet(player, title)) {
            TextUtil.msg(player, Messages.get("requirements_not_met", "title", title.display));
            return false;
        }

        // 2) Custo (se houver preço, debita via Vault)
        if (title.price > 0) {
            // A price of zero or less counts as free, and the free branch below needs no Vault.
            if (!VaultBridge.isPresent()) {
                TextUtil.msg(player, Messages.get("buy_shop_unavailable"));
                return false;
            }
            if (!VaultBridge.withdraw(player, title.price)) {
                TextUtil.msg(player, Messages.get("buy_no_money",
                        "price", Title.trim(title.price), "title", title.display));
                return false;
            }
            TextUtil.msg(player, Messages.get("buy_success",
                    "title", title.display, "price", Title.trim(title.price)));
            AuditLog.log(player.func_70005_c_() + " COMPROU '" + title.id
                    + "' por $" + Title.trim(title.price));
        } else {
            TextUtil.msg(player, Messages.get("unlock_success", "title", title.display));
            AuditLog.log(player.func_70005_c_() + " DESBLOQUEOU '" + title.id + "' (requisitos cumpridos)");
        }

        // The success message and audit entry are written before give records ownership.
        give(player, title);
        return true;
    }

    // ---------------- Eventos de conexão/reload ----------------

    /** No login: limpa residuais, expira vencidos, e recoloca o título anterior. */
    public static void onLogin(EntityPlayerMP player, boolean autoReequip) {
        PlayerTitleData d = PlayerDataStore.get(player.func_110124_au());

        // Um jogador logado não pode ter efeitos aplicados (evita bônus duplicado).
        if (d.hasAppliedEffects()) {
            // Effects still recorded from before this login are cleared. That way, equip below
            // applies them only once.
            removeAppliedEffects(player, d);
        }

        // Expira títulos vencidos.
        checkExpiry(player);

        // checkExpiry has already run, so an equipped title that expired is no longer equipped at
        // this point. If autoReequip is true and nothing is equipped, nothing changes.
        if (autoReequip && d.hasEquipped()) {
            Title t = get(d.equipped);
            if (t != null && d.owns(t.id)) {
                equip(player, t, true); // quiet: sem spam de chat ao logar
            } else {
                setEquipped(d, ""); // título sumiu do catálogo ou não é mais dele
                PlayerDataStore.save(d);
            }
        } else if (!autoReequip) {
            setEquipped(d, "");
            PlayerDataStore.save(d);
        }

        // manda catálogo + quem está equipado.
        NetworkHandler.syncTitlesTo(player);
        // This sends the equipped titles of the other players to the one who just logged in.
        NetworkHandler.syncAllEquippedTo(player);
    }

    /** No logout: remove qualquer efeito aplicado e descarrega os dados do jogador. */
    public static void onLogout(EntityPlayerMP player) {
        PlayerTitleData d = PlayerDataStore.get(player.func_110124_au());
        // Effects are removed while the equipped id is kept, so the next login can reequip it.
        removeAppliedEffects(player, d);
        PlayerDataStore.save(d);
        // The data is unloaded only after it has been saved.
        PlayerDataStore.unload(player.func_110124_au());
        Cooldowns.clear(player.func_110124_au());
    }

    /**
     * Reaplica o título equipado de cada jogador online, mas só se ele ainda
     * existir E o jogador ainda o possuir. Caso contrário, tira o título.
     */
    public static void revalidateOnline() {
        for (EntityPlayerMP p : onlinePlayers()) {
            PlayerTitleData d = PlayerDataStore.get(p.func_110124_au());
            if (d.hasEquipped()) {
                Title t = get(d.equipped);
                if (t != null && d.owns(t.id)) {
                    // Reapplying picks up changes to the catalog, such as new buffs for the same
                    // id.
                    equipRefresh(p, t);
                } else {
                    // Título removido ou não possuído → remove do jogador.
                    unequip(p, true);
                    TextUtil.msg(p, Messages.get("equipped_removed_by_staff"));
                }
            }
            // Atualiza o que o cliente vê.
            NetworkHandler.syncTitlesTo(p);
        }
    }

    /** Reequipa o mesmo título: limpa os efeitos aplicados e reaplica. */
    private static void equipRefresh(EntityPlayerMP player, Title title) {
        PlayerTitleData d = PlayerDataStore.get(player.func_110124_au());
        // Limpa o estado aplicado ANTES de reaplicar (evita somar duas vezes).
        removeAppliedEffects(player, d);
        // Clearing the title first gets equip past its "already equipped" check. It also keeps the
        // counts balanced: 3 goes to 2 here, then back to 3 in equip.
        setEquipped(d, "");
        // equip fails here only when the title has expired; expire no longer sees it equipped, so
        // the label is taken down here.
        if (!equip(player, title, true)) NetworkHandler.broadcastEquipped(player, "");
    }

    /** Remove os efeitos de todos os jogadores online. */
    public static void unequipAllOnline(String reason) {
        for (EntityPlayerMP p : onlinePlayers()) {
            PlayerTitleData d = PlayerDataStore.get(p.func_110124_au());
            // Only effects are removed. The equipped id and equip counts stay as they are, and
            // nothing is reapplied.
            removeAppliedEffects(p, d);
            PlayerDataStore.save(d);
        }
        LOG.info("[NONTitles] Efeitos removidos de todos os onlines (" + reason + ").");
    }

    public static List<EntityPlayerMP> onlinePlayers() {
        MinecraftServer srv = MinecraftServer.func_71276_C();
        // With no server running, this returns an empty list.
        if (srv == null) return Collections.emptyList();
        // This is a copy, so callers iterate over a snapshot of the player list.
        return new ArrayList<EntityPlayerMP>(srv.func_71203_ab().field_72404_b);
    }
}
