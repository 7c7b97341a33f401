package app.dialogs;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.e0_2;

/**
 * Holds a paragraph's TextView. The adapter sets textView right after construction, so it is null
 * until then.
 */
public final class ParagraphViewHolder extends e0_2 {
    public TextView textView;

    public ParagraphViewHolder(View view) {
        super(view);
    }
}
