/*
 * Keeps one object that is fixed when the holder is built.
 */
package provision;

/** Holds one instance. */
public class InstanceHolder {
    public final Object instance;

    public InstanceHolder(Object instance) {
        this.instance = instance;
    }
}
