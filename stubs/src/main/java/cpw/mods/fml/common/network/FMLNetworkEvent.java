package cpw.mods.fml.common.network;

import cpw.mods.fml.common.eventhandler.Event;

/** Stand-in of FML's network events: the client's connection to a server. */
public class FMLNetworkEvent extends Event {

    public static class ClientConnectedToServerEvent extends FMLNetworkEvent {
        /** True for the integrated (singleplayer or LAN host) server. */
        public final boolean isLocal;

        public ClientConnectedToServerEvent(boolean isLocal) { this.isLocal = isLocal; }
    }
}
