package net.minecraft.entity;

import net.minecraft.world.World;

/** Stand-in of Minecraft's living entity. */
public abstract class EntityLivingBase extends Entity {
    public EntityLivingBase(World world) { super(world); }
}
