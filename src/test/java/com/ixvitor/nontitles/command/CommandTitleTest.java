/*
 * Exercises the /title command on a host with the default titles, run from the console, by a plain
 * player, by a player with a permission node and by an op. A command prefixed with a player name
 * runs as that player, and its replies land in that player's chat. Results are read from the
 * console and chat buffers, from PlayerDataStore, and from the Title objects TitleManager returns,
 * which edits change in place. Each buffer read clears the buffer, so bare console() calls discard
 * earlier output before an assertion.
 */
package com.ixvitor.nontitles.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixvitor.nontitles.HostTest;
import com.ixvitor.nontitles.titles.PlayerDataStore;
import com.ixvitor.nontitles.titles.PlayerTitleData;
import com.ixvitor.nontitles.titles.Title;
import com.ixvitor.nontitles.titles.TitleManager;
import com.ixvitor.nontitles.titles.TitleRarity;
import com.ixvitor.nontitles.titles.TitleRequirement;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import net.minecraft.command.ICommand;
import net.minecraft.entity.player.EntityPlayerMP;

import org.junit.Test;

public class CommandTitleTest extends HostTest {

    private static PlayerTitleData data(EntityPlayerMP p) {
        // Player data is looked up by UUID, not by name.
        return PlayerDataStore.get(p.func_110124_au());
    }

    @Test
    public void giveTakeEquipUnequipAndList() {
        EntityPlayerMP ana = join("Ana");
        host.console("/title give Ana god_of_wars");
        assertTrue(console().contains("TITULO God of Wars CONCEDIDO a Ana."));
        assertTrue(chat(ana).contains("Voce ganhou o titulo God of Wars!"));
        // The player name and the title id are both matched case-insensitively, so "ana
        // GOD_OF_WARS" finds the title already given.
        host.console("/title give ana GOD_OF_WARS");
        assertEquals("[NONTitles] Ana ja possui esse titulo.", console());

        host.console("/title equip Ana chunin");
        assertEquals("chunin", data(ana).equipped);
        // Equipping a title the player lacks also grants it.
        assertTrue(data(ana).owns("chunin"));
        assertTrue(console().contains("TITULO Chunin EQUIPADO em Ana."));
        host.console("/title list Ana");
        // Lists the player's titles in the order they were gained, and marks the equipped one.
        assertEquals("[NONTitles] TITULOS de Ana (2):\n- God of Wars (god_of_wars)\n- Chunin (chunin) - Equipado",
                console());

        host.console("/title unequip Ana");
        assertTrue(console().contains("TITULO DESEQUIPADO de Ana."));
        host.console("/title unequip Ana");
        assertTrue(console().contains("Ana nao tem titulo equipado."));
        host.console("/title take Ana god_of_wars");
        assertTrue(chat(ana).contains("Voce perdeu o titulo God of Wars."));
        assertFalse(data(ana).owns("god_of_wars"));
        host.console("/title take Ana god_of_wars");
        assertTrue(console().contains("Ana nao possui esse titulo."));

        host.console("/title give Zed nada");
        assertEquals("[NONTitles] JOGADOR Zed nao encontrado (precisa estar online).\n"
                + "[NONTitles] TITULO nada nao existe. Veja /title list.", console());
        host.console("/title list");
        String list = console();
        assertTrue(list.startsWith("[NONTitles] TITULOS REGISTRADOS (" + TitleManager.allTitles().size() + "):"));
        // The registered list counts every title and orders them by rarity, Lendario before Epico
        // before Raro. It includes sombra_da_folha, which the defaults mark hidden.
        assertTrue(list.indexOf("- God of Wars (god_of_wars) Lendario") < list.indexOf("- Sombra da Folha")
                && list.indexOf("- Sombra da Folha (sombra_da_folha) Epico") < list.indexOf("- Chunin (chunin) Raro"));
    }

    @Test
    public void createEditEveryFieldInfoAndDelete() {
        // The id "Rei" is stored as "rei", and "legendary" parses to LENDARIO. Group and prefix
        // default to title_<id> and to the display wrapped in brackets.
        host.console("/title create Rei legendary &6O Rei");
        Title t = TitleManager.get("rei");
        assertEquals(TitleRarity.LENDARIO, t.rarity);
        assertEquals("&6O Rei", t.display);
        assertEquals("title_rei", t.luckpermsGroup);
        assertEquals("&8[&6O Rei&8] &r", t.luckpermsPrefix);
        console();
        host.console("/title create REI");
        assertTrue(console().contains("Ja existe um titulo com o id rei."));

        // Notable parses: "1,5" is read with a decimal comma as 1.5, and "prefixweight 2.9"
        // becomes 2. "buff dex 1.0" removes dex, which leaves {STR=2.0}. "none" empties group and
        // prefix, and lore lines are appended. "reqquest 12.7" keeps quest 12, and "hidden TRUE"
        // ignores case.
        for (String edit : new String[] {"display &cRei Novo", "rarity raro", "category combate", "price 1,5",
                "group none", "prefix none", "prefixweight 2.9", "buff str 2", "buff dex 1.2", "buff dex 1.0",
                "lore &7um", "lore &7dois", "reqquest 12.7 Exame Chunin", "reqrank genin Genin", "expires 7",
                "tpmult 1.5", "moneymult 2", "equipsound random.levelup", "hidden TRUE", "sound false"}) {
            host.console("/title edit rei " + edit);
        }
        assertEquals("&cRei Novo", t.display);
        assertEquals(TitleRarity.RARO, t.rarity);
        assertEquals("COMBATE", t.category);
        assertEquals(1.5, t.price, 0);
        assertEquals("", t.luckpermsGroup);
        assertEquals("", t.luckpermsPrefix);
        assertEquals(2, t.prefixWeight);
        assertEquals("{STR=2.0}", t.buffs.toString());
        assertEquals(Arrays.asList("&7um", "&7dois"), t.lore);
        assertEquals(12, t.requirements.get(0).questId);
        assertEquals("Exame Chunin", t.requirements.get(0).display);
        assertEquals(TitleRequirement.Type.RANK, t.requirements.get(1).type);
        assertEquals(7, t.expiresDays);
        assertEquals(1.5, t.tpMult, 0);
        assertEquals(2.0, t.moneyMult, 0);
        assertEquals("random.levelup", t.equipSound);
        assertTrue(t.hidden);
        assertFalse(t.clickSound);
        // The console is not cleared during the loop, so this finds the last edit's message among
        // all of them.
        assertTrue(console().contains("TITULO rei ATUALIZADO (sound)."));
        host.console("/title edit rei clearlore");
        host.console("/title edit rei clearreq");
        assertTrue(t.lore.isEmpty() && t.requirements.isEmpty());

        console();
        // With no field, edit prints the list of fields. An unknown field prints usage, and an
        // unknown stat name is rejected by name.
        host.console("/title edit rei");
        assertTrue(console().contains("display - nome exibido"));
        host.console("/title edit rei cor azul");
        assertTrue(console().startsWith("[NONTitles] USO: /title edit <id> <campo> <valor...>"));
        host.console("/title edit rei buff FOR 2");
        assertEquals("[NONTitles] STAT INVALIDO: FOR", console());
        host.console("/title info rei");
        String info = console();
        assertTrue(info.contains("RARIDADE: Raro | CATEGORIA: COMBATE"));
        assertTrue(info.contains("EXPIRA: 7 dia(s) | TP: 1.5x | DINHEIRO: 2x"));

        EntityPlayerMP bia = join("Bia");
        host.console("/title equip Bia rei");
        // Deleting a title also unequips it and takes it from every player who has it.
        host.console("/title delete rei");
        assertNull(TitleManager.get("rei"));
        assertEquals("", data(bia).equipped);
        assertFalse(data(bia).owns("rei"));
    }

    @Test
    public void wizardWalksATitleFromIdToFinish() throws Exception {
        host.console("/title wizard");
        assertTrue(console().contains("ASSISTENTE DE TITULOS"));
        // The id is lowercased, and the display is derived from it with underscores as spaces and
        // &f as the colour.
        host.console("/title wizard Deus_Guerra");
        Title t = TitleManager.get("deus_guerra");
        assertEquals("&fDeus Guerra", t.display);
        assertTrue(console().contains("[1/4] RARIDADE de deus_guerra"));
        // Choosing MITICO recolours the display to &c and rebuilds the prefix from the new
        // display.
        host.console("/title wizard deus_guerra rarity MITICO");
        assertEquals("&cDeus Guerra", t.display);
        assertEquals("&8[&cDeus Guerra&8] &r", t.luckpermsPrefix);
        assertTrue(console().contains("[2/4] BUFFS de deus_guerra"));
        host.console("/title wizard deus_guerra buff STR 1.5");
        host.console("/title wizard deus_guerra buff spi 2.0");
        // A multiplier of 1.0 removes SPI, as in edit.
        host.console("/title wizard deus_guerra buff SPI 1.0");
        assertEquals("{STR=1.5}", t.buffs.toString());
        console();
        host.console("/title wizard deus_guerra gobuy");
        assertTrue(console().contains("[3/4] PRECO de deus_guerra"));
        host.console("/title wizard deus_guerra price 250000");
        assertEquals(250000, t.price, 0);
        assertTrue(console().contains("[4/4] REQUISITOS de deus_guerra"));
        host.console("/title wizard deus_guerra finish");
        assertTrue(console().contains("PRONTO! Titulo deus_guerra configurado:"));
        // finish saves the title to titles.json on disk.
        assertTrue(new String(Files.readAllBytes(new File(TMP.getRoot(), "config/nontitles/titles.json").toPath()),
                "UTF-8").contains("\"deus_guerra\""));
        host.console("/title wizard nada rarity RARO");
        // Wizard steps after the first need an existing id.
        assertEquals("[NONTitles] Titulo nada nao existe. Comece com /title wizard nada", console());
    }

    @Test
    public void debugstatsShowsStatsAndOwnBonuses() {
        join("Caio");
        // Sets jrmcStrI in the player's persisted NBT. god_of_wars then shows up as a
        // "nontitles;*1.5" STR bonus entry.
        host.console("nbt Caio jrmcStrI 10");
        host.console("/title equip Caio god_of_wars");
        console();
        host.console("/title debugstats Caio");
        String out = console();
        assertTrue(out.contains("- STR: 10"));
        assertTrue(out.contains("- EQUIPADO: God of Wars"));
        assertTrue(out.contains("- BONUS STR: nontitles;*1.5"));
        join("Duda");
        host.console("/title debugstats Duda");
        // A player whose NBT was never set has no NC/JRMCore block and gets the not-found line.
        assertTrue(console().contains("NC/JRMCore nao encontrado no NBT deste jogador."));
        host.console("/title debugstats");
        assertEquals("[NONTitles] USO: /title debugstats <player>", console());
    }

    @Test
    public void staffGateHelpUsageAndTopForEveryone() {
        EntityPlayerMP joao = join("Joao");
        // A plain player is refused staff subcommands but may use top. The nontitles.admin node,
        // or op status granted before login, opens the rest.
        host.console("Joao /title give Joao god_of_wars");
        assertEquals("[NONTitles] Voce NAO tem permissao para usar este comando.", chat(joao));
        host.console("Joao /title top");
        assertTrue(chat(joao).startsWith("[NONTitles] TITULOS MAIS USADOS:"));
        host.console("perm Joao nontitles.admin");
        host.console("Joao /title help");
        assertTrue(chat(joao).contains("/title wizard - CRIAR TITULO SO CLICANDO EM BOTOES"));
        host.console("op Eva");
        EntityPlayerMP eva = join("Eva");
        host.console("Eva /title frobnicar");
        assertEquals("[NONTitles] SUBCOMANDO DESCONHECIDO. Use /title help.", chat(eva));
        host.console("Eva /title edit chunin price abc");
        // A bad number reports the value it could not parse.
        assertEquals("[NONTitles] USO: numero invalido: abc", chat(eva));
        host.console("Eva /title give");
        assertEquals("[NONTitles] USO: /title give <player> <titleId>", chat(eva));
        host.console("/title");
        // Bare /title from the console opens no GUI and points to the subcommands.
        assertEquals("[NONTitles] USE OS SUBCOMANDOS NO CONSOLE (/title help).", console());
    }

    @Test
    public void tabCompletionFollowsTheArgumentPosition() {
        join("Alice");
        ICommand cmd = host.server.commands.get("title");
        // Suggestions depend on position: a subcommand first, then an online player or title id,
        // then after edit a field name, and after rarity a rarity name. Free-text fields such as
        // lore suggest nothing (null).
        assertEquals(Arrays.asList("edit"), cmd.func_71516_a(host.server, new String[] {"ed"}));
        assertEquals(Arrays.asList("Alice"), cmd.func_71516_a(host.server, new String[] {"give", "al"}));
        assertEquals(Arrays.asList("chunin"), cmd.func_71516_a(host.server, new String[] {"give", "Alice", "ch"}));
        assertEquals(Arrays.asList("buff"), cmd.func_71516_a(host.server, new String[] {"edit", "chunin", "bu"}));
        assertEquals(Arrays.asList("LENDARIO"),
                cmd.func_71516_a(host.server, new String[] {"edit", "chunin", "rarity", "le"}));
        assertNull(cmd.func_71516_a(host.server, new String[] {"edit", "chunin", "lore", ""}));
    }
}
