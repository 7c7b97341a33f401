/*
 * One-shot pre-draw hook for an expandable behavior. On the first pre-draw it unregisters itself.
 * It then calls onExpandedStateChange, with the widget's current expanded flag and false as the
 * last argument, only if the behavior's a field still equals the expected state. That check lets a
 * change queued for one state be dropped if a differs by then.
 */
package ui.expand;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import material.ExpandableBehavior;

import com.google.android.material.expandable.ExpandableWidget;

public final class ExpandPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final View anchorView;
    public final int expandedState;
    public final ExpandableWidget callback;
    public final ExpandableBehavior behavior;

    public ExpandPreDrawListener(ExpandableBehavior behavior, View anchorView, int expandedState, ExpandableWidget callback) {
        this.behavior = behavior;
        this.anchorView = anchorView;
        this.expandedState = expandedState;
        this.callback = callback;
    }

    @Override
    public final boolean onPreDraw() {
        View view = this.anchorView;
        // Removed before anything else, so the hook runs once even if the callback below triggers
        // another layout.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        ExpandableBehavior expandableBehavior = this.behavior;
        if (expandableBehavior.a == this.expandedState) {
            ExpandableWidget component = this.callback;
            expandableBehavior.onExpandedStateChange((View) component, view, component.isExpanded(), false);
        }
        // Returning false cancels the current drawing pass, so the frame is drawn again after the
        // state change has been applied.
        return false;
    }
}
