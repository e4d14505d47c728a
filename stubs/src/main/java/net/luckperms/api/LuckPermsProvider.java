package net.luckperms.api;

/** Stand-in of LuckPerms' API provider (LuckPerms itself can't be had here). */
public final class LuckPermsProvider {
    private static LuckPerms instance;

    private LuckPermsProvider() {}

    public static LuckPerms get() {
        if (instance == null) throw new IllegalStateException("LuckPerms API nao carregada");
        return instance;
    }

    /** Called by the host when LuckPerms starts. */
    public static void register(LuckPerms api) { instance = api; }
}
