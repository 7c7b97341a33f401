package provision;

/** Provides a component. */
public interface ComponentProvider {
    Object get();
}
