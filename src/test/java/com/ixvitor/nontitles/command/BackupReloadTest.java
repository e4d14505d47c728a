/*
 * Runs /title backup and /title reload from the console against the config folder under the
 * temporary root. The backup file appears only once a change is saved, and restoring loads that
 * file in place of the current titles. Reload reads titles.json as it is now on disk. A player
 * whose equipped title no longer exists is unequipped and told in chat.
 */
package com.ixvitor.nontitles.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixvitor.nontitles.HostTest;
import com.ixvitor.nontitles.titles.PlayerDataStore;
import com.ixvitor.nontitles.titles.TitleManager;

import java.io.File;
import java.nio.file.Files;

import net.minecraft.entity.player.EntityPlayerMP;

import org.junit.Test;

public class BackupReloadTest extends HostTest {

    @Test
    public void backupRestoreAndReloadFollowTheFileOnDisk() throws Exception {
        File config = new File(TMP.getRoot(), "config/nontitles");
        host.console("/title backup");
        assertTrue(console().contains("Nenhum backup ainda"));
        host.console("/title backup restore");
        // Restore with no titles.json.bak on disk only reports that nothing exists.
        assertEquals("[NONTitles] Nao existe backup ainda (titles.json.bak).", console());

        host.console("/title create passageiro");
        host.console("/title backup");
        assertTrue(console().contains("BACKUP DISPONIVEL"));
        host.console("/title backup restore");
        // The backup holds the titles as they were before passageiro was saved, three of them, so
        // restoring drops passageiro.
        assertTrue(console().contains("BACKUP RESTAURADO. 3 titulo(s) carregado(s)."));
        assertNull(TitleManager.get("passageiro"));

        EntityPlayerMP ana = join("Ana");
        host.console("/title equip Ana chunin");
        // Replaces the file with a single title, so chunin, which the player has equipped,
        // disappears on reload.
        Files.write(new File(config, "titles.json").toPath(),
                "{\"titles\": {\"unico\": {\"display\": \"&aUnico\"}}}".getBytes("UTF-8"));
        // Empties the console and chat buffers, so the assertions that follow see only the
        // reload's output.
        console();
        chat(ana);
        host.console("/title reload");
        assertEquals("[NONTitles] CONFIG RECARREGADA. 1 titulo(s).", console());
        assertNotNull(TitleManager.get("unico"));
        assertEquals("", PlayerDataStore.get(ana.func_110124_au()).equipped);
        assertEquals("[NONTitles] Seu titulo equipado foi removido pela staff.", chat(ana));
    }
}
