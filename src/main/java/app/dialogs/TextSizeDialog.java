/*
 * Holds the reader's font size while the dialog is open. The dialog starts from
 * ReaderViewModel.themeIndex and shows that size in both the preview and the seek bar. The seek
 * bar's listener gets this dialog. OK saves whatever textSize holds at that moment to the
 * preferences and to the static field, updates a parent SettingsDialog, and posts action 1000
 * through the activity's view model.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import java.util.HashMap;

import ru.melvivo.app.R;
import ru.melvivo.app.vm.ReaderViewModel;

import ui.SettingsDialog;

/**
 * The font size of the reader's rows: a seek bar (TextSizeListener) sizes the preview text. OK
 * stores "font_size" and posts action 1000, so the reader's rows take the size.
 */
public class TextSizeDialog extends DialogFragment implements DialogInterface.OnClickListener {
    /** The views of dialog_text_size. */
    public static final class Binding {
        public View preview;
        public SeekBar seekBar;
    }

    public Binding binding;
    public int textSize;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View root = requireActivity().getLayoutInflater().inflate(R.layout.dialog_text_size, null);
        binding = new Binding();
        binding.preview = root.findViewById(R.id.tv_preview);
        binding.seekBar = root.findViewById(R.id.seek_text_size);
        // The seek bar's progress is the size itself, so a stored 18 gives 18 sp of preview text
        // and progress 18.
        textSize = ReaderViewModel.themeIndex;
        ((TextView) binding.preview).setTextSize(textSize);
        binding.seekBar.setProgress(textSize);
        binding.seekBar.setOnSeekBarChangeListener(new TextSizeListener(this));
        // Only the positive button has this dialog as its listener; the negative button has none
        // and just dismisses.
        return new AlertDialog.Builder(requireActivity())
                .setView(root)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    /** OK. */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The provider is scoped to the activity, so this is the same view model instance the
        // reader screen observes.
        ReaderViewModel viewModel = new ViewModelProvider(requireActivity()).get(ReaderViewModel.class);
        SharedPreferences.Editor editor = viewModel.prefs.edit();
        editor.putInt("font_size", textSize);
        editor.apply();
        // The static field is updated as well, so the next onCreateDialog opens at the new size
        // without rereading the preferences.
        ReaderViewModel.themeIndex = textSize;
        // The settings dialog that opened this one shows the new size.
        Fragment parent = getParentFragment();
        if (parent instanceof SettingsDialog) ((SettingsDialog) parent).showFontSize(textSize);
        // The map is posted only after the preference and the static field are set, so whoever
        // handles action 1000 already reads the new size.
        HashMap map = new HashMap();
        map.put("action", 1000);
        viewModel.selectedBookLive.setValue(map);
    }
}
