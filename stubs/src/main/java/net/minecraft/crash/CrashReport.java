package net.minecraft.crash;

/** Stand-in of Minecraft's crash report: a description and its cause. */
public class CrashReport {
    public final String description;
    public final Throwable cause;

    public CrashReport(String description, Throwable cause) {
        this.description = description;
        this.cause = cause;
    }
}
