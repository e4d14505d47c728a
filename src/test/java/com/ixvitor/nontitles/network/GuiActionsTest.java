/*
 * Drives the title GUI through request packets and console commands on a shared host. It checks
 * the replies: chat text, the synced title list, and the ownership and equipped state read from
 * PlayerDataStore. Each test joins its own player. A packets or chat call whose result is ignored
 * comes just before the step under test, so the next call compares only that step's output.
 * noCooldown runs before every test so that consecutive requests are not throttled, and the last
 * test raises the cooldown itself.
 */
package com.ixvitor.nontitles.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvitor.nontitles.HostTest;
import com.ixvitor.nontitles.common.TitleConfig;
import com.ixvitor.nontitles.integration.VaultBridge;
import com.ixvitor.nontitles.titles.PlayerDataStore;
import com.ixvitor.nontitles.titles.PlayerTitleData;

import cpw.mods.fml.common.network.simpleimpl.IMessage;

import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;

import org.junit.Before;
import org.junit.Test;

public class GuiActionsTest extends HostTest {

    @Before
    public void noCooldown() {
        // A static setting shared by every test on this host, so it is reset before each one; zero
        // lets one player send several actions in a row.
        TitleConfig.actionCooldownMs = 0;
    }

    private static PlayerTitleData data(EntityPlayerMP p) {
        return PlayerDataStore.get(p.func_110124_au());
    }

    /** The title list of the last MsgSyncTitles the player was sent, by id. */
    private static JsonObject titles(List<IMessage> packets) {
        // Rebuilt on each MsgSyncTitles met, so only the last sync in the list counts; an empty
        // object comes back when none was sent.
        JsonObject byId = new JsonObject();
        for (IMessage m : packets) {
            if (!(m instanceof MsgSyncTitles)) continue;
            // Each message carries a JSON object whose titles array holds entries keyed by their
            // id field; adding a repeated id replaces the earlier entry.
            JsonArray arr = new JsonParser().parse(((MsgSyncTitles) m).json).getAsJsonObject().getAsJsonArray("titles");
            byId = new JsonObject();
            for (JsonElement e : arr) byId.add(e.getAsJsonObject().get("id").getAsString(), e);
        }
        return byId;
    }

    @Test
    public void titleAndTitulosSendTheListThenOpenTheGui() {
        EntityPlayerMP ana = join("Ana");
        // Discards the join traffic, so the count of two below covers only the /titulos command.
        packets(ana);
        host.console("Ana /titulos");
        List<IMessage> sent = packets(ana);
        // The title list must come first and the open-GUI message second, in that order.
        assertEquals(2, sent.size());
        assertTrue(sent.get(1) instanceof MsgOpenGui);
        JsonObject list = titles(sent);
        assertTrue(list.has("god_of_wars") && list.has("chunin"));
        // A title the player lacks is left out of the list, yet it appears with owned true once it
        // has been given.
        assertFalse(list.has("sombra_da_folha"));

        host.console("/title give Ana sombra_da_folha");
        host.console("Ana /title");
        list = titles(packets(ana));
        assertTrue(list.getAsJsonObject("sombra_da_folha").get("owned").getAsBoolean());
        // Clears earlier console output, so the next assertion reads only the refusal for /titulos
        // run from the console, where there is no player.
        console();
        host.console("/titulos");
        assertEquals("[NONTitles] SO JOGADORES PODEM ABRIR A GUI DE TITULOS.", console());
    }

    @Test
    public void toggleEquipsThenUnequipsAndNeedsOwnership() {
        EntityPlayerMP bia = join("Bia");
        request(bia, MsgRequestAction.ACTION_TOGGLE, "chunin");
        assertEquals("[NONTitles] Voce NAO possui o titulo Chunin.", chat(bia));
        host.console("/title give Bia chunin");
        chat(bia);
        request(bia, MsgRequestAction.ACTION_TOGGLE, "chunin");
        assertEquals("chunin", data(bia).equipped);
        assertTrue(chat(bia).contains("Voce ativou o titulo Chunin e ganhou um buff de: DEX: 1.1X WIL: 1.1X"));
        // The upper-case id still matches the equipped title, so ids are compared regardless of
        // case, and this second toggle empties equipped.
        request(bia, MsgRequestAction.ACTION_TOGGLE, "CHUNIN");
        assertEquals("", data(bia).equipped);
        assertEquals("[NONTitles] Voce desativou o titulo Chunin e perdeu os buffs.", chat(bia));
    }

    @Test
    public void buyingTakesThePriceOnlyWhenTheBalanceCoversIt() {
        EntityPlayerMP caio = join("Caio");
        // The money command sets the balance rather than adding to it, which is why the later
        // balance is 600000 - 500000 = 100000; 1000 does not cover the price of 500000.
        host.console("money Caio 1000");
        packets(caio);
        request(caio, MsgRequestAction.ACTION_UNLOCK, "god_of_wars");
        assertEquals("[NONTitles] Voce nao tem $500000 para comprar God of Wars.", chat(caio));
        assertFalse(data(caio).owns("god_of_wars"));
        // A refused purchase sends no resync packet at all.
        assertTrue(packets(caio).isEmpty());

        host.console("money Caio 600000");
        request(caio, MsgRequestAction.ACTION_UNLOCK, "god_of_wars");
        assertTrue(chat(caio).contains("Voce comprou o titulo God of Wars por $500000!"));
        // A delta of 0 requires the balance to be exact.
        assertEquals(100000, VaultBridge.balance(caio), 0);
        assertTrue(titles(packets(caio)).getAsJsonObject("god_of_wars").get("owned").getAsBoolean());
    }

    @Test
    public void unlockNeedsEveryRequirement() {
        EntityPlayerMP duda = join("Duda");
        request(duda, MsgRequestAction.ACTION_UNLOCK, "chunin");
        assertEquals("[NONTitles] Voce ainda NAO cumpre os requisitos do titulo Chunin.", chat(duda));
        host.console("quest Duda 12");
        request(duda, MsgRequestAction.ACTION_UNLOCK, "chunin");
        // Quest 12 alone does not satisfy the requirements; can_unlock turns true only after the
        // Genin group is added as well.
        assertFalse(data(duda).owns("chunin"));
        host.console("group Duda Genin");
        host.console("Duda /titulos");
        assertTrue(titles(packets(duda)).getAsJsonObject("chunin").get("can_unlock").getAsBoolean());
        // Drops any chat produced by /titulos, so the unlock reply is the only text compared.
        chat(duda);
        request(duda, MsgRequestAction.ACTION_UNLOCK, "chunin");
        assertEquals("[NONTitles] Voce desbloqueou o titulo Chunin!", chat(duda));
        assertTrue(data(duda).owns("chunin"));
    }

    @Test
    public void staffInfoIsForStaffOnlyAndAnUnknownIdResyncs() {
        EntityPlayerMP eva = join("Eva");
        packets(eva);
        request(eva, MsgRequestAction.ACTION_STAFF_INFO, "chunin");
        // A non-operator gets no reply at all, not a refusal message.
        assertEquals("", chat(eva));
        host.console("op Eva");
        request(eva, MsgRequestAction.ACTION_STAFF_INFO, "chunin");
        assertTrue(chat(eva).startsWith("------ chunin ------"));
        // An id that is not configured gets no chat reply, only a fresh MsgSyncTitles.
        request(eva, MsgRequestAction.ACTION_TOGGLE, "sumiu");
        assertEquals("", chat(eva));
        assertTrue(packets(eva).get(0) instanceof MsgSyncTitles);
    }

    @Test
    public void cooldownHoldsBackASecondActionAndAnUnknownActionIsRefused() {
        EntityPlayerMP fabio = join("Fabio");
        TitleConfig.actionCooldownMs = 60000;
        // Action code 9 is refused as invalid; with the 60000 ms cooldown set just before, the
        // next request gets the wait message instead of the requirements reply.
        request(fabio, 9, "chunin");
        assertEquals("[NONTitles] ACAO INVALIDA.", chat(fabio));
        request(fabio, MsgRequestAction.ACTION_UNLOCK, "chunin");
        assertEquals("[NONTitles] Aguarde um instante antes de fazer isso de novo.", chat(fabio));
    }
}
