package conversion;

/** Turns a value into another. */
public interface ValueConverter {
    Object convert(Object value);
}
