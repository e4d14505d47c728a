package net.minecraft.client.audio;

import java.util.ArrayList;
import java.util.List;

/** Stand-in of the client's sound system: this host has no audio device, so it keeps the names of the sounds played. */
public class SoundHandler {
    public final List<String> played = new ArrayList<String>();

    public void func_147682_a(PositionedSoundRecord sound) { played.add(sound.func_147650_b().toString()); }
}
