package net.minecraft.client;

import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;

import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

/**
 * Stand-in of the Minecraft client: it opens an LWJGL display (the GL context the renderers draw
 * in), holds the screen, world, player, view entity, settings, font, sounds and the current server
 * connection. GUI screens get the display size at GUI scale 2.
 */
public class Minecraft {
    private static Minecraft instance;

    public GuiScreen field_71462_r;
    public WorldClient field_71441_e;
    public EntityPlayer field_71439_g;
    public EntityLivingBase field_71451_h;
    public final GameSettings field_71474_y = new GameSettings();
    public final FontRenderer field_71466_p = new FontRenderer();
    public ServerData field_71422_O;
    public NetHandlerPlayClient netHandler;
    private final SoundHandler soundHandler = new SoundHandler();
    private final int displayWidth;
    private final int displayHeight;

    public Minecraft(int displayWidth, int displayHeight) throws LWJGLException {
        this.displayWidth = displayWidth;
        this.displayHeight = displayHeight;
        Display.setDisplayMode(new DisplayMode(displayWidth, displayHeight));
        Display.create();
        RenderManager.field_78727_a.fontRenderer = field_71466_p;
        instance = this;
    }

    public static Minecraft func_71410_x() { return instance; }

    /** This host has one client thread, so a scheduled task runs at once. */
    public void func_152344_a(Runnable task) { task.run(); }

    public void func_147108_a(GuiScreen screen) {
        field_71462_r = screen;
        if (screen != null) screen.func_146280_a(this, displayWidth / 2, displayHeight / 2);
    }

    public NetHandlerPlayClient func_147114_u() { return netHandler; }

    public ServerData func_147104_D() { return field_71422_O; }

    /** A world without a remote server is the integrated (singleplayer) one. */
    public boolean func_71356_B() { return field_71441_e != null && field_71422_O == null; }

    public SoundHandler func_147118_V() { return soundHandler; }
}
