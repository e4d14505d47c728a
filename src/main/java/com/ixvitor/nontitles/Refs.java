/*
 * Shared constants: mod id, name and version for the annotation, the colour-coded chat prefix and
 * the admin permission node.
 */
package com.ixvitor.nontitles;

public final class Refs {
    public static final String MODID   = "nontitles";
    public static final String NAME    = "NONTitles";
    public static final String VERSION = "1.0.0";
    public static final String PREFIX  = "&8[&e&lNONTitles&8] ";
    public static final String PERM_ADMIN = "nontitles.admin";

    private Refs() {}
}
