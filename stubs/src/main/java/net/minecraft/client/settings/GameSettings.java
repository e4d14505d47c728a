package net.minecraft.client.settings;

/** Stand-in of the client's settings: whether the HUD is hidden (F1). */
public class GameSettings {
    public boolean field_74319_N;
}
