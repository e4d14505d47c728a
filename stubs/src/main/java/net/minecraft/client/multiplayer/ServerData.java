package net.minecraft.client.multiplayer;

/** Stand-in of the client's server entry: its name and address. */
public class ServerData {
    public String field_78847_a;
    public String field_78845_b;

    public ServerData(String name, String address) {
        this.field_78847_a = name;
        this.field_78845_b = address;
    }
}
