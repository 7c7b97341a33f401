package layouts;

import android.view.View;

/** The views of dialog_book_title that BookTitleDialog looks up. */
public final class EditBinding {
    public final View root;
    public final View editText;

    public EditBinding(View root, int kind, View editText) {
        this.root = root;
        this.editText = editText;
    }
}
