package supply;

/** Makes an object. */
public interface ObjectFactory {
    Object get();
}
