package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;

/** Stand-in of a Vault economy (Vault can't be had here): balances kept per player name. */
public class Economy {
    private final Map<String, Double> balances = new HashMap<String, Double>();

    public double getBalance(String player) {
        Double b = balances.get(player);
        return b == null ? 0.0 : b;
    }

    public boolean has(String player, double amount) { return getBalance(player) >= amount; }

    public EconomyResponse withdrawPlayer(String player, double amount) {
        if (amount < 0 || !has(player, amount)) return new EconomyResponse(false);
        balances.put(player, getBalance(player) - amount);
        return new EconomyResponse(true);
    }

    public EconomyResponse depositPlayer(String player, double amount) {
        if (amount < 0) return new EconomyResponse(false);
        balances.put(player, getBalance(player) + amount);
        return new EconomyResponse(true);
    }

    /** Sets a balance, as the host's money command does. */
    public void setBalance(String player, double amount) { balances.put(player, amount); }
}
