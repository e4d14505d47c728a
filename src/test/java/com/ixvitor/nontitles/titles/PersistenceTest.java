/*
 * Seeds the players folder before the host starts, then checks that equip counts are rebuilt from
 * the saved files. It also checks that a player's data survives logout and login, and that staff
 * and player actions reach audit.log. Finally it checks that an unreadable file is treated as
 * empty and overwritten on the next save.
 */
package com.ixvitor.nontitles.titles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.ixvitor.nontitles.HostTest;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayerMP;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.Launcher;

public class PersistenceTest extends HostTest {

    private static File playerFile(String name) throws Exception {
        // Uses the same offline UUID scheme as the host, so a test can find a joined player's file
        // by name.
        return new File(world(), "players/" + UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes("UTF-8")) + ".json");
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    /** Two saved players wear god_of_wars, one file holds an empty id and one is corrupt. */
    @BeforeClass
    public static void startHost() throws Exception {
        File players = new File(world(), "players");
        players.mkdirs();
        // Random UUIDs belong to no one who joins; these files only feed the count rebuild.
        Files.write(new File(players, UUID.randomUUID() + ".json").toPath(), "{\"equipped\": \"god_of_wars\"}".getBytes());
        Files.write(new File(players, UUID.randomUUID() + ".json").toPath(), "{\"equipped\": \"god_of_wars\"}".getBytes());
        // An empty equipped id must not be counted as a title.
        Files.write(new File(players, UUID.randomUUID() + ".json").toPath(), "{\"equipped\": \"\"}".getBytes());
        // Not valid JSON, stored under the name of a player who joins in a test below.
        Files.write(playerFile("Quebrado").toPath(), "[1, 2".getBytes());
        host = new Launcher(TMP.getRoot(), true);
    }

    @Test
    public void equipCountsAreRebuiltFromTheSavedFiles() {
        // Two, from the two god_of_wars files; the empty id and the corrupt file add nothing.
        assertEquals(2, TitleManager.equippedCount("god_of_wars"));
        host.console("/title top");
        // Each ranking line gives the position, the display name with its colour code removed, the
        // count and the rarity.
        assertEquals("[NONTitles] TITULOS MAIS USADOS:\n#1 God of Wars - 2 jogador(es) Lendario", console());
    }

    @Test
    public void dataIsSavedPerUuidAndReadBackAfterLogout() throws Exception {
        EntityPlayerMP ana = join("Ana");
        host.console("/title give Ana chunin");
        host.console("/title equip Ana sombra_da_folha");
        PlayerTitleData before = PlayerDataStore.get(ana.func_110124_au());
        host.console("logout Ana");
        // Logout has written the file by this point.
        assertTrue(read(playerFile("Ana")).contains("\"chunin\""));
        join("Ana");
        PlayerTitleData after = PlayerDataStore.get(ana.func_110124_au());
        // A different object after rejoining shows the data was read back from disk.
        assertNotSame(before, after);
        assertTrue(after.owns("chunin"));
        assertEquals("sombra_da_folha", after.equipped);
        String audit = read(new File(world(), "audit.log"));
        // Console actions are logged as staff named Server.
        assertTrue(audit.contains("] STAFF Server DEU 'chunin' para Ana"));
        assertTrue(audit.contains("] Ana EQUIPOU 'sombra_da_folha'"));
    }

    @Test
    public void aCorruptFileStartsEmptyAndIsOverwritten() throws Exception {
        EntityPlayerMP quebrado = join("Quebrado");
        assertTrue(PlayerDataStore.get(quebrado.func_110124_au()).owned.isEmpty());
        host.console("/title give Quebrado chunin");
        assertTrue(read(playerFile("Quebrado")).contains("\"chunin\""));
    }
}
