package net.minecraft.client.gui;

import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.Tessellator;

import org.lwjgl.opengl.GL11;

/** Stand-in of Minecraft's Gui: filled rectangles drawn with GL. */
public class Gui {

    /** Fills the rectangle between the two corners with an ARGB colour. */
    public static void func_73734_a(int left, int top, int right, int bottom, int color) {
        Tessellator t = Tessellator.field_78398_a;
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        OpenGlHelper.func_148821_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, 1, 0);
        t.func_78382_b();
        t.func_78369_a((color >> 16 & 255) / 255.0F, (color >> 8 & 255) / 255.0F, (color & 255) / 255.0F,
                (color >>> 24) / 255.0F);
        t.func_78377_a(left, bottom, 0.0D);
        t.func_78377_a(right, bottom, 0.0D);
        t.func_78377_a(right, top, 0.0D);
        t.func_78377_a(left, top, 0.0D);
        t.func_78381_a();
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_BLEND);
    }
}
