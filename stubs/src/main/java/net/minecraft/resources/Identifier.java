// Stand-in for the host's Identifier: a namespace:path id, parsed and printed, equal by value.
package net.minecraft.resources;

public final class Identifier implements Comparable<Identifier> {
    private final String namespace;
    private final String path;

    private Identifier(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    public static Identifier withDefaultNamespace(String path) {
        return new Identifier("minecraft", path);
    }

    public static Identifier parse(String id) {
        int i = id.indexOf(':');
        // Unlike the real parse, invalid characters do not throw.
        return i < 0 ? withDefaultNamespace(id) : new Identifier(id.substring(0, i), id.substring(i + 1));
    }

    public String getNamespace() { return namespace; }
    public String getPath() { return path; }

    @Override public String toString() { return namespace + ":" + path; }
    @Override public boolean equals(Object o) {
        return o instanceof Identifier other && namespace.equals(other.namespace) && path.equals(other.path);
    }
    @Override public int hashCode() { return toString().hashCode(); }
    /**
     * Orders namespace first; the real class orders by path first.
     */
    @Override public int compareTo(Identifier o) { return toString().compareTo(o.toString()); }
}
