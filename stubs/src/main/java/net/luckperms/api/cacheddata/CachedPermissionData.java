package net.luckperms.api.cacheddata;

import net.luckperms.api.model.data.NodeMap;
import net.luckperms.api.util.Tristate;

/** Stand-in of LuckPerms' permission checks: a permission holds when its node was added to the user. */
public class CachedPermissionData {
    private final NodeMap nodes;

    public CachedPermissionData(NodeMap nodes) { this.nodes = nodes; }

    public Tristate checkPermission(String permission) {
        return nodes.contains(permission) ? Tristate.TRUE : Tristate.UNDEFINED;
    }
}
