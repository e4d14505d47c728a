package noppes.npcs.controllers;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;

/** Stand-in of CustomNPC+'s player data controller (the mod can't be had here): each player's quest data. */
public class PlayerDataController {
    /** Set when the host starts CustomNPC+; null until then. */
    public static PlayerDataController Instance;

    private final Map<UUID, PlayerData> data = new HashMap<UUID, PlayerData>();

    public PlayerData getPlayerData(EntityPlayer player) {
        PlayerData d = data.get(player.func_110124_au());
        if (d == null) {
            d = new PlayerData();
            data.put(player.func_110124_au(), d);
        }
        return d;
    }
}
