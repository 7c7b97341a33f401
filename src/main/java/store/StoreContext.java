package store;

/** What a store task runs in. */
public interface StoreContext {
}
