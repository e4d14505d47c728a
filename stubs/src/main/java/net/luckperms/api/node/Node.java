package net.luckperms.api.node;

/** Stand-in of a LuckPerms node: its key (a permission, group.NAME or prefix.WEIGHT.TEXT). */
public class Node {
    private final String key;

    private Node(String key) { this.key = key; }

    public String getKey() { return key; }

    public static Builder builder(String key) { return new Builder(key); }

    public static class Builder {
        private final String key;

        Builder(String key) { this.key = key; }

        public Node build() { return new Node(key); }
    }
}
