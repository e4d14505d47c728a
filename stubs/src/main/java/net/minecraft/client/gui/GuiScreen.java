package net.minecraft.client.gui;

import java.util.List;

import net.minecraft.client.Minecraft;

/** Stand-in of Minecraft's screen: size, client, font, input hooks and tooltips. */
public class GuiScreen extends Gui {
    public Minecraft field_146297_k;
    public int field_146294_l;
    public int field_146295_m;
    protected FontRenderer field_146289_q;

    public void func_146280_a(Minecraft mc, int width, int height) {
        this.field_146297_k = mc;
        this.field_146289_q = mc.field_71466_p;
        this.field_146294_l = width;
        this.field_146295_m = height;
        func_73866_w_();
    }

    public void func_73866_w_() {}

    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {}

    protected void func_73864_a(int mouseX, int mouseY, int button) {}

    /** Escape (key 1) closes the screen. */
    protected void func_73869_a(char c, int key) {
        if (key == 1) field_146297_k.func_147108_a(null);
    }

    public void func_146274_d() {}

    public boolean func_73868_f() { return true; }

    /** Draws the lines as a tooltip beside the mouse. */
    protected void func_146283_a(List<String> lines, int x, int y) {
        for (int i = 0; i < lines.size(); i++) {
            field_146289_q.func_78261_a(lines.get(i), x + 12, y - 12 + i * 10, -1);
        }
    }
}
