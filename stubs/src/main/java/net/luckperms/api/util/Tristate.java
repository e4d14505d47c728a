package net.luckperms.api.util;

/** Stand-in of LuckPerms' three-state result. */
public enum Tristate {
    TRUE, FALSE, UNDEFINED;

    public boolean asBoolean() { return this == TRUE; }
}
