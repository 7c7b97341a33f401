package clocks;

/** The wall clock, tagged with its kind. */
public class WallTime {
    public final int kind;

    public WallTime(int kind) {
        this.kind = kind;
    }
}
