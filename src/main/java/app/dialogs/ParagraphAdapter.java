/*
 * Adapter that shows book paragraphs as text rows in the reader and gathers reading statistics as
 * rows leave the window. The row count comes from itemCount rather than from paragraphs, so
 * whoever fills them must keep the two in step. Detached rows feed character, word and time
 * counters in the host activity's ReaderViewModel.
 */
package app.dialogs;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import java.util.ArrayList;

import ru.melvivo.app.ActivityMain;
import ru.melvivo.app.R;
import ru.melvivo.app.vm.ReaderViewModel;

public final class ParagraphAdapter extends RecyclerView.Adapter {
    /**
     * Read once per new holder in onCreateViewHolder, so changing it later affects only rows
     * created afterwards.
     */
    public View.OnClickListener clickListener;
    public ArrayList paragraphs;
    public ReaderHost owner;
    /**
     * Must not exceed paragraphs.size(), or binding the last rows throws
     * IndexOutOfBoundsException.
     */
    public int itemCount;

    @Override
    public final int getItemCount() {
        return this.itemCount;
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position) {
        ParagraphViewHolder paragraphViewHolder = (ParagraphViewHolder) holder;
        paragraphViewHolder.textView.setText((CharSequence) this.paragraphs.get(position));
        // The size is reapplied on every bind, so recycled rows pick up a changed
        // ReaderViewModel.themeIndex.
        paragraphViewHolder.textView.setTextSize(ReaderViewModel.themeIndex);
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The layout's root view must be a TextView for this cast to hold.
        TextView textView = (TextView) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_paragraf, viewGroup, false);
        View.OnClickListener onClickListener = this.clickListener;
        ParagraphViewHolder paragraphViewHolder = new ParagraphViewHolder(textView);
        paragraphViewHolder.textView = textView;
        textView.setTextSize(ReaderViewModel.themeIndex);
        textView.setOnClickListener(onClickListener);
        return paragraphViewHolder;
    }

    @Override
    public final void onViewDetachedFromWindow(ViewHolder holder) {
        ParagraphViewHolder paragraphViewHolder = (ParagraphViewHolder) holder;
        super.onViewDetachedFromWindow(paragraphViewHolder);
        ReaderHost host = this.owner;
        String string = paragraphViewHolder.textView.getText().toString();
        // The host must be an ActivityMain, and counting happens only while isIdle is false.
        ActivityMain activityMain = (ActivityMain) host;
        if (!activityMain.isIdle) {
            ReaderViewModel readerViewModel = activityMain.viewModel;
            // The first detach only records the clock in prevSymbols. Later detaches, unless
            // nightMode is set, store the milliseconds elapsed since then in minutesDelta and add
            // the paragraph's counts.
            if (readerViewModel.prevSymbols == 0) {
                readerViewModel.prevSymbols = SystemClock.elapsedRealtime();
            } else {
                if (ReaderViewModel.nightMode) {
                    return;
                }
                readerViewModel.minutesDelta = SystemClock.elapsedRealtime() - readerViewModel.prevSymbols;
                // Example: "Hello, big  world!" becomes "Hello big  world" and then "Hello big
                // world" after the spaces collapse, adding 3 words and 13 characters.
                String strTrim = string.trim().replace("\u2014", "").replace(".", "").replace(",", "").replace(";", "").replace(":", "").replace("-", "").replace(":", "").replace("!", "").replace("-", "").replace("?", "");
                while (true) {
                    String str = strTrim;
                    if (str.contains("  ")) {
                        strTrim = str.replace("  ", " ");
                    } else {
                        long symbols = readerViewModel.symbolsDelta;
                        String[] words = str.split(" ");
                        long length = str.replace(" ", "").length() + symbols;
                        readerViewModel.symbolsDelta = length;
                        readerViewModel.wordsDelta += words.length;
                        return;
                    }
                }
            }
        }
    }
}
