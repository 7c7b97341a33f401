/*
 * Scroll listener serving two owners, chosen by mode. In mode 0 it reacts to state changes of the
 * reader list by stopping playback on ActivityMain. In mode 1 it reacts to scroll offsets by
 * recomputing sizes and positions stored on an m_2 owner. Each callback ignores the mode it does
 * not handle.
 */
package app.dialogs;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.m_2;

import ru.melvivo.app.ActivityMain;

public final class BookScrollListener extends RecyclerView.OnScrollListener {

    public final int mode;
    public final Object owner;

    public BookScrollListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (this.mode) {
            case 0:
                ActivityMain activityMain = (ActivityMain) this.owner;
                // States 0 (idle) and 1 (dragging) stop playback while isIdle is false. State 2,
                // settling after a fling, leaves playback running.
                if (!activityMain.isIdle && (newState == 1 || newState == 0)) {
                    activityMain.stopPlayback();
                    break;
                }
                break;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        switch (this.mode) {
            case 1:
                m_2 scroller = (m_2) this.owner;
                int horizontalOffset = recyclerView.computeHorizontalScrollOffset();
                int verticalOffset = recyclerView.computeVerticalScrollOffset();
                int minSize = scroller.a;
                int verticalRange = scroller.s.computeVerticalScrollRange();
                int height = scroller.r;
                // t is true only when the content is taller than r and r is at least a. u applies
                // the same test to the width, using q.
                scroller.t = verticalRange - height > 0 && height >= minSize;
                int horizontalRange = scroller.s.computeHorizontalScrollRange();
                int width = scroller.q;
                scroller.u = horizontalRange - width > 0 && width >= minSize;
                if (!scroller.t && !scroller.u) {
                    if (scroller.v != 0) {
                        scroller.g(0);
                    }
                } else {
                    if (scroller.t) {
                        float f = height;
                        // Example: r 1000, vertical range 4000 and offset 1000 give l = (500 +
                        // 1000) * 1000 / 4000 = 375 and k = min(1000, 1000000 / 4000) = 250.
                        scroller.l = (int) ((f / 2.0f + verticalOffset) * f / verticalRange);
                        scroller.k = Math.min(height, height * height / verticalRange);
                    }
                    if (scroller.u) {
                        float f = width;
                        scroller.o = (int) ((f / 2.0f + horizontalOffset) * f / horizontalRange);
                        scroller.n = Math.min(width, width * width / horizontalRange);
                    }
                    int state = scroller.v;
                    // g(1) is called only from state 0 or 1; other values of v are left as they
                    // are.
                    if (state == 0 || state == 1) {
                        scroller.g(1);
                        break;
                    }
                }
                break;
        }
    }
}
