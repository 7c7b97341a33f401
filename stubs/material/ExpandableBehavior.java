// Stand-in for material's ExpandableBehavior with its private members (short names a and s): a
// subclass of the real behaviour that keeps the state a in step with the base's own state
// (0 uninitialized, 1 expanded, 2 collapsed) and opens onExpandedStateChange to callers.
package material;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.expandable.ExpandableWidget;

public abstract class ExpandableBehavior extends com.google.android.material.transformation.ExpandableBehavior {
    public int a;

    @Override
    public abstract boolean onExpandedStateChange(View dependency, View child, boolean expanded, boolean animated);

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        ExpandableWidget dependency = ViewCompat.isLaidOut(child) ? null : findExpandableWidget(parent, child);
        if (dependency != null) {
            follow(dependency.isExpanded());
        }
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        follow(((ExpandableWidget) dependency).isExpanded());
        return super.onDependentViewChanged(parent, child, dependency);
    }

    /** The base's rule: expanded when not yet expanded, collapsed only from expanded. */
    private void follow(boolean expanded) {
        if (expanded ? a != 1 : a == 1) {
            a = expanded ? 1 : 2;
        }
    }
}
