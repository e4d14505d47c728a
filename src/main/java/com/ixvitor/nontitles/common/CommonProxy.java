/*
 * Server-side proxy whose methods do nothing; the client proxy overrides them to register
 * renderers and act on sync messages.
 */
package com.ixvitor.nontitles.common;

public class CommonProxy {
    public void registerHandlers() {}
    public void init() {}
    public void handleSyncTitles(String json) {}
    public void handleSyncEquipped(int entityId, String display) {}
    public void openTitlesGui() {}
}
