package net.minecraft.world;

import net.minecraft.world.storage.ISaveHandler;

/** Stand-in of Minecraft's server world; particles go to clients' renderers, which this host has none of. */
public class WorldServer extends World {
    public WorldServer(ISaveHandler saveHandler) { super(saveHandler); }

    public void func_147487_a(String particle, double x, double y, double z, int count,
                              double dx, double dy, double dz, double speed) {}
}
