package binding;

import android.view.View;

/** The views of activity_main that ActivityMain looks up. */
public final class MainViews {
    public View btnBooks;
    public View btnFast;
    public View btnPlay;
    public View btnSetting;
    public View btnSlow;
    public View clTop;
    public View progressBar;
    public View recyclerView;
    public View tvSpeed;
    public View tvTitle;
}
