package noppes.npcs.controllers;

import java.util.HashMap;
import java.util.Map;

/** Stand-in of CustomNPC+'s quest data: finished quest ids with the time each was finished. */
public class PlayerQuestData {
    public final Map<Integer, Long> finishedQuests = new HashMap<Integer, Long>();

    public boolean hasFinishedQuest(int id) {
        return finishedQuests.containsKey(id);
    }
}
