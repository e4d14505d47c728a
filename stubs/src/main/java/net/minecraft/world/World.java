package net.minecraft.world;

import net.minecraft.entity.Entity;
import net.minecraft.world.storage.ISaveHandler;

/** Stand-in of Minecraft's world: its save handler; sounds go to clients, which this host has none of. */
public abstract class World {
    private final ISaveHandler saveHandler;

    public World(ISaveHandler saveHandler) { this.saveHandler = saveHandler; }

    public ISaveHandler func_72860_G() { return saveHandler; }

    public void func_72956_a(Entity entity, String sound, float volume, float pitch) {}
}
