/*
 * Checks that stopping the host takes off a player's JRMCore bonus and LuckPerms group, while the
 * saved file still keeps the equipped title.
 */
package com.ixvitor.nontitles.titles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvitor.nontitles.HostTest;

import java.io.File;
import java.nio.file.Files;

import net.minecraft.entity.player.EntityPlayerMP;

import org.junit.Test;

public class ServerStopTest extends HostTest {

    @Test
    public void stoppingRemovesEveryonesEffectsAndSavesTheTitleKept() throws Exception {
        EntityPlayerMP ana = join("Ana");
        host.console("nbt Ana jrmcStrI 10");
        host.console("/title equip Ana god_of_wars");
        host.stop();
        assertEquals("NONE", persisted(ana).func_74779_i("jrmcAttrBonusstr"));
        String saved = new String(Files.readAllBytes(
                new File(world(), "players/" + ana.func_110124_au() + ".json").toPath()), "UTF-8");
        // The equipped title is kept, while applied_group is emptied because the group was removed
        // before saving.
        assertTrue(saved.contains("\"equipped\": \"god_of_wars\""));
        assertTrue(saved.contains("\"applied_group\": \"\""));
    }
}
