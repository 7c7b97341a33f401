package timers;

/** The uptime clock, tagged with its kind. */
public class Uptime {
    public final int kind;

    public Uptime(int kind) {
        this.kind = kind;
    }
}
