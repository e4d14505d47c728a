/*
 * Calls TitleConfig.load on a new temporary folder for each test, since the @Rule gives every test
 * its own. It checks that defaults are written when no file exists, how settings and comments are
 * parsed, that bad input is tolerated, and that save keeps a backup and round-trips every field.
 * It also covers how messages.json is merged. TitleManager, TitleConfig and Messages hold static
 * state, so what one load sets stays until the next load replaces it.
 */
package com.ixvitor.nontitles.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixvitor.nontitles.titles.Title;
import com.ixvitor.nontitles.titles.TitleManager;
import com.ixvitor.nontitles.titles.TitleRarity;
import com.ixvitor.nontitles.titles.TitleRequirement;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TitleConfigTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File file(String name) {
        return new File(tmp.getRoot(), name);
    }

    private void write(String name, String text) throws IOException {
        Files.write(file(name).toPath(), text.getBytes("UTF-8"));
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(file(name).toPath()), "UTF-8");
    }

    @Test
    public void writesAndLoadsTheDefaultTitlesWhenNoneExist() {
        TitleConfig.load(tmp.getRoot());
        assertTrue(file("titles.json").exists());
        assertEquals(TitleRarity.LENDARIO, TitleManager.get("god_of_wars").rarity);
        assertEquals(2, TitleManager.get("chunin").requirements.size());
        assertTrue(TitleManager.get("sombra_da_folha").hidden);
    }

    @Test
    public void readsSettingsAndCommentsAndSkipsOnlyABadTitle() throws IOException {
        // The // comment is accepted. The value inside settings wins over the top-level key of the
        // same name (true outside, false inside gives false). "off" turns announcements off.
        // "ruim" is a number rather than an object, so only that title is skipped.
        write("titles.json", "{ // comentario\n \"auto_reequip_on_login\": true,\n"
                + " \"settings\": {\"auto_reequip_on_login\": false, \"action_cooldown_ms\": 500,"
                + " \"tp_boost_interval_ticks\": 5, \"announce_min_rarity\": \"off\"},\n"
                + " \"titles\": {\"Bom\": {\"rarity\": \"epic\", \"category\": \"vip\"}, \"ruim\": 5}}");
        TitleConfig.load(tmp.getRoot());
        assertFalse(TitleConfig.autoReequipOnLogin);
        assertEquals(500L, TitleConfig.actionCooldownMs);
        assertEquals(5, TitleConfig.tpBoostIntervalTicks);
        assertFalse(TitleConfig.announceEnabled);
        // Lookup ignores case, and a title with no display gets &f plus its id as written,
        // "&fBom".
        Title t = TitleManager.get("BOM");
        assertEquals(TitleRarity.EPICO, t.rarity);
        assertEquals("VIP", t.category);
        assertEquals("&fBom", t.display);
        assertNull(TitleManager.get("ruim"));
        assertEquals(1, TitleManager.allTitles().size());
    }

    @Test
    public void aMalformedFileKeepsTheLastGoodTitles() throws IOException {
        TitleConfig.load(tmp.getRoot());
        // Truncated JSON fails to parse, and load keeps the titles from the previous good load.
        write("titles.json", "{ \"titles\": ");
        TitleConfig.load(tmp.getRoot());
        assertNotNull(TitleManager.get("god_of_wars"));
    }

    @Test
    public void saveKeepsABackupAndRoundTripsEveryField() throws IOException {
        TitleConfig.load(tmp.getRoot());
        String before = read("titles.json");
        Title t = new Title("Novo");
        t.display = "&cNovo";
        t.lore.add("&7linha");
        t.buffs.put("STR", 2.0);
        t.price = 10;
        t.expiresDays = 3;
        t.tpMult = 1.5;
        t.moneyMult = 2.0;
        t.equipSound = "random.levelup";
        t.requirements.add(TitleRequirement.quest(7, "Quest Sete"));
        t.requirements.add(TitleRequirement.rank("group_title_mestre_ninja", "Mestre"));
        TitleManager.registerTitle(t);
        // save copies the old file to titles.json.bak and leaves no titles.json.tmp behind.
        TitleConfig.save();

        assertEquals(before, read("titles.json.bak"));
        assertFalse(file("titles.json.tmp").exists());
        TitleConfig.load(tmp.getRoot());
        Title r = TitleManager.get("novo");
        // Comparing toJson after a reload covers every field the JSON carries, lore, buffs and
        // both requirement types included.
        assertEquals(t.toJson(), r.toJson());
        assertEquals(TitleRequirement.Type.RANK, r.requirements.get(1).type);
        // The group_title_ prefix is dropped and each underscore-separated word is capitalised.
        assertEquals("Mestre Ninja", TitleRequirement.prettifyGroup("group_title_mestre_ninja"));
    }

    @Test
    public void messagesFileOverridesKeysAndIsRewrittenWithTheMissingOnes() throws IOException {
        write("messages.json", "{\"cooldown\": \"&cEspere!\"}");
        TitleConfig.load(tmp.getRoot());
        // The file overrides only the keys it lists. Other keys fall back to built-in text, where
        // name/value pairs fill placeholders such as title and price. An unknown key returns
        // itself.
        assertEquals("&cEspere!", Messages.get("cooldown"));
        assertEquals("&aVoce comprou o titulo X &apor &e$10&a!",
                Messages.get("buy_success", "title", "X", "price", "10"));
        assertEquals("chave_nova", Messages.get("chave_nova"));
        // After loading, the file is rewritten with the missing keys added and the override kept.
        String rewritten = read("messages.json");
        assertTrue(rewritten.contains("&cEspere!"));
        assertTrue(rewritten.contains("\"buy_success\""));
    }
}
