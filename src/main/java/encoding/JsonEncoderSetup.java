package encoding;

import java.util.Map;

import functions.UnaryFunction;

/**
 * What a JSON encoding uses: per class, a function that turns an object into a map of its fields
 * (objectEncoders) or into one plain value (valueEncoders); the function for any other class
 * (fallbackEncoder); and whether map entries with null values are left out.
 */
public class JsonEncoderSetup {
    public final Map<Class<?>, UnaryFunction> objectEncoders;
    public final Map<Class<?>, UnaryFunction> valueEncoders;
    public final UnaryFunction fallbackEncoder;
    public final boolean ignoreNullValues;

    public JsonEncoderSetup(Map<Class<?>, UnaryFunction> objectEncoders, Map<Class<?>, UnaryFunction> valueEncoders, UnaryFunction fallbackEncoder, boolean ignoreNullValues) {
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }
}
