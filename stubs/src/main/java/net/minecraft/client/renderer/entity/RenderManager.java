package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.FontRenderer;

/** Stand-in of Minecraft's render manager: the camera angles and the font. */
public class RenderManager {
    public static final RenderManager field_78727_a = new RenderManager();

    public float field_78735_i;
    public float field_78732_j;
    public FontRenderer fontRenderer;

    public FontRenderer func_78716_a() { return fontRenderer; }
}
