package net.minecraft.client.multiplayer;

import net.minecraft.world.World;

/** Stand-in of the client's world; it has no save handler and no server to tell it is leaving. */
public class WorldClient extends World {
    public WorldClient() { super(null); }

    public void func_72882_A() {}
}
