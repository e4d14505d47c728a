package net.minecraft.util;

/** Stand-in of Minecraft's chat component. */
public interface IChatComponent {
    ChatStyle func_150256_b();

    IChatComponent func_150257_a(IChatComponent sibling);

    /** The text of this component and its siblings, colour codes included. */
    String func_150260_c();
}
