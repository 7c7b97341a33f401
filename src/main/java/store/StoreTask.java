package store;

/** A task run against the store. */
public interface StoreTask {
    Object execute(StoreContext storeContext);
}
