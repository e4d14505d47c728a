package net.minecraft.world.storage;

import java.io.File;

/** Stand-in of Minecraft's save handler: the world directory. */
public interface ISaveHandler {
    File func_75765_b();
}
