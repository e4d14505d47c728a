package net.minecraft.client.multiplayer;

/** Stand-in of the client's server entry: its address. */
public class ServerData {
    public String field_78845_b;

    public ServerData(String address) {
        this.field_78845_b = address;
    }
}
