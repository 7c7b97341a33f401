/*
 * Holds one paragraph row. ParagraphAdapter sets textView after construction; this constructor
 * does not set it.
 */
package app.dialogs;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ParagraphViewHolder extends RecyclerView.ViewHolder {
    public TextView textView;

    public ParagraphViewHolder(View view) {
        super(view);
    }
}
