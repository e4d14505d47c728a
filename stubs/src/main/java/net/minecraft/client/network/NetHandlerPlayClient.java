/*
 * Holds only the connection, which func_147298_b returns.
 */
package net.minecraft.client.network;

import net.minecraft.network.NetworkManager;

/** Stand-in of the client's play connection. */
public class NetHandlerPlayClient {
    private final NetworkManager networkManager;

    public NetHandlerPlayClient(NetworkManager networkManager) { this.networkManager = networkManager; }

    public NetworkManager func_147298_b() { return networkManager; }
}
