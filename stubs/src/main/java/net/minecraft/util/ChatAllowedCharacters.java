package net.minecraft.util;

/** Stand-in of Minecraft's ChatAllowedCharacters. */
public class ChatAllowedCharacters {
    /** Printable characters other than the section sign and DEL. */
    public static boolean func_71566_a(char c) {
        return c != 167 && c >= ' ' && c != 127;
    }
}
