package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;

/** Stand-in of a non-positional client sound, such as a GUI click. */
public class PositionedSoundRecord {
    private final ResourceLocation location;
    public final float pitch;

    private PositionedSoundRecord(ResourceLocation location, float pitch) {
        this.location = location;
        this.pitch = pitch;
    }

    public static PositionedSoundRecord func_147674_a(ResourceLocation location, float pitch) {
        return new PositionedSoundRecord(location, pitch);
    }

    public ResourceLocation func_147650_b() { return location; }
}
