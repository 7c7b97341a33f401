package bindings;

import android.view.View;

/**
 * The views of layout dialog_download that CloudDownloadDialog looks up.
 */
public final class DialogDownloadBinding {

    public final View root;
    public final View listView;
    public final View progressBar;
    public final View errorView;
    public final View editSearch;

    /** The last argument is the binding kind the callers pass; this class has only one. */
    public DialogDownloadBinding(View root, View listView, View progressBar, View errorView, View editSearch, int kind) {
        this.root = root;
        this.listView = listView;
        this.progressBar = progressBar;
        this.errorView = errorView;
        this.editSearch = editSearch;
    }
}
