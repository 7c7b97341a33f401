package store;

/** A state of a stored value; version orders the loaded ones. */
public abstract class StoreState {
    public final int version;

    protected StoreState(int version) {
        this.version = version;
    }
}
