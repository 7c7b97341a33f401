package symbols;

/** Stands for null where null cannot be stored. */
public final class NullSymbol {
    public static final NullSymbol VALUE = new NullSymbol();

    private NullSymbol() {
    }
}
