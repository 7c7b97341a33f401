package suspension;

/** The marker a suspending call returns when it suspended. */
public final class SuspendState {
    public static final Object COROUTINE_SUSPENDED = new Object();

    private SuspendState() {
    }
}
