package net.minecraft.entity;

import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/** Stand-in of Minecraft's entity: id, UUID, world, position, age, size, flags and Forge's entity data. */
public abstract class Entity {
    private static int nextEntityId;

    private final int entityId = nextEntityId++;
    protected UUID entityUniqueID = UUID.randomUUID();
    public World field_70170_p;
    public double field_70165_t;
    public double field_70163_u;
    public double field_70161_v;
    public int field_70173_aa;
    public float field_70131_O = 1.8F;
    private boolean sneaking;
    private boolean invisible;
    private NBTTagCompound customEntityData;

    /**
     * Unlike Forge's Entity, this constructor calls no entityInit and posts no EntityConstructing
     * event.
     */
    public Entity(World world) { this.field_70170_p = world; }

    public int func_145782_y() { return entityId; }

    public UUID func_110124_au() { return entityUniqueID; }

    public NBTTagCompound getEntityData() {
        if (customEntityData == null) customEntityData = new NBTTagCompound();
        return customEntityData;
    }

    public boolean func_70093_af() { return sneaking; }

    public void func_70095_a(boolean sneaking) { this.sneaking = sneaking; }

    public void func_82142_c(boolean invisible) { this.invisible = invisible; }

    public boolean func_98034_c(EntityPlayer viewer) { return invisible; }

    public double func_70068_e(Entity other) {
        double dx = field_70165_t - other.field_70165_t;
        double dy = field_70163_u - other.field_70163_u;
        double dz = field_70161_v - other.field_70161_v;
        return dx * dx + dy * dy + dz * dz;
    }
}
