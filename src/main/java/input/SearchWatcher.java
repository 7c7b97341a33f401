package input;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.HashMap;
import java.util.Locale;

import app.dialogs.CloudDownloadDialog;

/**
 * Search field of CloudDownloadDialog: the lower-cased text becomes the view model's search query
 * and the dialog's list is refilled with the matching books.
 */
public final class SearchWatcher implements TextWatcher {

    public final CloudDownloadDialog dialog;

    /** The first argument is the watcher kind the callers pass; this class has only one. */
    public SearchWatcher(int kind, CloudDownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public final void afterTextChanged(Editable s) {
        dialog.vm.searchQuery = s.toString().toLowerCase(Locale.getDefault());
        HashMap data = dialog.vm.getBookListData();
        dialog.populateList((String[]) data.get("t"), (String[]) data.get("a"));
    }
}
