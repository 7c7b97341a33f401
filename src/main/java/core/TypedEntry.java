package core;

/** An entry of a given kind. */
public class TypedEntry {
    public final int kind;

    public TypedEntry(int kind) {
        this.kind = kind;
    }
}
