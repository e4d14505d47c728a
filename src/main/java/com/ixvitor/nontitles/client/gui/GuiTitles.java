/*
 * Draws and drives a client-side screen for browsing the titles held in ClientTitleCache, and
 * sends the player's choices to the server as MsgRequestAction packets. relayout reads the cached
 * entries, derives the category tabs and computes most box positions from the screen size.
 * rebuildView then turns the entries into the filtered, sorted view list that drawing, paging and
 * clicks all index through scroll. Each frame draws its parts in a fixed order, and the list pass
 * returns the hovered view index that the preview and tooltip use. The filter and sort button
 * bounds are stored while the tabs are drawn, so a frame must be drawn before those buttons
 * respond to clicks.
 */
package com.ixvitor.nontitles.client.gui;

import com.ixvitor.nontitles.client.ClientTitleCache;
import com.ixvitor.nontitles.network.MsgRequestAction;
import com.ixvitor.nontitles.network.NetworkHandler;
import com.ixvitor.nontitles.util.SoundUtil;
import com.ixvitor.nontitles.util.TextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.util.ChatAllowedCharacters;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/**
 * Title browser screen. Rows come from ClientTitleCache and are filtered by category tab,
 * ownership filter and search, then sorted. Owned rows equip on click, priced rows need two clicks
 * to buy, and staff can right-click a row to send ACTION_STAFF_INFO.
 */
public class GuiTitles extends GuiScreen {

    /**
     * Colors are ARGB with alpha in the top byte; COL_TITLEBAR and COL_MUTED have a zero top byte
     * and are passed only as text colors, never as fill colors.
     */
    private static final int COL_DIM_BG   = 0x88000000;
    private static final int COL_PANEL    = 0xF20A120A;
    private static final int COL_PANEL_2  = 0xF20D170D;
    private static final int COL_BORDER   = 0xFF52704A;
    private static final int COL_ROW      = 0x99122012;
    private static final int COL_ROW_HOV  = 0xBB2A4A24;
    private static final int COL_ROW_EQP  = 0xAA1E3A1E;
    private static final int COL_ROW_BUY  = 0xBB4A3A14; // 1o clique de compra
    private static final int COL_SCROLL   = 0xFF52704A;
    private static final int COL_TITLEBAR = 0x00C6E0A5;
    private static final int COL_MUTED    = 0x006E8A5E;

    /**
     * Compared against pendingBuyAt in wall-clock millis at the start of each frame, so a pending
     * purchase ends on the first frame drawn more than 5000 ms after the first click.
     */
    private static final long BUY_CONFIRM_MS = 5000L; // janela para 2o clique de compra

    /**
     * Screen-pixel bounds rebuilt by relayout, except filterX, filterW, sortX and sortW, which are
     * assigned while the tabs are drawn.
     */
    private int panelX, panelY, panelW, panelH;
    private int tabsY, tabsH;
    private int listX, listY, listW, listH;
    /**
     * Placeholder until relayout sets it to the font line height plus 8.
     */
    private int rowH = 15;
    private int previewY, previewH;
    private int closeX, closeY, closeW, closeH;
    private int prevX, nextX, navY, navW, navH;
    private int filterX, filterW, sortX, sortW, ctrlH;

    /**
     * entries is the full cache snapshot and view is the filtered, sorted subset; scroll, hovered
     * indexes and row clicks all index into view, never into entries.
     */
    private List<ClientTitleCache.Entry> entries  = new ArrayList<ClientTitleCache.Entry>();
    private List<ClientTitleCache.Entry> view     = new ArrayList<ClientTitleCache.Entry>();
    private List<String> categories               = new ArrayList<String>();
    private String selectedCategory = "TODOS";
    private int filterMode = 0; // 0 todos, 1 possui, 2 disponivel, 3 bloqueado
    private int sortMode   = 0; // 0 raridade, 1 nome, 2 equipado primeiro
    /**
     * Index in view of the first drawn row, kept between 0 and view size minus the visible row
     * count by clampScroll.
     */
    private int scroll     = 0;

    // compra em 2 cliques: 1o = confirmar, 2o (rapido) = comprar
    private String pendingBuyId = null;
    /**
     * Millis of the first click on pendingBuyId; meaningful only while that id is non-null.
     */
    private long   pendingBuyAt = 0L;

    /**
     * Labels are read by the numeric filterMode and sortMode, and the buttons cycle modulo these
     * lengths, so order and length must match those modes.
     */
    private static final String[] FILTER_NAMES = { "TODOS", "POSSUIDOS", "DISPONIVEIS", "BLOQUEADOS" };
    private static final String[] SORT_NAMES    = { "RARIDADE", "NOME", "EQUIPADO" };

    // busca
    private String  searchText    = "";
    /**
     * While focused, typed keys go to searchText instead of the default key handling.
     */
    private boolean searchFocused = false;
    private int     searchX, searchY, searchW, searchH;

    /**
     * Rebuilds layout and tabs from the current cache each time the screen is set up.
     */
    @Override
    public void func_73866_w_() {
        relayout();
    }

    /**
     * Does the same full rebuild while keeping the filter, sort and search settings, and the
     * selected category if it still exists; scroll is only clamped, not reset.
     */
    public void refresh() {
        relayout();
    }

    private void relayout() {
        this.entries = ClientTitleCache.entries();
        // LinkedHashSet drops duplicate category names; the order is then replaced by an
        // alphabetical sort.
        Set<String> cats = new LinkedHashSet<String>();
        for (ClientTitleCache.Entry e : this.entries) cats.add(e.category);
        this.categories = new ArrayList<String>(cats);
        Collections.sort(this.categories);
        // remove returns true only when GERAL was present, so it is reinserted first only then;
        // for example [ARMAS, GERAL, PVP] becomes [GERAL, ARMAS, PVP].
        if (this.categories.remove("GERAL")) this.categories.add(0, "GERAL");
        if (!this.selectedCategory.equals("TODOS") && !this.categories.contains(this.selectedCategory)) this.selectedCategory = "TODOS";

        // drawItem fills only rowH minus 2, which leaves a 2-pixel gap between rows.
        this.rowH     = this.field_146289_q.field_78288_b + 8;
        int pad       = 6;
        int headerH   = 18;
        this.tabsH    = 16;
        this.previewH = 24;
        int footerH   = 26;

        // caixa ocupando boa parte da tela
        this.panelW   = clamp((int) (this.field_146294_l * 0.65), 260, 400);
        int minH      = 190;
        this.panelH   = Math.max(minH, (int) (this.field_146295_m * 0.80));
        this.panelX   = (this.field_146294_l - this.panelW) / 2;
        this.panelY   = (this.field_146295_m - this.panelH) / 2;

        // From the top the panel stacks the header (18 plus 2), the tabs, the list, the preview
        // strip and the footer. With panelY 24 and panelH 192 this gives tabsY 44, listY 64,
        // previewY 166 and listH 190 - 24 - 64 - 6 = 96.
        this.tabsY    = this.panelY + headerH + 2;
        this.listX    = this.panelX + pad;
        this.listY    = this.tabsY + this.tabsH + pad - 2;
        // Six pixels are kept free on the right for the 3-pixel scrollbar, drawn 2 pixels past the
        // list.
        this.listW    = this.panelW - pad * 2 - 6;
        this.listH    = (this.panelY + this.panelH - footerH) - this.previewH - this.listY - pad;
        this.previewY = this.panelY + this.panelH - footerH - this.previewH;

        this.closeW   = 64;
        this.closeH   = 15;
        this.ctrlH    = 13;
        // The close button is centred in the footer; the page arrows sit 6 pixels to either side
        // and share its top and height.
        this.closeX   = this.panelX + (this.panelW - this.closeW) / 2;
        this.closeY   = this.panelY + this.panelH - footerH + (footerH - this.closeH) / 2 - 1;
        this.navW     = 16;
        this.navH     = this.closeH;
        this.prevX    = this.closeX - this.navW - 6;
        this.nextX    = this.closeX + this.closeW + 6;
        this.navY     = this.closeY;

        this.searchW  = clamp(this.panelW / 3, 70, 110);
        this.searchH  = 11;
        this.searchX  = this.panelX + 4;
        this.searchY  = this.panelY + 3;

        // The view is rebuilt last so that clampScroll sees the new listH and rowH.
        rebuildView();
    }

    private void rebuildView() {
        List<ClientTitleCache.Entry> list = new ArrayList<ClientTitleCache.Entry>();
        for (ClientTitleCache.Entry e : this.entries) {
            if (!this.selectedCategory.equals("TODOS") && !e.category.equals(this.selectedCategory)) continue;
            switch (this.filterMode) {
                case 1: if (!e.owned) continue; break;
                // Modes 1, 2 and 3 split the entries with no overlap: owned; not owned but
                // unlockable; neither owned nor unlockable.
                case 2: if (e.owned || !e.canUnlock) continue; break;
                case 3: if (e.owned || e.canUnlock) continue; break;
                default: break;
            }
            // An empty search matches everything. Otherwise the match is a case-insensitive
            // substring test on the stripped display, so "rei" matches "Rei do PvP".
            if (!this.searchText.isEmpty()
                    && !TextUtil.strip(e.display).toLowerCase().contains(this.searchText.toLowerCase())) continue;
            list.add(e);
        }
        Collections.sort(list, new Comparator<ClientTitleCache.Entry>() {
            @Override
            public int compare(ClientTitleCache.Entry a, ClientTitleCache.Entry b) {
                // Mode 2 first groups equipped (0), then owned (1), then the rest (2); ties fall
                // through to rarity.
                if (sortMode == 2) {
                    int ga = a.equipped ? 0 : (a.owned ? 1 : 2);
                    int gb = b.equipped ? 0 : (b.owned ? 1 : 2);
                    if (ga != gb) return ga - gb;
                }
                if (sortMode == 0 || sortMode == 2) {
                    // b minus a puts a higher rarityOrder first: with a at 1 and b at 3 the result
                    // is 2, so b sorts ahead. Mode 1 skips this step.
                    int r = b.rarityOrder - a.rarityOrder;
                    if (r != 0) return r;
                }
                // Final tiebreak, and the only key in name mode: stripped display text compared
                // ignoring case.
                return TextUtil.strip(a.display).compareToIgnoreCase(TextUtil.strip(b.display));
            }
        });
        this.view = list;
        // pendencia de compra some se o titulo ficou fora do filtro
        if (this.pendingBuyId != null && findInView(this.pendingBuyId) < 0) {
            this.pendingBuyId = null;
        }
        // A smaller view can leave scroll past the end, so scroll is pulled back into range.
        clampScroll();
    }

    /** indice dentro da lista filtrada, ou -1. */
    private int findInView(String id) {
        for (int i = 0; i < this.view.size(); i++) {
            if (this.view.get(i).id.equals(id)) return i;
        }
        return -1;
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Expiry is checked here rather than on a timer, so it takes effect on the next drawn
        // frame.
        if (this.pendingBuyId != null && System.currentTimeMillis() - this.pendingBuyAt > BUY_CONFIRM_MS) {
            this.pendingBuyId = null; // estourou a janela de confirmacao
        }
        func_73734_a(0, 0, this.field_146294_l, this.field_146295_m, COL_DIM_BG);
        drawPanel();
        drawHeader();
        drawTabs(mouseX, mouseY);
        // The list pass yields the hovered index for the preview and tooltip. The tooltip is drawn
        // after the superclass call so that it sits on top.
        int hovered = drawList(mouseX, mouseY);
        drawScrollbar();
        drawPreview(hovered);
        drawFooter(mouseX, mouseY);
        super.func_73863_a(mouseX, mouseY, partialTicks);
        if (hovered >= 0) {
            drawItemTooltip(this.view.get(hovered), mouseX, mouseY);
        }
    }

    private void drawPanel() {
        func_73734_a(this.panelX, this.panelY, this.panelX + this.panelW, this.panelY + this.panelH, COL_PANEL);
        drawThinBorder(this.panelX, this.panelY, this.panelW, this.panelH, COL_BORDER);
    }

    private void drawHeader() {
        func_73734_a(this.panelX + 1, this.panelY + 1, this.panelX + this.panelW - 1, this.panelY + 15, COL_PANEL_2);
        func_73734_a(this.panelX + 1, this.panelY + 15, this.panelX + this.panelW - 1, this.panelY + 16, COL_BORDER);
        String title = "TITULOS";
        this.field_146289_q.func_78276_b(title, this.panelX + (this.panelW - this.field_146289_q.func_78256_a(title)) / 2,
                this.panelY + 5, COL_TITLEBAR);
        // The count covers all cached entries, not the filtered view, for example "12/40".
        int owned = 0;
        for (ClientTitleCache.Entry e : this.entries) if (e.owned) owned++;
        String count = owned + "/" + this.entries.size();
        this.field_146289_q.func_78276_b(count, this.panelX + this.panelW - this.field_146289_q.func_78256_a(count) - 5,
                this.panelY + 5, COL_MUTED);
        drawSearchBox();
    }

    private void drawSearchBox() {
        func_73734_a(this.searchX, this.searchY, this.searchX + this.searchW, this.searchY + this.searchH, 0xFF081008);
        drawThinBorder(this.searchX, this.searchY, this.searchW, this.searchH, this.searchFocused ? 0xFF7FA968 : COL_BORDER);
        String shown;
        if (this.searchText.isEmpty() && !this.searchFocused) {
            shown = TextUtil.color("&8BUSCAR...");
        } else {
            // The cursor blinks by wall-clock time: it shows for even 400 ms slots and hides for
            // odd ones.
            String cursor = (this.searchFocused && (System.currentTimeMillis() / 400L) % 2L == 0L) ? "_" : "";
            shown = TextUtil.color("&f" + this.searchText + "&e" + cursor);
        }
        shown = this.field_146289_q.func_78269_a(shown, this.searchW - 6);
        this.field_146289_q.func_78276_b(shown, this.searchX + 3, this.searchY + 2, 0xFFFFFF);
    }

    private void drawTabs(int mouseX, int mouseY) {
        int x = this.panelX + 4;
        x += drawTab("TODOS", x, mouseX, mouseY, this.selectedCategory.equals("TODOS"));
        for (String cat : this.categories) {
            // filterX() is called here because the filterX field is only assigned below, from the
            // same label widths.
            if (x > filterX() - 40) break;
            x += drawTab(cat, x, mouseX, mouseY, this.selectedCategory.equals(cat));
        }
        String f = "FILTRO: " + FILTER_NAMES[this.filterMode], s = "ORDEM: " + SORT_NAMES[this.sortMode];
        // These widths follow the current labels, so the buttons move when a mode changes; the
        // click handler hit-tests against the values stored on the last frame.
        this.sortW   = this.field_146289_q.func_78256_a(s) + 8;
        this.filterW = this.field_146289_q.func_78256_a(f) + 8;
        this.sortX   = this.panelX + this.panelW - 4 - this.sortW;
        this.filterX = this.sortX - 4 - this.filterW;
        drawCtrlButton(this.filterX, this.tabsY, this.filterW, this.ctrlH, f, mouseX, mouseY);
        drawCtrlButton(this.sortX,   this.tabsY, this.sortW,   this.ctrlH, s, mouseX, mouseY);
    }

    /**
     * Recomputes the filter button's left edge without touching the stored fields: the right edge
     * minus 4, the sort width, a 4-pixel gap and the filter width.
     */
    private int filterX() {
        String f = "FILTRO: " + FILTER_NAMES[this.filterMode], s = "ORDEM: " + SORT_NAMES[this.sortMode];
        int sW = this.field_146289_q.func_78256_a(s) + 8, fW = this.field_146289_q.func_78256_a(f) + 8;
        return this.panelX + this.panelW - 4 - sW - 4 - fW;
    }

    /**
     * Returns the step to the next tab, which is the box width plus 3; the click handler repeats
     * these widths and must stay in sync.
     */
    private int drawTab(String label, int x, int mouseX, int mouseY, boolean selected) {
        int w = this.field_146289_q.func_78256_a(label) + 8;
        boolean hov = mouseX >= x && mouseX <= x + w && mouseY >= this.tabsY && mouseY <= this.tabsY + ctrlH;
        int bg = selected ? COL_ROW_EQP : (hov ? COL_ROW_HOV : COL_PANEL_2);
        func_73734_a(x, this.tabsY, x + w, this.tabsY + ctrlH, bg);
        drawThinBorder(x, this.tabsY, w, ctrlH, selected ? 0xFF7FA968 : COL_BORDER);
        this.field_146289_q.func_78276_b(label, x + 4, this.tabsY + 3, selected ? 0xE8FFD0 : COL_MUTED);
        return w + 3;
    }

    private void drawCtrlButton(int x, int y, int w, int h, String label, int mouseX, int mouseY) {
        boolean hov = mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h;
        func_73734_a(x, y, x + w, y + h, hov ? COL_ROW_HOV : COL_PANEL_2);
        drawThinBorder(x, y, w, h, COL_BORDER);
        this.field_146289_q.func_78276_b(label, x + 4, y + 3, COL_TITLEBAR);
    }

    private int drawList(int mouseX, int mouseY) {
        int visible = visibleRows();
        int hovered = -1;
        for (int i = 0; i < visible; i++) {
            int idx = this.scroll + i;
            if (idx >= this.view.size()) break;
            int y = this.listY + i * this.rowH;
            // The exclusive bottom test gives a pixel on a row boundary to one row only, matching
            // the row arithmetic used for clicks.
            boolean hov = mouseX >= this.listX && mouseX <= this.listX + this.listW
                    && mouseY >= y && mouseY < y + this.rowH;
            if (hov) hovered = idx;
            drawItem(this.view.get(idx), y, hov);
        }
        if (this.view.isEmpty()) {
            String none = TextUtil.color("&8Nenhum titulo nesta aba/filtro.");
            this.field_146289_q.func_78276_b(none, this.panelX + (this.panelW - this.field_146289_q.func_78256_a(none)) / 2,
                    this.listY + 10, 0xFFFFFF);
        }
        return hovered;
    }

    private void drawItem(ClientTitleCache.Entry e, int y, boolean hovered) {
        // Background priority is pending purchase, then equipped, then hover; an equipped row also
        // gets a 2-pixel bar at its left edge.
        boolean pendingBuy = e.id.equals(this.pendingBuyId);
        int bg = pendingBuy ? COL_ROW_BUY
               : e.equipped ? COL_ROW_EQP
               : (hovered ? COL_ROW_HOV : COL_ROW);
        func_73734_a(this.listX, y, this.listX + this.listW, y + this.rowH - 2, bg);
        if (hovered) drawThinBorder(this.listX, y, this.listW, this.rowH - 2, COL_BORDER);
        if (e.equipped) func_73734_a(this.listX, y, this.listX + 2, y + this.rowH - 2, 0xFF6FBF4F);

        int textY = y + (this.rowH - 2 - this.field_146289_q.field_78288_b) / 2 + 1;
        String name;
        // Owned titles keep their own coloring; the rest show stripped text in grey with an
        // available or locked tag.
        if (e.owned)        name = TextUtil.color(e.display);
        else if (e.canUnlock) name = TextUtil.color("&7" + TextUtil.strip(e.display) + " &e[DISPONIVEL]");
        else                name = TextUtil.color("&8" + TextUtil.strip(e.display) + " &7[BLOQUEADO]");
        this.field_146289_q.func_78261_a(name, this.listX + 6, textY, 0xFFFFFF);

        String right;
        // Shows the confirmation prompt first, then the equipped state for owned rows, then the
        // price, yellow if unlockable and dark otherwise. A free title that cannot be unlocked
        // gets an empty string, which the check below skips.
        if (pendingBuy)     right = TextUtil.color("&6CONFIRMAR?");
        else if (e.owned)   right = e.equipped ? TextUtil.color("&aEquipado") : TextUtil.color("&cDesequipado");
        else if (e.price > 0) right = TextUtil.color((e.canUnlock ? "&e" : "&8") + "$" + trimPrice(e.price));
        else                right = e.canUnlock ? TextUtil.color("&eDisponivel") : "";
        if (!right.isEmpty()) {
            this.field_146289_q.func_78261_a(right, this.listX + this.listW
                    - this.field_146289_q.func_78256_a(right) - 6, textY, 0xFFFFFF);
        }
    }

    private void drawScrollbar() {
        // Returning when everything fits also guarantees that maxScroll is at least 1 when the
        // division below runs.
        if (this.view.size() <= visibleRows()) return;
        int barX = this.listX + this.listW + 2;
        int trackH = visibleRows() * this.rowH;
        func_73734_a(barX, this.listY, barX + 3, this.listY + trackH, 0x44101C10);
        float ratio = (float) visibleRows() / this.view.size();
        // Example: 5 of 12 rows on an 85-pixel track gives a 35-pixel thumb, and at scroll 7 of
        // maxScroll 7 the thumb top is listY plus 50. The thumb is never shorter than 8 pixels.
        int thumbH = Math.max(8, (int) (trackH * ratio));
        int maxScroll = this.view.size() - visibleRows();
        int thumbY = this.listY + (int) ((trackH - thumbH) * ((float) this.scroll / maxScroll));
        func_73734_a(barX, thumbY, barX + 3, thumbY + thumbH, COL_SCROLL);
    }

    private void drawPreview(int hoveredIdx) {
        func_73734_a(this.panelX + 1, this.previewY, this.panelX + this.panelW - 1, this.previewY + 1, COL_BORDER);

        // pendencia de compra domina a faixa de preview
        if (this.pendingBuyId != null) {
            // The purchase prompt replaces the preview only while its title is still in view.
            int idx = findInView(this.pendingBuyId);
            if (idx >= 0) {
                ClientTitleCache.Entry e = this.view.get(idx);
                String msg = TextUtil.color("&6CLIQUE DE NOVO EM " + TextUtil.strip(e.display)
                        + " &6PARA COMPRAR POR &e$" + trimPrice(e.price));
                this.field_146289_q.func_78261_a(msg, this.panelX + (this.panelW - this.field_146289_q.func_78256_a(msg)) / 2,
                        this.previewY + (this.previewH - this.field_146289_q.field_78288_b) / 2 + 1, 0xFFFFFF);
                return;
            }
        }

        ClientTitleCache.Entry target = null;
        // Previews the hovered row, or else the first equipped title in the current view; when
        // neither exists, a hint is shown instead.
        if (hoveredIdx >= 0) {
            target = this.view.get(hoveredIdx);
        } else {
            for (ClientTitleCache.Entry e : this.view) {
                if (e.equipped) { target = e; break; }
            }
        }
        String label = "PREVIEW:";
        int labelW   = this.field_146289_q.func_78256_a(label);
        int cy       = this.previewY + (this.previewH - this.field_146289_q.field_78288_b) / 2 + 1;
        if (target == null) {
            this.field_146289_q.func_78276_b(TextUtil.color("&8Passe o mouse em um titulo para ver o preview."), this.panelX + 8, cy, 0xFFFFFF);
            return;
        }
        this.field_146289_q.func_78276_b(label, this.panelX + 8, cy, COL_MUTED);
        String tag = TextUtil.color(target.display);
        int tagW = this.field_146289_q.func_78256_a(tag);
        // The tag is centred in the space right of the label, inside 8-pixel margins, over a
        // translucent backdrop 3 pixels wider on each side.
        int tagX = this.panelX + 8 + labelW + (this.panelW - 16 - labelW - tagW) / 2;
        func_73734_a(tagX - 3, this.previewY + 4, tagX + tagW + 3, this.previewY + this.previewH - 4, 0x66000000);
        this.field_146289_q.func_78261_a(tag, tagX, cy, 0xFFFFFF);
    }

    private void drawFooter(int mouseX, int mouseY) {
        func_73734_a(this.panelX + 1, this.previewY + this.previewH,
                this.panelX + this.panelW - 1, this.previewY + this.previewH + 1, COL_BORDER);
        drawFooterButton(this.closeX, this.closeY, this.closeW, this.closeH, "FECHAR", mouseX, mouseY, true);
        // The arrows appear only with more than one page and are disabled on the first and last
        // pages; an empty view shows "PAG 1/1".
        int pages = pageCount();
        if (pages > 1) {
            drawFooterButton(this.prevX, this.navY, this.navW, this.navH, "<", mouseX, mouseY, currentPage() > 0);
            drawFooterButton(this.nextX, this.navY, this.navW, this.navH, ">", mouseX, mouseY, currentPage() < pages - 1);
        }
        String pag = "PAG " + (currentPage() + 1) + "/" + Math.max(1, pages);
        this.field_146289_q.func_78276_b(pag, this.panelX + this.panelW - this.field_146289_q.func_78256_a(pag) - 6,
                this.closeY + (this.closeH - this.field_146289_q.field_78288_b) / 2 + 1, COL_MUTED);
    }

    private void drawFooterButton(int x, int y, int w, int h, String label, int mouseX, int mouseY, boolean enabled) {
        boolean hov = enabled && mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h;
        func_73734_a(x, y, x + w, y + h, hov ? COL_ROW_HOV : COL_PANEL_2);
        drawThinBorder(x, y, w, h, enabled ? COL_BORDER : 0xFF2E3D2A);
        this.field_146289_q.func_78276_b(label, x + (w - this.field_146289_q.func_78256_a(label)) / 2,
                y + (h - this.field_146289_q.field_78288_b) / 2 + 1, enabled ? 0xC6E0A5 : 0x445040);
    }

    private void drawItemTooltip(ClientTitleCache.Entry e, int mouseX, int mouseY) {
        List<String> lines = new ArrayList<String>(e.lore.size() + 2);
        lines.add(TextUtil.color(e.display));
        for (String l : e.lore) lines.add(TextUtil.color(l));
        if (e.id.equals(this.pendingBuyId)) {
            lines.add("");
            lines.add(TextUtil.color("&6CLIQUE DE NOVO PARA CONFIRMAR A COMPRA"));
        }
        if (ClientTitleCache.isStaff) {
            lines.add(TextUtil.color("&8STAFF: clique direito para editar"));
        }
        func_146283_a(lines, mouseX, mouseY);
    }

    private void drawThinBorder(int x, int y, int w, int h, int color) {
        func_73734_a(x, y, x + w, y + 1, color);
        func_73734_a(x, y + h - 1, x + w, y + h, color);
        func_73734_a(x, y, x + 1, y + h, color);
        func_73734_a(x + w - 1, y, x + w, y + h, color);
    }

    private int pageCount() {
        // Ceiling division: 12 rows at 5 per page gives (12 + 4) / 5 = 3 pages, and an empty view
        // gives 0.
        int per = Math.max(1, visibleRows());
        return (this.view.size() + per - 1) / per;
    }
    /**
     * Wheel scrolling moves one row at a time, so scroll need not be a page multiple. The page
     * number is rounded down, except at the bottom, where the last row shows: that is the last page.
     */
    private int currentPage() {
        int per = Math.max(1, visibleRows());
        // With 5 rows per page and 12 in view, scroll 6 reports page 1, while scroll 7, the
        // highest reachable, reports page 2.
        return this.scroll > 0 && this.scroll >= this.view.size() - per ? pageCount() - 1 : this.scroll / per;
    }
    private void goToPage(int page) {
        // Math.max below covers an empty view, where the range is 0..-1. Page 2 at 5 rows per page
        // sets scroll to 10, which clampScroll lowers to 7 for 12 rows.
        int pages = pageCount();
        if (page < 0) page = 0;
        if (page > pages - 1) page = pages - 1;
        this.scroll = Math.max(0, page) * visibleRows();
        clampScroll();
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int button) {
        super.func_73864_a(mouseX, mouseY, button);

        // staff: clique direito para editar
        if (button == 1 && ClientTitleCache.isStaff) {
            if (mouseX >= this.listX && mouseX <= this.listX + this.listW
                    && mouseY >= this.listY && mouseY < this.listY + visibleRows() * this.rowH) {
                // With listY 64 and rowH 17, mouseY 100 gives 36 / 17 = 2, the third visible row.
                int idx = this.scroll + (mouseY - this.listY) / this.rowH;
                if (idx < this.view.size()) {
                    SoundUtil.click();
                    NetworkHandler.CHANNEL.sendToServer(
                            new MsgRequestAction(MsgRequestAction.ACTION_STAFF_INFO, this.view.get(idx).id));
                    this.field_146297_k.func_147108_a(null);
                }
                return;
            }
        }

        // Everything below handles the left button only; non-staff right-clicks stop here.
        if (button != 0) return;

        boolean wasFocused = this.searchFocused;
        // Every left click re-evaluates focus: a click inside the box focuses it and is consumed,
        // and a click outside unfocuses it and is then handled normally.
        this.searchFocused = hit(mouseX, mouseY, this.searchX, this.searchY, this.searchW, this.searchH);
        if (this.searchFocused) { if (!wasFocused) SoundUtil.click(); return; }

        if (hit(mouseX, mouseY, this.closeX, this.closeY, this.closeW, this.closeH)) {
            SoundUtil.click(); this.field_146297_k.func_147108_a(null); return;
        }
        // Arrows are tested only when they are drawn, and a disabled arrow ignores clicks.
        if (pageCount() > 1 && mouseY >= this.navY && mouseY <= this.navY + this.navH) {
            if (hit(mouseX, mouseY, this.prevX, this.navY, this.navW, this.navH) && currentPage() > 0)
                { SoundUtil.click(); goToPage(currentPage() - 1); return; }
            if (hit(mouseX, mouseY, this.nextX, this.navY, this.navW, this.navH) && currentPage() < pageCount() - 1)
                { SoundUtil.click(); goToPage(currentPage() + 1); return; }
        }
        if (hit(mouseX, mouseY, this.filterX, this.tabsY, this.filterW, this.ctrlH)) {
            // Filter cycles its modes and resets scroll; sort keeps scroll and only clamps it
            // through rebuildView.
            SoundUtil.click(); this.filterMode = (this.filterMode + 1) % FILTER_NAMES.length; this.scroll = 0; rebuildView(); return;
        }
        if (hit(mouseX, mouseY, this.sortX, this.tabsY, this.sortW, this.ctrlH)) {
            SoundUtil.click(); this.sortMode = (this.sortMode + 1) % SORT_NAMES.length; rebuildView(); return;
        }

        // clique nas abas de categoria
        if (mouseY >= this.tabsY && mouseY <= this.tabsY + this.ctrlH) {
            int x = this.panelX + 4;
            List<String> tabs = new ArrayList<String>();
            tabs.add("TODOS");
            int cx = this.panelX + 4 + this.field_146289_q.func_78256_a("TODOS") + 8 + 3;
            for (String cat : this.categories) {
                if (cx > filterX() - 40) break;
                tabs.add(cat);
                cx += this.field_146289_q.func_78256_a(cat) + 8 + 3;
            }
            for (String tab : tabs) {
                int w = this.field_146289_q.func_78256_a(tab) + 8;
                if (mouseX >= x && mouseX <= x + w) {
                    SoundUtil.click();
                    this.selectedCategory = tab;
                    this.scroll = 0;
                    // Changing tab always cancels a pending purchase, even when the title would
                    // stay in view.
                    this.pendingBuyId = null;
                    rebuildView();
                    return;
                }
                x += w + 3;
            }
        }

        // clique na lista: possui => equipar; nao possui => comprar em 2 cliques
        if (mouseX >= this.listX && mouseX <= this.listX + this.listW
                && mouseY >= this.listY && mouseY < this.listY + visibleRows() * this.rowH) {
            int row = (mouseY - this.listY) / this.rowH;
            int idx = this.scroll + row;
            if (idx >= this.view.size()) return;
            ClientTitleCache.Entry e = this.view.get(idx);
            // The click sound is chosen per title through clickSound.
            if (e.clickSound) SoundUtil.click();

            if (e.owned) {
                this.pendingBuyId = null;
                NetworkHandler.CHANNEL.sendToServer(new MsgRequestAction(MsgRequestAction.ACTION_TOGGLE, e.id)); // equipar
            } else if (e.price > 0) {
                // 2 cliques: primeiro confirma visualmente, segundo (em 5s) compra
                if (e.id.equals(this.pendingBuyId)) {
                    this.pendingBuyId = null;
                    NetworkHandler.CHANNEL.sendToServer(new MsgRequestAction(MsgRequestAction.ACTION_UNLOCK, e.id)); // comprar
                } else {
                    this.pendingBuyId = e.id;
                    this.pendingBuyAt = System.currentTimeMillis();
                }
            } else {
                // Titles with no price send ACTION_UNLOCK at once, with no confirmation.
                this.pendingBuyId = null;
                NetworkHandler.CHANNEL.sendToServer(new MsgRequestAction(MsgRequestAction.ACTION_UNLOCK, e.id)); // desbloqueio sem preco
            }
        }
    }

    @Override
    protected void func_73869_a(char c, int key) {
        if (this.searchFocused) {
            // Escape is swallowed here: it clears and unfocuses the search rather than reaching
            // the default handling. Enter unfocuses and keeps the text.
            if (key == Keyboard.KEY_ESCAPE) { this.searchText = ""; this.searchFocused = false; this.scroll = 0; rebuildView(); return; }
            if (key == Keyboard.KEY_RETURN || key == Keyboard.KEY_NUMPADENTER) { this.searchFocused = false; return; }
            if (key == Keyboard.KEY_BACK) {
                if (!this.searchText.isEmpty()) {
                    this.searchText = this.searchText.substring(0, this.searchText.length() - 1);
                    this.scroll = 0; rebuildView();
                }
                return;
            }
            // Accepts characters allowed by ChatAllowedCharacters, up to 24; each edit resets
            // scroll and rebuilds the view.
            if (ChatAllowedCharacters.func_71566_a(c) && this.searchText.length() < 24) {
                this.searchText += c; this.scroll = 0; rebuildView();
            }
            return;
        }
        super.func_73869_a(c, key);
    }

    @Override
    public void func_146274_d() {
        super.func_146274_d();
        int wheel = Mouse.getEventDWheel();
        if (wheel != 0) {
            // Each wheel event moves one row whatever the delta's size: a positive delta scrolls
            // up and a negative one scrolls down.
            this.scroll += wheel > 0 ? -1 : 1;
            clampScroll();
        }
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }

    /**
     * All edges are inclusive, so a box w wide accepts w + 1 pixel columns.
     */
    private static boolean hit(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }

    private int visibleRows() {
        if (this.rowH <= 0) return 1;
        // At least one row is always reported, so paging math never divides by zero.
        return Math.max(1, this.listH / this.rowH);
    }

    private void clampScroll() {
        // max is 0 when everything fits, so scroll then always returns to 0.
        int max = Math.max(0, this.view.size() - visibleRows());
        if (this.scroll > max) this.scroll = max;
        if (this.scroll < 0)   this.scroll = 0;
    }

    private static int clamp(int v, int min, int max) { return v < min ? min : (v > max ? max : v); }

    private static String trimPrice(double d) {
        // Whole prices print without decimals: 150.0 becomes "150", while 12.5 stays "12.5".
        if (d == Math.floor(d)) return String.valueOf((long) d);
        return String.valueOf(d);
    }
}
