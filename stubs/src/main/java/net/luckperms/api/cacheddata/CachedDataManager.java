package net.luckperms.api.cacheddata;

import net.luckperms.api.model.data.NodeMap;

/** Stand-in of a LuckPerms user's cached data. */
public class CachedDataManager {
    private final NodeMap nodes;

    public CachedDataManager(NodeMap nodes) { this.nodes = nodes; }

    public CachedPermissionData getPermissionData() { return new CachedPermissionData(nodes); }
}
