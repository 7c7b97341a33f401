package store;

/** The value was read, at the given version. */
public class LoadedState extends StoreState {
    public LoadedState(int version) {
        super(version);
    }
}
