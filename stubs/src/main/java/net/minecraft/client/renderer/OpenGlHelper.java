package net.minecraft.client.renderer;

import org.lwjgl.opengl.GL14;

/** Stand-in of Minecraft's GL helper: the separate colour and alpha blend function. */
public class OpenGlHelper {
    public static void func_148821_a(int srcColor, int dstColor, int srcAlpha, int dstAlpha) {
        GL14.glBlendFuncSeparate(srcColor, dstColor, srcAlpha, dstAlpha);
    }
}
