// Stand-in for recyclerview's package-private FastScroller (short name m_2), whose members are
// not public: it holds just the fields and the state call that BookScrollListener mode 1 uses.
package androidx.recyclerview.widget;

import android.graphics.Canvas;

public class m_2 extends RecyclerView.ItemDecoration {
    /** The shortest view side that still gets a scroll bar. */
    public final int a;
    /** The RecyclerView it draws over. */
    public final RecyclerView s;
    /** The RecyclerView's height and width, read on each draw. */
    public int r;
    public int q;
    /** Whether a vertical and a horizontal bar are needed. */
    public boolean t;
    public boolean u;
    /** 0 hidden, 1 visible, 2 dragging. */
    public int v;
    /** Vertical thumb centre and length, horizontal thumb centre and length. */
    public int l;
    public int k;
    public int o;
    public int n;

    public m_2(RecyclerView recyclerView, int minRange) {
        this.s = recyclerView;
        this.a = minRange;
        recyclerView.addItemDecoration(this);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        q = s.getWidth();
        r = s.getHeight();
    }

    /** Takes the new state and redraws the RecyclerView. */
    public void g(int state) {
        v = state;
        s.invalidate();
    }
}
