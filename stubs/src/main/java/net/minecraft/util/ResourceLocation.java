package net.minecraft.util;

/** Stand-in of a resource name, in the "minecraft" domain when none is given. */
public class ResourceLocation {
    private final String domain;
    private final String path;

    public ResourceLocation(String name) {
        int colon = name.indexOf(':');
        this.domain = colon < 0 ? "minecraft" : name.substring(0, colon);
        this.path = name.substring(colon + 1);
    }

    @Override
    public String toString() { return domain + ":" + path; }
}
