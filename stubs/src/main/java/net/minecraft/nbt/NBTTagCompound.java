package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

/** Stand-in of Minecraft's NBT compound: named strings, ints and compounds. */
public class NBTTagCompound extends NBTBase {
    private final Map<String, Object> tags = new HashMap<String, Object>();

    public boolean func_74764_b(String key) { return tags.containsKey(key); }

    public void func_74782_a(String key, NBTBase tag) { tags.put(key, tag); }

    /** The compound under the key, or a new empty one that is not stored. */
    public NBTTagCompound func_74775_l(String key) {
        Object v = tags.get(key);
        return v instanceof NBTTagCompound ? (NBTTagCompound) v : new NBTTagCompound();
    }

    public void func_74778_a(String key, String value) { tags.put(key, value); }

    /** The string under the key, or "" when there is none. */
    public String func_74779_i(String key) {
        Object v = tags.get(key);
        return v instanceof String ? (String) v : "";
    }

    public void func_74768_a(String key, int value) { tags.put(key, value); }

    /** The number under the key, or 0 when there is none. */
    public int func_74762_e(String key) {
        Object v = tags.get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }
}
