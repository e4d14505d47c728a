/*
 * Checks the periodic extra TP and money of an equipped title with tp_mult and money_mult of 1.5
 * on a 20-tick interval. Each payout is half of what the player gained since the last check, and a
 * notice goes to chat when something is paid. A Vault economy is registered whose balance read can
 * be made to throw, to see that a failed read pays nothing.
 */
package com.ixvitor.nontitles.integration;

import static org.junit.Assert.assertEquals;

import com.ixvitor.nontitles.HostTest;

import java.io.File;
import java.nio.file.Files;

import net.milkbowl.vault.economy.Economy;
import net.minecraft.entity.player.EntityPlayerMP;

import org.bukkit.Bukkit;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.Launcher;

public class BoostTest extends HostTest {

    /**
     * Has the same name as HostTest.startHost, so this one runs in its place. It writes
     * titles.json before the host starts so the first load reads it, and registers the economy
     * afterwards.
     */
    @BeforeClass
    public static void startHost() throws Exception {
        File titles = new File(TMP.getRoot(), "config/nontitles/titles.json");
        titles.getParentFile().mkdirs();
        Files.write(titles.toPath(), ("{\"settings\": {\"tp_boost_interval_ticks\": 20}, \"titles\": {"
                + "\"turbo\": {\"display\": \"&bTurbo\", \"tp_mult\": 1.5, \"money_mult\": 1.5}}}").getBytes("UTF-8"));
        host = new Launcher(TMP.getRoot(), true);
        Bukkit.getServer().getServicesManager().register(Economy.class, new FlakyEconomy());
    }

    /** An economy whose balance can be made to fail for a while. */
    public static class FlakyEconomy extends Economy {
        /**
         * While set, every balance read throws, as an unavailable economy would.
         */
        static boolean down;

        @Override
        public double getBalance(String player) {
            if (down) throw new IllegalStateException("economia fora do ar");
            return super.getBalance(player);
        }
    }

    @Test
    public void gainsAreBoostedOnTheIntervalAndTheNoticeIsPooled() {
        // Starting TP and money are set before login, so they are the baseline the boost measures
        // gains from.
        host.console("nbt Ana jrmcTpint 100");
        host.console("money Ana 100");
        EntityPlayerMP ana = join("Ana");
        host.console("/title equip Ana turbo");
        chat(ana);

        host.console("nbt Ana jrmcTpint 110");
        host.console("money Ana 140");
        host.console("tick 19");
        assertEquals(110, persisted(ana).func_74762_e("jrmcTpint"));
        host.console("tick 1");
        // Nothing is paid at tick 19, only at tick 20. TP rose from 100 to 110, so 1.5 pays half
        // of the +10, and 110 + 5 = 115. Money rose from 100 to 140, so half of +40 is +20, giving
        // 160.
        assertEquals(115, persisted(ana).func_74762_e("jrmcTpint"));
        assertEquals(160, VaultBridge.balance(ana), 0);
        assertEquals("[NONTitles] +5 TP extra do seu titulo!\n[NONTitles] +$20 extra do seu titulo!", chat(ana));

        host.console("nbt Ana jrmcTpint 125");
        host.console("tick 20");
        // The baseline is now 115. A rise to 125 is +10, so 5 extra gives 130, and nothing new is
        // posted in chat.
        assertEquals(130, persisted(ana).func_74762_e("jrmcTpint"));
        assertEquals("", chat(ana));
    }

    @Test
    public void aFailedBalanceReadPaysNothing() {
        host.console("money Bia 100");
        EntityPlayerMP bia = join("Bia");
        host.console("/title equip Bia turbo");
        FlakyEconomy.down = true;
        host.console("tick 20");
        FlakyEconomy.down = false;
        host.console("tick 20");
        // The balance read fails during the first interval and the balance never changes after
        // that, so nothing is paid and it stays at 100.
        assertEquals(100, VaultBridge.balance(bia), 0);
    }
}
