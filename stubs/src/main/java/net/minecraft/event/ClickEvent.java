package net.minecraft.event;

/** Stand-in of Minecraft's chat click event. */
public class ClickEvent {
    /**
     * Minecraft's enum also has OPEN_URL, among others.
     */
    public enum Action { RUN_COMMAND, SUGGEST_COMMAND }

    public final Action action;
    public final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }
}
