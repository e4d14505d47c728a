package net.minecraft.util;

import net.minecraft.event.ClickEvent;
import net.minecraft.event.HoverEvent;

/** Stand-in of Minecraft's chat style: the click and hover events of a component. */
public class ChatStyle {
    public ClickEvent clickEvent;
    public HoverEvent hoverEvent;

    public ChatStyle func_150241_a(ClickEvent event) {
        clickEvent = event;
        return this;
    }

    public ChatStyle func_150209_a(HoverEvent event) {
        hoverEvent = event;
        return this;
    }
}
