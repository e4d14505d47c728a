package net.minecraft.server.management;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayerMP;

/** Stand-in of Minecraft's player list: online players and operators. */
public class ServerConfigurationManager {
    public final List<EntityPlayerMP> field_72404_b = new ArrayList<EntityPlayerMP>();
    /**
     * Unlike Minecraft, which also saves operators to ops.json, these are kept only in memory.
     */
    private final Set<UUID> ops = new HashSet<UUID>();

    public void func_152605_a(GameProfile profile) { ops.add(profile.getId()); }

    public boolean func_152596_g(GameProfile profile) { return ops.contains(profile.getId()); }

    public EntityPlayerMP func_152612_a(String name) {
        for (EntityPlayerMP p : field_72404_b) {
            if (p.func_70005_c_().equalsIgnoreCase(name)) return p;
        }
        return null;
    }
}
