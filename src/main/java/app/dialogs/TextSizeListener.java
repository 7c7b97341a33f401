/*
 * Updates a TextSizeDialog's textSize and preview as the seek bar moves, writing straight into the
 * owner's fields. The touch callbacks do nothing.
 */
package app.dialogs;

import android.widget.SeekBar;
import android.widget.TextView;

public final class TextSizeListener implements SeekBar.OnSeekBarChangeListener {
    public final TextSizeDialog owner;

    public TextSizeListener(TextSizeDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int pos, boolean b) {
        // Positions below 5 are raised to 5, so 3 gives 5 and 12 stays 12.
        this.owner.textSize = pos;
        // минимальный размер текста
        if (this.owner.textSize < 5) {
            this.owner.textSize = 5;
        }
        ((TextView) this.owner.binding.preview).setTextSize(this.owner.textSize);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
