package builders;

import strings.TextHelper;

/** String building: the same join as TextHelper.appendAndFinish, for a number. */
public final class StringBuilders {
    /** Appends value and suffix to builder and returns the whole text. */
    public static String build(StringBuilder builder, long value, String suffix) {
        return TextHelper.appendAndFinish(builder, String.valueOf(value), suffix);
    }
}
