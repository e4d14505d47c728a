/*
 * Starts the host from a prepared titles config and a saved player file, then checks what happens
 * around login and logout. Login clears residual bonuses and groups, re-equips the title after a
 * delay, and expires timed titles. A newcomer is sent the labels of players already online, and
 * logout saves the data with the effects removed. The @BeforeClass method writes its files before
 * the Launcher is created, so the host finds them at startup.
 */
package com.ixvitor.nontitles.titles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.ixvitor.nontitles.HostTest;
import com.ixvitor.nontitles.common.TitleConfig;
import com.ixvitor.nontitles.network.MsgRequestAction;
import com.ixvitor.nontitles.network.MsgSyncEquipped;

import cpw.mods.fml.common.network.simpleimpl.IMessage;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import net.luckperms.api.LuckPermsProvider;
import net.minecraft.entity.player.EntityPlayerMP;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.Launcher;

public class LoginTest extends HostTest {

    private static void write(File f, String text) throws Exception {
        // Creates missing folders, so files under config and the world folder can be written
        // before the host exists.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
    }

    /** Ana left with god_of_wars applied (the server went down) and owns "temp", which expired. */
    @BeforeClass
    public static void startHost() throws Exception {
        // temp expires after 1 day and has no group; god_of_wars carries STR 1.5 and a LuckPerms
        // group.
        write(new File(TMP.getRoot(), "config/nontitles/titles.json"), "{\"titles\": {"
                + "\"god_of_wars\": {\"display\": \"&eGod of Wars\", \"buffs\": {\"STR\": 1.5}, \"rarity\": \"LENDARIO\","
                + " \"luckperms_group\": \"title_god_of_wars\"},"
                + "\"temp\": {\"display\": \"&aTemp\", \"expires_days\": 1}}}");
        // The offline-mode UUID, a name-based UUID of the OfflinePlayer: prefix plus the name,
        // which the later lookup by player UUID must match.
        UUID ana = UUID.nameUUIDFromBytes("OfflinePlayer:Ana".getBytes("UTF-8"));
        write(new File(world(), "players/" + ana + ".json"), "{\"owned\": [\"god_of_wars\", \"temp\"],"
                + " \"equipped\": \"god_of_wars\", \"applied_bonus_stats\": [\"STR\"],"
                + " \"applied_group\": \"title_god_of_wars\", \"owned_at\": {\"temp\": "
                + (System.currentTimeMillis() - 3 * 86400000L) + "}}");
        // With true the host starts with the LuckPerms, Vault and CustomNPC+ integrations, unlike
        // the false used when they are absent.
        host = new Launcher(TMP.getRoot(), true);
    }

    private static PlayerTitleData data(EntityPlayerMP p) {
        return PlayerDataStore.get(p.func_110124_au());
    }

    @Test
    public void loginAfterTheDelayClearsResidualsExpiresAndReequipsQuietly() {
        host.console("nbt Ana jrmcStrI 10");
        EntityPlayerMP ana = host.player("Ana");
        // The same entry that equipping god_of_wars writes; after login it must appear exactly
        // once, so the residual is cleared before the title is applied again.
        persisted(ana).func_74778_a("jrmcAttrBonusstr", "nontitles;*1.5");
        host.console("login Ana");
        // Re-equip waits 40 ticks: nothing is sent after 39, and the first packets come on the
        // 40th.
        host.console("tick 39");
        assertTrue(packets(ana).isEmpty());
        host.console("tick 1");
        assertFalse(packets(ana).isEmpty());
        assertEquals("god_of_wars", data(ana).equipped);
        assertEquals("nontitles;*1.5", persisted(ana).func_74779_i("jrmcAttrBonusstr"));
        assertTrue(LuckPermsProvider.get().getUserManager().getUser(ana.func_110124_au()).data()
                .contains("group.title_god_of_wars"));
        assertFalse(data(ana).owns("temp"));
        // The expiry notice is the only chat, so the re-equip itself posts no message.
        assertEquals("[NONTitles] Seu titulo Temp EXPIROU e foi removido.", chat(ana));
    }

    @Test
    public void aNewcomerIsSentTheLabelsOfThoseOnline() {
        EntityPlayerMP bia = join("Bia");
        host.console("/title equip Bia god_of_wars");
        EntityPlayerMP caio = join("Caio");
        boolean seen = false;
        for (IMessage m : packets(caio)) {
            // Keeps the last matching label if several syncs about the equipping player arrive.
            if (m instanceof MsgSyncEquipped && ((MsgSyncEquipped) m).entityId == bia.func_145782_y()) {
                seen = "&eGod of Wars".equals(((MsgSyncEquipped) m).display);
            }
        }
        assertTrue(seen);
    }

    @Test
    public void withoutAutoReequipTheTitleIsDroppedAtLogin() {
        EntityPlayerMP duda = join("Duda");
        host.console("/title equip Duda god_of_wars");
        host.console("logout Duda");
        // The static flag is restored in finally, so later tests on the shared host still re-equip
        // even if join throws.
        TitleConfig.autoReequipOnLogin = false;
        try {
            join("Duda");
        } finally {
            TitleConfig.autoReequipOnLogin = true;
        }
        // With auto re-equip off, the equip state from before logout is dropped at login.
        assertEquals("", data(duda).equipped);
    }

    @Test
    public void logoutRemovesTheEffectsSavesAndUnloads() throws Exception {
        EntityPlayerMP eva = join("Eva");
        host.console("nbt Eva jrmcStrI 5");
        host.console("/title equip Eva god_of_wars");
        PlayerTitleData before = data(eva);
        host.console("logout Eva");
        // Logout takes off the bonus (NONE) and the LuckPerms group, yet the saved file still
        // names the equipped title, with applied_bonus_stats empty because nothing is left
        // applied.
        assertEquals("NONE", persisted(eva).func_74779_i("jrmcAttrBonusstr"));
        assertFalse(LuckPermsProvider.get().getUserManager().getUser(eva.func_110124_au()).data()
                .contains("group.title_god_of_wars"));
        String saved = new String(Files.readAllBytes(
                new File(world(), "players/" + eva.func_110124_au() + ".json").toPath()), "UTF-8");
        assertTrue(saved.contains("\"equipped\": \"god_of_wars\""));
        assertTrue(saved.contains("\"applied_bonus_stats\": []"));
        // A different object after logout shows that the cached data was unloaded from the store.
        assertNotSame(before, data(eva));
    }

    @Test
    public void equippingAnExpiredTitleRemovesIt() throws Exception {
        EntityPlayerMP fabio = join("Fabio");
        host.console("/title give Fabio temp");
        // Zero so that the toggle below is not held back by a cooldown.
        TitleConfig.actionCooldownMs = 0;
        // One day plus 1 ms back: 86400001 ms exceeds 1 * 86400000, so temp counts as expired when
        // it is next used.
        data(fabio).ownedAt.put("temp", System.currentTimeMillis() - 86400001L);
        chat(fabio);
        request(fabio, MsgRequestAction.ACTION_TOGGLE, "temp");
        assertEquals("[NONTitles] Seu titulo Temp EXPIROU e foi removido.", chat(fabio));
        assertEquals("", data(fabio).equipped);
        assertFalse(data(fabio).owns("temp"));
        // The loss is also written to audit.log in the world folder, tagged EXPIRADO.
        assertTrue(new String(Files.readAllBytes(new File(world(), "audit.log").toPath()), "UTF-8")
                .contains("Fabio perdeu 'temp' (EXPIRADO)"));
    }

    @Test
    public void aReloadDropsTheLabelOfAnEquippedTitleThatExpired() {
        EntityPlayerMP gabi = join("Gabi");
        EntityPlayerMP hugo = join("Hugo");
        host.console("/title give Gabi temp");
        host.console("/title equip Gabi temp");
        // The expiry is pushed past the limit while temp is equipped, so reload must remove it and
        // send an empty label to the other client.
        data(gabi).ownedAt.put("temp", System.currentTimeMillis() - 86400001L);
        packets(hugo);
        host.console("/title reload");
        // Stays null if no label about the equipping player arrives, which fails the assertEquals.
        String label = null;
        for (IMessage m : packets(hugo)) {
            if (m instanceof MsgSyncEquipped && ((MsgSyncEquipped) m).entityId == gabi.func_145782_y()) {
                label = ((MsgSyncEquipped) m).display;
            }
        }
        assertEquals("", label);
        assertFalse(data(gabi).owns("temp"));
    }
}
