// Stand-in for material's SwipeDismissBehavior with its package-private swipe direction (short name
// d): a subclass of the real behaviour that keeps d in step with setSwipeDirection.
package material;

public class SwipeDismissBehavior<V extends android.view.View> extends com.google.android.material.behavior.SwipeDismissBehavior<V> {
    /** The swipe direction: 0 start to end, 1 end to start, 2 any (the default). */
    public int d = SWIPE_DIRECTION_ANY;

    @Override
    public void setSwipeDirection(int direction) {
        super.setSwipeDirection(direction);
        d = direction;
    }
}
