package store;

/** The store is closed. */
public class ClosedState extends StoreState {
    public ClosedState() {
        super(0);
    }
}
