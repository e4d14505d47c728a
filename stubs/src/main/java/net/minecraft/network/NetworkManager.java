package net.minecraft.network;

import net.minecraft.util.IChatComponent;

/** Stand-in of the client's connection to a server. */
public class NetworkManager {
    public void func_150718_a(IChatComponent reason) {
        System.out.println("[client] desconectado: " + reason.func_150260_c());
    }
}
