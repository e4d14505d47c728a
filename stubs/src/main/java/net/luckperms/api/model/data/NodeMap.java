package net.luckperms.api.model.data;

import java.util.LinkedHashSet;
import java.util.Set;

import net.luckperms.api.node.Node;

/** Stand-in of a LuckPerms holder's node set, keyed by node key. */
public class NodeMap {
    private final Set<String> keys = new LinkedHashSet<String>();

    public boolean add(Node node) { return keys.add(node.getKey()); }

    public boolean remove(Node node) { return keys.remove(node.getKey()); }

    public boolean contains(String key) { return keys.contains(key); }
}
