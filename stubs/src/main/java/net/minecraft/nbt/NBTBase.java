package net.minecraft.nbt;

/** Stand-in of Minecraft's NBT tag base class. */
public abstract class NBTBase {}
