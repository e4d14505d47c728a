package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in of Minecraft's font renderer. It has no glyph textures: every character is 6 wide and
 * colour codes are 0 wide, and each string drawn is kept, without colour codes, in drawn.
 */
public class FontRenderer {
    public int field_78288_b = 9;
    public final List<String> drawn = new ArrayList<String>();

    private static String strip(String s) {
        return s.replaceAll("\u00a7.", "");
    }

    public int func_78256_a(String text) {
        return text == null ? 0 : strip(text).length() * 6;
    }

    public int func_78276_b(String text, int x, int y, int color) {
        drawn.add(strip(text));
        return x + func_78256_a(text);
    }

    public int func_78261_a(String text, int x, int y, int color) {
        return func_78276_b(text, x, y, color);
    }

    /** The longest start of the text no wider than width. */
    public String func_78269_a(String text, int width) {
        int end = 0;
        while (end < text.length() && func_78256_a(text.substring(0, end + 1)) <= width) end++;
        return text.substring(0, end);
    }
}
