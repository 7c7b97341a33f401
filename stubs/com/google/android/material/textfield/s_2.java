// Stand-in for material's MaterialAutoCompleteTextView with its private members (short name
// s_2): its dropdown popup f and updateText a(view, item), as BookItemClickListener's default kind
// uses them.
package com.google.android.material.textfield;

import android.content.Context;
import android.widget.Filterable;
import android.widget.ListAdapter;

import androidx.appcompat.widget.ListPopupWindow;

public class s_2 extends MaterialAutoCompleteTextView {
    public final ListPopupWindow f;

    public s_2(Context context) {
        super(context);
        f = new ListPopupWindow(context);
        f.setAnchorView(this);
    }

    @Override
    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
        super.setAdapter(adapter);
        f.setAdapter(adapter);
    }

    /** Puts the item's text in the field without filtering, as the library's updateText does. */
    public static void a(s_2 view, Object item) {
        view.setText(view.convertSelectionToString(item), false);
    }
}
