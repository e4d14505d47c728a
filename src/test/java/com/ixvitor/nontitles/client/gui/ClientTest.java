/*
 * Drives the title GUI and the nametag label on the client by passing encoded messages through the
 * channel's client side, the way the server sends them, then reading back the text each frame
 * draws, the sounds played and the MsgRequestAction packets queued in toServer. The Minecraft
 * instance and the loaded mod are shared by every test in the class, so the title cache and the
 * current screen carry over between tests. The @Before sync replaces the title list before each
 * test. Clicks use screen coordinates from the layout in the class comment.
 */
package com.ixvitor.nontitles.client.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixvitor.nontitles.client.ClientTitleCache;
import com.ixvitor.nontitles.network.MsgOpenGui;
import com.ixvitor.nontitles.network.MsgRequestAction;
import com.ixvitor.nontitles.network.MsgSyncEquipped;
import com.ixvitor.nontitles.network.MsgSyncTitles;
import com.ixvitor.nontitles.network.NetworkHandler;
import com.mojang.authlib.GameProfile;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.relauncher.Side;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.Launcher;

/**
 * The client side: a Minecraft stand-in with a GL display (run under Xvfb), the mod loaded with its
 * client proxy, and messages arriving on the channel as the server sends them. At 854x480 the GUI
 * is 427x240: rows start at y 64 and are 17 high (5 a page), x 81 to 340.
 */
public class ClientTest {
    @ClassRule
    public static final TemporaryFolder TMP = new TemporaryFolder();
    /**
     * Built once in startClient; open() reads the GUI from its current-screen field, and the font
     * and sound handler record what was drawn and played.
     */
    private static Minecraft mc;

    @BeforeClass
    public static void startClient() throws Exception {
        mc = new Minecraft(854, 480);
        // The mod is loaded for the client side only after the Minecraft instance exists, with the
        // temporary folder as its root.
        Launcher.load(Side.CLIENT, TMP.getRoot());
    }

    private static void arrive(IMessage message) {
        // Each message is encoded and then decoded, so a field the message fails to write or read
        // shows up in the assertions. There is no network handler on this side, so null is passed.
        NetworkHandler.CHANNEL.receive(NetworkHandler.CHANNEL.encode(message), Side.CLIENT, null);
    }

    /**
     * Builds one title entry as JSON. The rarity label is fixed, so rarity_order alone decides the
     * sort. Values are pasted in without escaping, so ids and display names must not contain
     * quotes.
     */
    private static String entry(String id, String display, int rarity, String category, boolean owned,
                                boolean equipped, int price, boolean canUnlock, boolean clickSound) {
        return "{\"id\":\"" + id + "\",\"display\":\"" + display + "\",\"rarity\":\"&7R\",\"rarity_order\":" + rarity
                + ",\"category\":\"" + category + "\",\"owned\":" + owned + ",\"equipped\":" + equipped
                + ",\"price\":" + price + ",\"can_unlock\":" + canUnlock + ",\"click_sound\":" + clickSound
                + ",\"lore\":[\"&7linha\"]}";
    }

    /** Ten titles, seven owned: sorted by rarity Rei, Mago, Ninja, Extra 1-6, then Bloqueado. */
    @Before
    public void sync() {
        StringBuilder titles = new StringBuilder();
        titles.append(entry("rei", "&6Rei", 5, "GERAL", true, true, 0, false, true)).append(',');
        titles.append(entry("mago", "&5Mago", 3, "COMBATE", false, false, 100, true, true)).append(',');
        titles.append(entry("ninja", "&9Ninja", 2, "COMBATE", false, false, 0, true, false)).append(',');
        titles.append(entry("bloq", "&7Bloqueado", 0, "GERAL", false, false, 0, false, true));
        for (int i = 1; i <= 6; i++) titles.append(',').append(entry("x" + i, "&fExtra " + i, 1, "GERAL", true, false, 0, false, true));
        // is_staff true allows the right-click info request tested later. nametag_distance 10 is
        // the range the label test steps past with x 11.
        arrive(new MsgSyncTitles("{\"is_staff\":true,\"nametag_distance\":10,\"nametag_height\":0.5,\"titles\":[" + titles + "]}"));
        // Clears anything queued so far, so sent() reports only what a test's own clicks queue.
        NetworkHandler.CHANNEL.toServer.clear();
    }

    private static GuiTitles open() {
        // The cast fails if the open message puts any other screen up.
        arrive(new MsgOpenGui());
        return (GuiTitles) mc.field_71462_r;
    }

    /** The text of one frame. */
    private static List<String> draw(GuiTitles gui) {
        // Only this frame's text is kept. The copy stops later frames from changing the returned
        // list. The strings come out without colour codes, so "&6Rei" is matched as "Rei".
        mc.field_71466_p.drawn.clear();
        gui.func_73863_a(0, 0, 0);
        return new ArrayList<String>(mc.field_71466_p.drawn);
    }

    private static int row(int i) {
        // The vertical middle of row i. For example, row(1) = 64 + 17 + 8 = 89, inside Mago's row,
        // the second in the default sort.
        return 64 + 17 * i + 8;
    }

    private static String sent() {
        StringBuilder sb = new StringBuilder();
        for (byte[] p : NetworkHandler.CHANNEL.toServer) {
            // The cast assumes only requests travel to the server.
            MsgRequestAction a = (MsgRequestAction) NetworkHandler.CHANNEL.decode(p);
            sb.append(a.action).append(':').append(a.titleId).append(' ');
        }
        NetworkHandler.CHANNEL.toServer.clear();
        // Requests come out as "action:titleId" joined by spaces, for example "1:mago 0:rei".
        return sb.toString().trim();
    }

    @Test
    public void theSyncFillsTheCacheAndTheOpenMessageOpensTheGui() {
        assertEquals(10, ClientTitleCache.entries().size());
        assertTrue(ClientTitleCache.isStaff);
        assertEquals(10, ClientTitleCache.nametagDistance);
        // An entry with no display makes the sync invalid, and the earlier ten titles stay in the
        // cache.
        arrive(new MsgSyncTitles("{\"titles\":[{\"id\":\"sem_display\"}]}"));
        assertEquals(10, ClientTitleCache.entries().size());
        // Closes any screen first, so the instanceof check proves the open message created the
        // GUI.
        mc.func_147108_a(null);
        assertTrue(open() instanceof GuiTitles);

        StringBuilder many = new StringBuilder(entry("t0", "&fTitulo 0", 1, "GERAL", false, false, 0, false, true));
        for (int i = 1; i < 100; i++) many.append(',').append(entry("t" + i, "&fTitulo " + i, 1, "GERAL", false, false, 0, false, true));
        arrive(new MsgSyncTitles("{\"titles\":[" + many + "]}"));
        // All 100 entries arrive in one sync message, and the cache keeps them all.
        assertEquals(100, ClientTitleCache.entries().size());
    }

    @Test
    public void rowsShowOwnershipAndThePagesTurn() {
        GuiTitles gui = open();
        List<String> frame = draw(gui);
        // 7/10 is the count of owned titles: Rei and Extra 1 to 6.
        assertTrue(frame.contains("7/10"));
        assertTrue(frame.contains("Rei") && frame.contains("Equipado"));
        assertTrue(frame.contains("Mago [DISPONIVEL]") && frame.contains("$100"));
        // Bloqueado has rarity_order 0, so it sorts last. With five rows per page, ten titles make
        // two pages and Bloqueado falls on page 2.
        assertFalse(frame.contains("Bloqueado [BLOQUEADO]"));
        assertTrue(frame.contains("PAG 1/2"));
        // (253, 200) is the next-page button, and (161, 200) below is the previous-page button.
        gui.func_73864_a(253, 200, 0);
        frame = draw(gui);
        assertTrue(frame.contains("Bloqueado [BLOQUEADO]") && frame.contains("PAG 2/2"));
        gui.func_73864_a(161, 200, 0);
        assertTrue(draw(gui).contains("PAG 1/2"));
    }

    @Test
    public void tabsFiltersSortAndSearchNarrowTheList() {
        GuiTitles gui = open();
        draw(gui);
        // Tabs sit at y 50. The tab at x 125 keeps GERAL titles such as Rei and drops the COMBATE
        // title Mago. x 85 returns to all titles.
        gui.func_73864_a(125, 50, 0);
        List<String> frame = draw(gui);
        assertTrue(frame.contains("Rei") && !frame.contains("Mago [DISPONIVEL]"));
        gui.func_73864_a(85, 50, 0);

        // The filter button at x 165 cycles through owned, available (can_unlock and not owned),
        // then locked. The fourth click returns to the full list for the sort check.
        gui.func_73864_a(165, 50, 0);
        frame = draw(gui);
        assertTrue(frame.contains("FILTRO: POSSUIDOS") && !frame.contains("Mago [DISPONIVEL]"));
        gui.func_73864_a(165, 50, 0);
        frame = draw(gui);
        assertTrue(frame.contains("Mago [DISPONIVEL]") && frame.contains("Ninja [DISPONIVEL]") && !frame.contains("Rei"));
        gui.func_73864_a(165, 50, 0);
        frame = draw(gui);
        assertTrue(frame.contains("Bloqueado [BLOQUEADO]") && !frame.contains("Ninja [DISPONIVEL]"));
        gui.func_73864_a(165, 50, 0);

        draw(gui);
        // The sort button at x 255 changes the order so that Bloqueado comes ahead of Extra 1,
        // unlike the default rarity order.
        gui.func_73864_a(255, 50, 0);
        frame = draw(gui);
        assertTrue(frame.indexOf("Bloqueado [BLOQUEADO]") < frame.indexOf("Extra 1"));

        gui.func_73864_a(85, 30, 0);
        // Clicking (85, 30) focuses the search box. Typing "NIN" matches "Ninja", so the match
        // ignores case.
        for (char c : "NIN".toCharArray()) gui.func_73869_a(c, 0);
        frame = draw(gui);
        assertTrue(frame.contains("Ninja [DISPONIVEL]") && !frame.contains("Extra 1"));
        // Key code 1 with no character empties the query, and the full list comes back.
        gui.func_73869_a((char) 0, 1);
        assertTrue(draw(gui).contains("Extra 1"));
    }

    @Test
    public void aPriceTakesTwoClicksOwnedTogglesAndStaffRightClickAsksForInfo() {
        GuiTitles gui = open();
        draw(gui);
        List<String> sounds = mc.func_147118_V().played;
        sounds.clear();
        // Mago has a price of 100. The first click only asks CONFIRMAR? and sends nothing, and the
        // second click on the same row sends action 1.
        gui.func_73864_a(100, row(1), 0);
        assertEquals("", sent());
        assertTrue(draw(gui).contains("CONFIRMAR?"));
        gui.func_73864_a(100, row(1), 0);
        // Clicking Rei, which is owned and equipped, sends action 0.
        gui.func_73864_a(100, row(0), 0);
        assertEquals("1:mago 0:rei", sent());
        // One press sound for each of the three clicks, because these titles have click_sound
        // true.
        assertEquals(3, sounds.size());
        assertEquals("minecraft:gui.button.press", sounds.get(0));
        // Ninja can be unlocked at price 0, so one click sends action 1 with no confirmation. Its
        // click_sound is false, so no sound is added.
        gui.func_73864_a(100, row(2), 0);
        assertEquals("1:ninja", sent());
        assertEquals(3, sounds.size());

        // A right-click (button 1) by staff asks for info with action 2 and closes the GUI.
        gui.func_73864_a(100, row(0), 1);
        assertEquals("2:rei", sent());
        assertNull(mc.field_71462_r);
    }

    @Test
    public void theLabelIsDrawnOnlyForAVisibleNearPlayerWithATitle() {
        EntityPlayer viewer = new EntityPlayer(null, new GameProfile(UUID.randomUUID(), "Eu"));
        EntityPlayer other = new EntityPlayer(null, new GameProfile(UUID.randomUUID(), "Outro"));
        // The viewer is both the local player and the render view entity. The other player stands
        // 3 blocks away, within the synced range of 10.
        mc.field_71439_g = viewer;
        mc.field_71451_h = viewer;
        other.field_70165_t = 3;
        arrive(new MsgSyncEquipped(other.func_145782_y(), "&eRei"));

        // A visible player in range with a title draws "Rei" twice. Sneaking, invisibility, a
        // distance of 11, the hide-GUI option, an empty synced title, and being the viewer each
        // give zero.
        assertEquals(2, labels(other));
        other.func_70095_a(true);
        assertEquals(0, labels(other));
        other.func_70095_a(false);
        other.func_82142_c(true);
        assertEquals(0, labels(other));
        other.func_82142_c(false);
        other.field_70165_t = 11;
        assertEquals(0, labels(other));
        other.field_70165_t = 3;
        mc.field_71474_y.field_74319_N = true;
        assertEquals(0, labels(other));
        mc.field_71474_y.field_74319_N = false;
        arrive(new MsgSyncEquipped(other.func_145782_y(), ""));
        assertEquals(0, labels(other));
        assertEquals(0, labels(viewer));
    }

    /** How many times "Rei" is drawn when the player is rendered. */
    private static int labels(EntityPlayer player) {
        mc.field_71466_p.drawn.clear();
        // The label is drawn in response to the Specials.Post render event, so posting one stands
        // in for a render pass of that player.
        MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Specials.Post(player, 0, 0, 0));
        int n = 0;
        for (String s : mc.field_71466_p.drawn) if (s.equals("Rei")) n++;
        return n;
    }
}
