package net.luckperms.api.model.user;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

/** Stand-in of LuckPerms' user manager: users are stored in memory and created on first load. */
public class UserManager {
    private final Map<UUID, User> users = new HashMap<UUID, User>();

    public User getUser(UUID uuid) { return users.get(uuid); }

    public CompletableFuture<User> loadUser(UUID uuid) {
        User u = users.get(uuid);
        if (u == null) {
            u = new User(uuid);
            users.put(uuid, u);
        }
        return CompletableFuture.completedFuture(u);
    }

    /** The memory store already holds every change. */
    public CompletableFuture<Void> saveUser(User user) {
        return CompletableFuture.completedFuture(null);
    }
}
