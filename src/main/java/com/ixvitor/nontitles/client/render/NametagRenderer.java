/*
 * Draws a player's equipped title, looked up by entity id in the client cache, as a camera-facing
 * label above the regular nametag. The event handler returns early for non-players, for players
 * with no cached title, when the HUD-hidden option is set, on two further player checks, and when
 * the player is farther than the configured distance. renderLabel then draws a bordered dark box
 * and the colour-translated text.
 */
package com.ixvitor.nontitles.client.render;

import com.ixvitor.nontitles.client.ClientTitleCache;
import com.ixvitor.nontitles.util.TextUtil;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.client.event.RenderLivingEvent;

import org.lwjgl.opengl.GL11;

/**
 * Desenha o título equipado como um label fixo acima do nick do jogador,
 * com borda verde e fundo escuro. Dispara em RenderLivingEvent.Specials.Post.
 */
@SideOnly(Side.CLIENT)
public class NametagRenderer {

    @SubscribeEvent
    public void onRenderSpecials(RenderLivingEvent.Specials.Post event) {
        if (!(event.entity instanceof EntityPlayer)) return;
        EntityPlayer player = (EntityPlayer) event.entity;
        Minecraft mc = Minecraft.func_71410_x();

        String title = ClientTitleCache.getEquipped(player.func_145782_y());
        if (title == null || title.isEmpty()) return;

        // HUD oculta (F1) não mostra o label.
        if (mc.field_71474_y.field_74319_N) return;
        if (player.func_98034_c(mc.field_71439_g)) return;
        if (player.func_70093_af()) return;

        double dist = ClientTitleCache.nametagDistance;
        // Squared distances avoid a square root; with the default 64 the limit is 4096.
        if (player.func_70068_e(mc.field_71451_h) > dist * dist) return;

        // Y do label: topo do jogador + 0.5 + offset configurável ("nametag_height").
        renderLabel(TextUtil.color(title),
                event.x,
                event.y + player.field_70131_O + 0.5 + ClientTitleCache.nametagHeight,
                event.z);
    }

    /** Label com borda e fundo, voltado para a câmera. */
    private void renderLabel(String text, double x, double y, double z) {
        RenderManager rm = RenderManager.field_78727_a;
        FontRenderer font = rm.func_78716_a();
        if (font == null) return;

        // The negative X and Y scale flips the font's screen axes, so the text reads upright after
        // the camera-facing rotations.
        float scale = 0.022666669F;
        GL11.glPushMatrix();
        GL11.glTranslatef((float) x, (float) y, (float) z);
        GL11.glNormal3f(0.0F, 1.0F, 0.0F);
        GL11.glRotatef(-rm.field_78735_i, 0.0F, 1.0F, 0.0F);
        GL11.glRotatef(rm.field_78732_j, 1.0F, 0.0F, 0.0F);
        GL11.glScalef(-scale, -scale, scale);
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glDepthMask(false);
        // With depth writes and depth test off, the box and the first text pass show even behind
        // blocks.
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glEnable(GL11.GL_BLEND);
        OpenGlHelper.func_148821_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, 1, 0);

        // Half the text width centres the label on x=0. For example, 40-pixel text spans -20..20,
        // the background -22..22 and the border -23..23.
        int half = font.func_78256_a(text) / 2;

        // Texturing is off so the quads draw in flat colour; it is turned back on before the text.
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        Tessellator t = Tessellator.field_78398_a;
        // borda
        t.func_78382_b();
        t.func_78369_a(0.32F, 0.44F, 0.29F, 0.75F);
        // The border quad is one unit larger than the background on every side, so drawing the
        // background over it leaves a one-unit rim.
        quad(t, -half - 3, -2.5, half + 3, 9.5);
        t.func_78381_a();
        // fundo
        t.func_78382_b();
        t.func_78369_a(0.03F, 0.06F, 0.03F, 0.75F);
        quad(t, -half - 2, -1.5, half + 2, 8.5);
        t.func_78381_a();
        GL11.glEnable(GL11.GL_TEXTURE_2D);

        // Texto translúcido por baixo + texto opaco por cima.
        font.func_78276_b(text, -half, 0, 553648127);
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        GL11.glDepthMask(true);
        font.func_78261_a(text, -half, 0, -1);

        // Restores lighting, blending and colour and pops the matrix, so later entity rendering
        // starts from the state it expects.
        GL11.glEnable(GL11.GL_LIGHTING);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        GL11.glPopMatrix();
    }

    /**
     * Emits the four corners at z=0 in order; the caller must start the tessellator before and
     * draw after.
     */
    private static void quad(Tessellator t, double x1, double y1, double x2, double y2) {
        t.func_78377_a(x1, y1, 0.0D);
        t.func_78377_a(x1, y2, 0.0D);
        t.func_78377_a(x2, y2, 0.0D);
        t.func_78377_a(x2, y1, 0.0D);
    }
}
