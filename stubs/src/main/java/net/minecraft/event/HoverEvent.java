package net.minecraft.event;

import net.minecraft.util.IChatComponent;

/** Stand-in of Minecraft's chat hover event. */
public class HoverEvent {
    /**
     * Minecraft's also has SHOW_ITEM and SHOW_ACHIEVEMENT.
     */
    public enum Action { SHOW_TEXT }

    public final Action action;
    public final IChatComponent value;

    public HoverEvent(Action action, IChatComponent value) {
        this.action = action;
        this.value = value;
    }
}
