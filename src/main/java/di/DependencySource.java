package di;

/** Gives a dependency. */
public interface DependencySource {
    Object get();
}
