package net.luckperms.api.model.user;

import java.util.UUID;

import net.luckperms.api.cacheddata.CachedDataManager;
import net.luckperms.api.model.data.NodeMap;

/** Stand-in of a LuckPerms user: its nodes and the permission checks over them. */
public class User {
    private final UUID uuid;
    private final NodeMap data = new NodeMap();

    public User(UUID uuid) { this.uuid = uuid; }

    public UUID getUniqueId() { return uuid; }

    public NodeMap data() { return data; }

    public CachedDataManager getCachedData() { return new CachedDataManager(data); }
}
