/*
 * Checks what equipping titles changes on a shared host: the JRMCore attribute-bonus strings in
 * the player's NBT, the LuckPerms group and prefix nodes, and the MsgSyncEquipped label sent to
 * other clients. It also checks the chat broadcast when a high-rarity title is given.
 */
package com.ixvitor.nontitles.titles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvitor.nontitles.HostTest;
import com.ixvitor.nontitles.network.MsgSyncEquipped;

import cpw.mods.fml.common.network.simpleimpl.IMessage;

import JinRyuu.JRMCore.JRMCoreConfig;

import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.data.NodeMap;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;

import org.junit.Test;

public class EquipEffectsTest extends HostTest {

    private static NodeMap nodes(EntityPlayerMP p) {
        // Asks the LuckPerms API on every call, so each assertion sees the user's current nodes.
        return LuckPermsProvider.get().getUserManager().getUser(p.func_110124_au()).data();
    }

    @Test
    public void bonusEntriesComeAndGoWithoutTouchingOtherMods() {
        assertTrue(JRMCoreConfig.JRMCABonusOn);
        EntityPlayerMP ana = join("Ana");
        host.console("nbt Ana jrmcStrI 10");
        NBTTagCompound nbt = persisted(ana);
        // An entry from another mod is seeded before equipping; the mod's own entry must be
        // appended after a | and later removed, leaving this entry untouched.
        nbt.func_74778_a("jrmcAttrBonusstr", "outro;*2.0");

        host.console("/title equip Ana god_of_wars");
        // god_of_wars gives STR 1.5 and CON 1.2; a stat with no earlier entries holds only the
        // mod's own entry.
        assertEquals("outro;*2.0|nontitles;*1.5", nbt.func_74779_i("jrmcAttrBonusstr"));
        assertEquals("nontitles;*1.2", nbt.func_74779_i("jrmcAttrBonuscon"));
        host.console("/title edit god_of_wars buff STR 2");
        // Editing the buff of an equipped title rewrites the wearer's entry at once, so 1.5
        // becomes 2.0.
        assertEquals("outro;*2.0|nontitles;*2.0", nbt.func_74779_i("jrmcAttrBonusstr"));

        host.console("/title unequip Ana");
        assertEquals("outro;*2.0", nbt.func_74779_i("jrmcAttrBonusstr"));
        // A stat left with no entries reads NONE, not an empty string.
        assertEquals("NONE", nbt.func_74779_i("jrmcAttrBonuscon"));
        // The base strength set by the nbt command stays at 10 throughout; only the bonus strings
        // change.
        assertEquals(10, nbt.func_74762_e("jrmcStrI"));
    }

    @Test
    public void luckPermsGroupAndPrefixFollowTheEquippedTitle() {
        EntityPlayerMP bia = join("Bia");
        host.console("/title equip Bia god_of_wars");
        assertTrue(nodes(bia).contains("group.title_god_of_wars"));
        // The prefix node sits at weight 100 and wraps the display name in colour codes, ending
        // with a reset.
        assertTrue(nodes(bia).contains("prefix.100.\u00a78[\u00a7eGod of Wars\u00a78] \u00a7r"));
        host.console("/title equip Bia chunin");
        // Equipping over another title swaps the groups in one step: the old group is gone and the
        // new one is present.
        assertTrue(chat(bia).contains("Voce trocou o titulo God of Wars pelo titulo Chunin."));
        assertFalse(nodes(bia).contains("group.title_god_of_wars"));
        assertTrue(nodes(bia).contains("group.title_chunin"));
        host.console("/title unequip Bia");
        assertFalse(nodes(bia).contains("group.title_chunin"));
        assertFalse(nodes(bia).contains("prefix.100.\u00a78[\u00a7bChunin\u00a78] \u00a7r"));
    }

    @Test
    public void theEquippedLabelGoesToEveryClient() {
        EntityPlayerMP caio = join("Caio");
        EntityPlayerMP duda = join("Duda");
        packets(duda);
        host.console("/title equip Caio chunin");
        host.console("/title unequip Caio");
        String labels = "";
        for (IMessage m : packets(duda)) {
            // The cast fails the test if any other packet reaches the watching player, so only
            // label syncs about the equipping player may arrive.
            MsgSyncEquipped e = (MsgSyncEquipped) m;
            assertEquals(caio.func_145782_y(), e.entityId);
            labels += "[" + e.display + "]";
        }
        // One label per change: the Chunin display with its & colour code on equip, then an empty
        // label on unequip.
        assertEquals("[&bChunin][]", labels);
    }

    @Test
    public void unlocksAreAnnouncedFromTheRarityThresholdUp() {
        EntityPlayerMP eva = join("Eva");
        join("Fabio");
        host.console("/title give Fabio chunin");
        // Chunin is below the announcement rarity threshold, while the Lendario title God of Wars
        // is at or above it.
        assertFalse(chat(eva).contains("conquistou"));
        host.console("/title give Fabio god_of_wars");
        assertEquals("[NONTitles] Fabio conquistou o titulo Lendario God of Wars!", chat(eva));
    }
}
