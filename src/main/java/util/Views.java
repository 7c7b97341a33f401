package util;

import android.view.View;

import androidx.viewbinding.ViewBindings;

/** View lookups for the dialogs' layouts. */
public final class Views {
    /** The view with the given id under root, or null. */
    public static View findChildView(View root, int id) {
        return ViewBindings.findChildViewById(root, id);
    }
}
