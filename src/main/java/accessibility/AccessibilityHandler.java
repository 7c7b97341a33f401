package accessibility;

import android.view.View;

/** An accessibility action run on a view; true when it acted. */
public interface AccessibilityHandler {
    boolean perform(View view);
}
