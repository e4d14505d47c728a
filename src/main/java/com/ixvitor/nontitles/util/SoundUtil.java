package com.ixvitor.nontitles.util;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.util.ResourceLocation;

/** Sons de interface do NONTitles, tocados no cliente. */
@SideOnly(Side.CLIENT)
public final class SoundUtil {

    private SoundUtil() {
    }

    /** Toca o som de clique de botao da GUI. */
    public static void click() {
        Minecraft.func_71410_x().func_147118_V().func_147682_a(
                PositionedSoundRecord.func_147674_a(new ResourceLocation("gui.button.press"), 1.0F));
    }
}
