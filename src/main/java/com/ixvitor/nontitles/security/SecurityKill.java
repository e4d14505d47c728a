/*
 * Ends the game process once a check fails. The first trigger logs the reason and asks Minecraft
 * to run a task that closes the world and the network connection and then stops the JVM. If there
 * is no Minecraft instance, or scheduling throws, it stops the JVM directly.
 */
package com.ixvitor.nontitles.security;

import cpw.mods.fml.common.FMLCommonHandler;

import java.util.logging.Logger;

import net.minecraft.client.Minecraft;
import net.minecraft.crash.CrashReport;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.ReportedException;

public final class SecurityKill {

    private static final Logger LOG = Logger.getLogger("NONTitles");
    private static volatile boolean firing = false;

    private SecurityKill() {}

    public static void trigger(final String reason) {
        // The volatile flag makes every later call return at once, so the shutdown sequence starts
        // once per process.
        if (firing) return;
        firing = true;
        LOG.severe("[NONTitles] LICENCA INVALIDA (" + reason + ") \u2014 encerrando.");

        try {
            final Minecraft mc = Minecraft.func_71410_x();
            if (mc != null) {
                mc.func_152344_a(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mc.field_71441_e != null) mc.field_71441_e.func_72882_A();
                            if (mc.func_147114_u() != null) {
                                mc.func_147114_u().func_147298_b()
                                        .func_150718_a(new ChatComponentText("NONTitles"));
                            }
                        } catch (Throwable ignored) {
                        } finally {
                            // Being in finally, the stop runs even when the clean-up calls throw.
                            hardStop(reason);
                        }
                    }
                });
                // Returning here leaves the stop to the scheduled task.
                return;
            }
        } catch (Throwable ignored) { }
        hardStop(reason);
    }

    // Se o exitJava do Forge falhar, lanca um crash fatal para o jogo nao seguir vivo.
    private static void hardStop(String reason) {
        try {
            FMLCommonHandler.instance().exitJava(1, true);
        } catch (Throwable t) {
            throw new ReportedException(
                    new CrashReport("NONTitles", new IllegalStateException(reason)));
        }
        // caso exitJava retorne, halt encerra a JVM de qualquer forma
        Runtime.getRuntime().halt(1);
    }
}
