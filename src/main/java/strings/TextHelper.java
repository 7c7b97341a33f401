package strings;

/** String building. */
public final class TextHelper {
    /** Appends value and suffix to builder and returns the whole text. */
    public static String appendAndFinish(StringBuilder builder, String value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }
}
