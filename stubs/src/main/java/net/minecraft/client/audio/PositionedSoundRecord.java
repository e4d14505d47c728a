package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;

/** Stand-in of a non-positional client sound, such as a GUI click. */
public class PositionedSoundRecord {
    private final ResourceLocation location;

    private PositionedSoundRecord(ResourceLocation location) {
        this.location = location;
    }

    public static PositionedSoundRecord func_147674_a(ResourceLocation location, float pitch) {
        return new PositionedSoundRecord(location);
    }

    public ResourceLocation func_147650_b() { return location; }
}
