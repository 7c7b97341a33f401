/*
 * A vertical, non-reversed LinearLayoutManager whose smooth scrolls are run by a
 * BookSmoothScroller holding the ActivityMain reference.
 */
package ru.melvivo.app;

import app.dialogs.BookSmoothScroller;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSmoothScroller;

public class BookLinearLayoutManager extends LinearLayoutManager {
    /**
     * Must be set before the first smooth scroll.
     */
    public ActivityMain mainActivity;

    public BookLinearLayoutManager(int orientation) { super(null, orientation, false); }

    /**
     * Builds a new scroller on every call; startSmoothScroll stops any scroller already running.
     */
    @Override public final void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new BookSmoothScroller(this, mainActivity, 0);
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
