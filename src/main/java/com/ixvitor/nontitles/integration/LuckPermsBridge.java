/*
 * Connects title grants to LuckPerms, reaching it only through reflection so the mod can run
 * without it. api() looks up the LuckPerms instance once and caches it. Every public method goes
 * through api() and returns false, or does nothing, when the instance is null. Group and prefix
 * changes become permission nodes: buildNode makes the node, addNode or removeNodeByKey applies it
 * to the user from getUser, and saveUser persists it. inGroup and hasPermission read the user's
 * cached permission data instead.
 */
package com.ixvitor.nontitles.integration;

import com.ixvitor.nontitles.util.TextUtil;

import java.lang.reflect.Method;
import java.util.UUID;
import java.util.logging.Logger;

import net.minecraft.entity.player.EntityPlayerMP;

public final class LuckPermsBridge {

    private static final Logger LOG = Logger.getLogger("NONTitles");

    /**
     * Cached LuckPerms instance, or null when the provider could not be reached; it is only
     * meaningful after api() has set resolved.
     */
    private static Object api;
    /**
     * The lookup runs once: after the first call resolved stays true, so a provider that appears
     * later is not picked up. warnedAbsent keeps the absence warning to a single log line.
     */
    private static boolean resolved = false;
    private static boolean warnedAbsent = false;

    private LuckPermsBridge() {}

    private static Object api() {
        if (!resolved) {
            resolved = true;
            try {
                // Loading the class by name means a missing LuckPerms shows up as a caught
                // exception here rather than as a failure when this class loads; any throwable
                // leaves api null.
                Class<?> provider = Class.forName("net.luckperms.api.LuckPermsProvider");
                api = provider.getMethod("get").invoke(null);
                LOG.info("[NONTitles] LuckPerms detectado — grupos e prefixos de titulo ATIVOS.");
            } catch (Throwable t) {
                api = null;
            }
        }
        if (api == null && !warnedAbsent) {
            warnedAbsent = true;
            LOG.warning("[NONTitles] LuckPerms AUSENTE — titulos funcionarao sem grupo/prefixo.");
        }
        return api;
    }

    public static boolean isPresent() {
        return api() != null;
    }


    public static boolean addGroup(EntityPlayerMP player, String group) {
        // Group names are lowercased on both add and remove, so "VIP" and "vip" map to the same
        // node "group.vip".
        return addNode(player.func_110124_au(), "group." + group.toLowerCase());
    }

    public static void removeGroup(EntityPlayerMP player, String group) {
        removeNodeByKey(player.func_110124_au(), "group." + group.toLowerCase());
    }


    public static String addPrefix(EntityPlayerMP player, String prefixAmp, int weight) {
        // Example: weight 100 and "&6VIP" give "prefix.100." followed by TextUtil.color("&6VIP").
        // The key is returned so the caller can pass it to removeNode unchanged, since removal
        // rebuilds the node from that same key.
        String key = "prefix." + weight + "." + TextUtil.color(prefixAmp);
        return addNode(player.func_110124_au(), key) ? key : null;
    }

    public static void removeNode(EntityPlayerMP player, String nodeKey) {
        removeNodeByKey(player.func_110124_au(), nodeKey);
    }


    public static boolean inGroup(EntityPlayerMP player, String group) {
        Object lp = api();
        if (lp == null) return false;
        try {
            Object user = getUser(lp, player.func_110124_au());
            if (user == null) return false;
            // Reads the permission check for "group.<name>" from the cached data and converts the
            // resulting tristate with asBoolean; any reflection failure is logged and counts as
            // not in the group.
            Object cached = user.getClass().getMethod("getCachedData").invoke(user);
            Object permData = cached.getClass().getMethod("getPermissionData").invoke(cached);
            Object tristate = permData.getClass().getMethod("checkPermission", String.class)
                    .invoke(permData, "group." + group.toLowerCase());
            return (Boolean) tristate.getClass().getMethod("asBoolean").invoke(tristate);
        } catch (Throwable t) {
            LOG.warning("[NONTitles] LuckPerms inGroup falhou: " + t);
            return false;
        }
    }

    /**
     * Same lookup as inGroup, but with the permission string passed unchanged; failures return
     * false without logging.
     */
    public static boolean hasPermission(EntityPlayerMP player, String permission) {
        Object lp = api();
        if (lp == null) return false;
        try {
            Object user = getUser(lp, player.func_110124_au());
            if (user == null) return false;
            Object cached = user.getClass().getMethod("getCachedData").invoke(user);
            Object permData = cached.getClass().getMethod("getPermissionData").invoke(cached);
            Object tristate = permData.getClass().getMethod("checkPermission", String.class)
                    .invoke(permData, permission);
            return (Boolean) tristate.getClass().getMethod("asBoolean").invoke(tristate);
        } catch (Throwable t) {
            return false;
        }
    }


    /**
     * Returns the already loaded user if there is one; otherwise it calls loadUser and waits on
     * the returned future's join, so the caller waits until the user is loaded.
     */
    private static Object getUser(Object lp, UUID uuid) throws Exception {
        Object um = lp.getClass().getMethod("getUserManager").invoke(lp);
        Object user = um.getClass().getMethod("getUser", UUID.class).invoke(um, uuid);
        if (user == null) {
            Object future = um.getClass().getMethod("loadUser", UUID.class).invoke(um, uuid);
            user = future.getClass().getMethod("join").invoke(future);
        }
        return user;
    }

    private static boolean addNode(UUID uuid, String nodeKey) {
        Object lp = api();
        if (lp == null) return false;
        try {
            Object user = getUser(lp, uuid);
            if (user == null) return false;

            Object node = buildNode(nodeKey);
            Object data = user.getClass().getMethod("data").invoke(user);

            // add is looked up with the Node interface as its parameter type because getMethod
            // matches declared parameter types, and the runtime class of node is an implementation
            // of that interface.
            Class<?> nodeIface = Class.forName("net.luckperms.api.node.Node");
            data.getClass().getMethod("add", nodeIface).invoke(data, node);

            saveUser(lp, user);
            return true;
        } catch (Throwable t) {
            LOG.warning("[NONTitles] LuckPerms addNode('" + nodeKey + "') falhou: " + t);
            return false;
        }
    }

    private static void removeNodeByKey(UUID uuid, String nodeKey) {
        Object lp = api();
        if (lp == null) return;
        try {
            Object user = getUser(lp, uuid);
            if (user == null) return;
            // Removes by building a fresh node from the same key that was used when it was added,
            // then passing it to remove.
            Object node = buildNode(nodeKey);
            Object data = user.getClass().getMethod("data").invoke(user);
            Class<?> nodeIface = Class.forName("net.luckperms.api.node.Node");
            data.getClass().getMethod("remove", nodeIface).invoke(data, node);
            saveUser(lp, user);
        } catch (Throwable t) {
            LOG.warning("[NONTitles] LuckPerms removeNode('" + nodeKey + "') falhou: " + t);
        }
    }

    private static Object buildNode(String key) throws Exception {
        Class<?> nodeClass = Class.forName("net.luckperms.api.node.Node");
        Object builder = nodeClass.getMethod("builder", String.class).invoke(null, key);
        return builder.getClass().getMethod("build").invoke(builder);
    }

    /**
     * saveUser is resolved against the User interface class for the same reason as add: the user
     * object's runtime class would not match the declared parameter.
     */
    private static void saveUser(Object lp, Object user) throws Exception {
        Object um = lp.getClass().getMethod("getUserManager").invoke(lp);
        Class<?> userClass = Class.forName("net.luckperms.api.model.user.User");
        Method save = um.getClass().getMethod("saveUser", userClass);
        save.invoke(um, user);
    }
}
