package noppes.npcs.controllers;

/** Stand-in of CustomNPC+'s per-player data. */
public class PlayerData {
    public final PlayerQuestData questData = new PlayerQuestData();
}
