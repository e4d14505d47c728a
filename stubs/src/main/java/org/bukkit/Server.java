package org.bukkit;

import org.bukkit.plugin.ServicesManager;

/** Stand-in of the Bukkit server: its services manager. */
public class Server {
    private final ServicesManager services = new ServicesManager();

    public ServicesManager getServicesManager() { return services; }
}
