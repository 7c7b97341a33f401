package store;

/** Reading the value failed. */
public class ReadFailure extends StoreState {
    public ReadFailure() {
        super(0);
    }
}
