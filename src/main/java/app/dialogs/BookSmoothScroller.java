/*
 * Smooth scroller whose behaviour depends on mode and owner. Mode 0 serves the reader's
 * BookLinearLayoutManager and reads reader settings from ReaderViewModel. Mode 1 snaps a view into
 * place for a SnapHelper. Other modes keep LinearSmoothScroller behaviour. Every override except
 * calculateSpeedPerPixel falls back to the superclass for the modes it does not handle.
 */
package app.dialogs;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import ru.melvivo.app.BookLinearLayoutManager;
import ru.melvivo.app.vm.ReaderViewModel;

public final class BookSmoothScroller extends LinearSmoothScroller {

    public final int mode;
    public final Object owner;

    public BookSmoothScroller(Object owner, Context context, int mode) {
        super(context);
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        switch (this.mode) {
            case 0:
                ((BookLinearLayoutManager) this.owner).getClass();
                // The vector always points down, with 100 per position, so target 5 gives (0,
                // 500). The scroller uses it for direction.
                return new PointF(0.0f, 100 * targetPosition);
            default:
                return super.computeScrollVectorForPosition(targetPosition);
        }
    }

    @Override
    public void onTargetFound(View view, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
        switch (this.mode) {
            case 1:
                SnapHelper snapHelper = (SnapHelper) this.owner;
                int[] distances = snapHelper.calculateDistanceToFinalSnap(getLayoutManager(), view);
                int dx = distances[0];
                int dy = distances[1];
                // The time is based on the larger of the two snap distances. The action is updated
                // only when that time is positive, so a view already in place is not moved.
                int time = calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)));
                if (time > 0) {
                    action.update(dx, dy, time, this.mDecelerateInterpolator);
                    break;
                }
                break;
            default:
                super.onTargetFound(view, state, action);
                break;
        }
    }

    @Override
    public final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        switch (this.mode) {
            case 0:
                // Milliseconds per pixel equal readerScale divided by pixels per dp (unit 1 is
                // dip), so a larger readerScale scrolls slower.
                return ReaderViewModel.readerScale / TypedValue.applyDimension(1, 1.0f, displayMetrics);
            default:
                // Other modes use 100 ms per inch, about 0.23 ms per pixel at 440 dpi.
                return 100.0f / displayMetrics.densityDpi;
        }
    }

    @Override
    public int calculateTimeForDeceleration(int distance) {
        switch (this.mode) {
            case 0:
                // Mode 0 also sets the static nightMode flag, which ParagraphAdapter checks before
                // counting reading statistics.
                ReaderViewModel.nightMode = true;
                return super.calculateTimeForDeceleration(distance);
            default:
                return super.calculateTimeForDeceleration(distance);
        }
    }

    @Override
    public int calculateTimeForScrolling(int distance) {
        switch (this.mode) {
            case 1:
                // Snap scrolls are capped at 100 ms, however long the distance.
                return Math.min(100, super.calculateTimeForScrolling(distance));
            default:
                return super.calculateTimeForScrolling(distance);
        }
    }
}
