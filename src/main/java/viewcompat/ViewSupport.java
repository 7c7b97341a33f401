package viewcompat;

import java.util.WeakHashMap;

/** View helpers; viewRegistry keeps per-view data without keeping the views alive. */
public final class ViewSupport {
    public static final WeakHashMap viewRegistry = new WeakHashMap();

    private ViewSupport() {
    }
}
