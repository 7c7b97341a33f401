package ru.melvivo.app;

import app.dialogs.BookSmoothScroller;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.w_2;

/**
 * mainActivity must be set before the first scroll, since every BookSmoothScroller built here
 * receives it.
 */
public class BookLinearLayoutManager extends LinearLayoutManager {
    public ActivityMain mainActivity;

    public BookLinearLayoutManager(int orientation) { super(orientation); }

    @Override public final void S0(RecyclerView recyclerView, int position) {
        w_2 smoothScroller = new BookSmoothScroller(this, mainActivity, 0);
        smoothScroller.a = position;
        T0(smoothScroller);
    }
}
