package org.bukkit;

/** Stand-in of Bukkit's static server access (Bukkit can't be had here). */
public final class Bukkit {
    private static Server server;

    private Bukkit() {}

    public static Server getServer() { return server; }

    public static void setServer(Server s) { server = s; }
}
