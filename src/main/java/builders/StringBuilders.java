package builders;

/** String building. */
public final class StringBuilders {
    /** Appends value and suffix to builder and returns the whole text. */
    public static String build(StringBuilder builder, long value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }
}
