// Stand-in for appcompat's private spinner dropdown popup (short name O_2), whose members are
// not public: a ListPopupWindow that holds the AdapterView it serves (I) and its adapter (F), as
// BookItemClickListener kind 2 reads them.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public class O_2 extends ListPopupWindow {
    public final AdapterView I;
    public ListAdapter F;

    public O_2(Context context, AdapterView owner) {
        super(context);
        this.I = owner;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        this.F = adapter;
    }
}
