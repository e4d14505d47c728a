package net.minecraftforge.client.event;

import cpw.mods.fml.common.eventhandler.Event;

import net.minecraft.entity.EntityLivingBase;

/** Stand-in of Forge's living-entity render events: the entity and its render position. */
public class RenderLivingEvent extends Event {
    public final EntityLivingBase entity;
    public final double x;
    public final double y;
    public final double z;

    public RenderLivingEvent(EntityLivingBase entity, double x, double y, double z) {
        this.entity = entity;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static class Specials extends RenderLivingEvent {
        public Specials(EntityLivingBase entity, double x, double y, double z) { super(entity, x, y, z); }

        /** Posted after the name tag of the entity is drawn. */
        public static class Post extends Specials {
            public Post(EntityLivingBase entity, double x, double y, double z) { super(entity, x, y, z); }
        }
    }
}
