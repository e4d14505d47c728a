package net.luckperms.api;

import net.luckperms.api.model.user.UserManager;

/** Stand-in of the LuckPerms API root. */
public class LuckPerms {
    private final UserManager userManager = new UserManager();

    public UserManager getUserManager() { return userManager; }
}
