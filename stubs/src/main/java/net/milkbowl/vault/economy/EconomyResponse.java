package net.milkbowl.vault.economy;

/** Stand-in of a Vault transaction result. */
public class EconomyResponse {
    private final boolean success;

    public EconomyResponse(boolean success) { this.success = success; }

    public boolean transactionSuccess() { return success; }
}
