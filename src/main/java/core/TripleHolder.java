package core;

/** Three values and a tag that says what they are. */
public class TripleHolder {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int tag;

    public TripleHolder(Object first, Object second, Object third, int tag) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.tag = tag;
    }
}
