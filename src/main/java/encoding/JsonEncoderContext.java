package encoding;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

import functions.UnaryFunction;

/**
 * Writes values as JSON with Gson's JsonWriter: maps as objects, other iterables as arrays,
 * strings, numbers, booleans and null as themselves; any other object as what its encoder from the
 * setup turns it into.
 */
public class JsonEncoderContext {
    public final JsonWriter jsonWriter;
    public final Map<Class<?>, UnaryFunction> objectEncoders;
    public final Map<Class<?>, UnaryFunction> valueEncoders;
    public final UnaryFunction fallbackEncoder;
    public final boolean ignoreNullValues;

    public JsonEncoderContext(Writer writer, Map<Class<?>, UnaryFunction> objectEncoders, Map<Class<?>, UnaryFunction> valueEncoders, UnaryFunction fallbackEncoder, boolean ignoreNullValues) {
        this.jsonWriter = new JsonWriter(writer);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    public JsonEncoderContext add(Object value) throws IOException {
        if (value == null) {
            jsonWriter.nullValue();
        } else if (value instanceof String) {
            jsonWriter.value((String) value);
        } else if (value instanceof Boolean) {
            jsonWriter.value((Boolean) value);
        } else if (value instanceof Number) {
            jsonWriter.value((Number) value);
        } else if (value instanceof Map) {
            jsonWriter.beginObject();
            for (Object item : ((Map) value).entrySet()) {
                Map.Entry entry = (Map.Entry) item;
                if (entry.getValue() != null || !ignoreNullValues) {
                    jsonWriter.name(String.valueOf(entry.getKey()));
                    add(entry.getValue());
                }
            }
            jsonWriter.endObject();
        } else if (value instanceof Iterable) {
            jsonWriter.beginArray();
            for (Object item : (Iterable) value) {
                add(item);
            }
            jsonWriter.endArray();
        } else {
            UnaryFunction encoder = objectEncoders.get(value.getClass());
            if (encoder == null) {
                encoder = valueEncoders.get(value.getClass());
            }
            add((encoder != null ? encoder : fallbackEncoder).invoke(value));
        }
        return this;
    }

    /**
     * add writes every map and list whole, so no object or array is left open here; this pushes
     * what was written on to the writer.
     */
    public void closeNesting() throws IOException {
        jsonWriter.flush();
    }
}
