/*
 * Starts the host with its second argument false and a java.util.logging handler on the NONTitles
 * logger. It then checks that a console command can still equip a title while the shop refuses a
 * purchase. It also checks that no bonus effects are applied and that a quest check answers false.
 * Finally it checks that the log reports each missing integration.
 */
package com.ixvitor.nontitles.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvitor.nontitles.HostTest;
import com.ixvitor.nontitles.network.MsgRequestAction;
import com.ixvitor.nontitles.titles.PlayerDataStore;
import com.ixvitor.nontitles.titles.PlayerTitleData;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.minecraft.entity.player.EntityPlayerMP;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.Launcher;

/** The host without the CustomNPC+, LuckPerms and Vault stand-ins started. */
public class NoPluginsTest extends HostTest {
    private static final List<String> LOG = new ArrayList<String>();

    @BeforeClass
    public static void startHost() throws Exception {
        // The handler is attached before the Launcher is built, so messages logged while the host
        // starts up also reach LOG.
        Logger.getLogger("NONTitles").addHandler(new Handler() {
            @Override public void publish(LogRecord r) { LOG.add(r.getMessage()); }
            @Override public void flush() {}
            @Override public void close() {}
        });
        host = new Launcher(TMP.getRoot(), false);
    }

    @Test
    public void titlesWorkWithoutThePluginsAndTheirAbsenceIsLogged() {
        EntityPlayerMP ana = join("Ana");
        request(ana, MsgRequestAction.ACTION_UNLOCK, "god_of_wars");
        assertEquals("[NONTitles] A LOJA DE TITULOS esta indisponivel no momento.", chat(ana));
        host.console("/title equip Ana god_of_wars");
        PlayerTitleData d = PlayerDataStore.get(ana.func_110124_au());
        assertEquals("god_of_wars", d.equipped);
        assertFalse(d.hasAppliedEffects());
        // With no quest plugin, the lookup must answer false rather than throw; the failure shows
        // up only as the last log line checked below.
        assertFalse(CNPCQuestBridge.hasCompletedQuest(ana, 12));
        // Joining the messages lets each contains check find its text wherever it fell in the log
        // order.
        String log = String.join("\n", LOG);
        assertTrue(log.contains("Vault AUSENTE"));
        assertTrue(log.contains("LuckPerms AUSENTE"));
        assertTrue(log.contains("Stats do NC/JRMCore nao encontrados"));
        assertTrue(log.contains("Falha lendo quests do CNPC+"));
    }
}
