package ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import java.util.HashMap;

import app.dialogs.TextSizeDialog;

import ru.melvivo.app.R;
import ru.melvivo.app.vm.ReaderViewModel;

/**
 * Settings of the reader. Arguments: "speed_unit" (0 symbols, 1 words, 2 hidden), "font_size",
 * "theme" (an AppCompatDelegate night mode) and "language". OK stores the choices and posts action
 * 1300 (ActivityMain restarts) when the theme or the language changed, else 1000 (the reader
 * refreshes). The font size is set and stored by TextSizeDialog.
 */
public class SettingsDialog extends DialogFragment implements DialogInterface.OnClickListener, View.OnClickListener {
    public RadioGroup speedUnit;
    public RadioGroup theme;
    public RadioGroup language;
    public TextView fontSize;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        View root = requireActivity().getLayoutInflater().inflate(R.layout.dialog_settings, null);
        speedUnit = root.findViewById(R.id.rg_speed_unit);
        theme = root.findViewById(R.id.rg_theme);
        language = root.findViewById(R.id.rg_language);
        fontSize = root.findViewById(R.id.btn_text_size);
        check(speedUnit, String.valueOf(args.getInt("speed_unit")));
        check(theme, String.valueOf(args.getInt("theme")));
        check(language, args.getString("language"));
        showFontSize(args.getInt("font_size"));
        fontSize.setOnClickListener(this);
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.settings_title)
                .setView(root)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    public final void showFontSize(int size) {
        fontSize.setText(getString(R.string.settings_text_size) + size);
    }

    /** Checks the radio button whose tag is the value. */
    public static void check(View group, String value) {
        View button = group.findViewWithTag(value);
        if (button != null) ((RadioButton) button).setChecked(true);
    }

    /** The tag of the checked radio button. */
    public static String checked(RadioGroup group) {
        return (String) group.findViewById(group.getCheckedRadioButtonId()).getTag();
    }

    /** The font size button. */
    @Override
    public void onClick(View v) {
        new TextSizeDialog().show(getChildFragmentManager(), "textSize");
    }

    /** OK. */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Bundle args = getArguments();
        int unit = Integer.parseInt(checked(speedUnit));
        int themeMode = Integer.parseInt(checked(theme));
        String lang = checked(language);
        ReaderViewModel viewModel = new ViewModelProvider(requireActivity()).get(ReaderViewModel.class);
        SharedPreferences.Editor editor = viewModel.prefs.edit();
        editor.putInt("speed_unit", unit);
        editor.putInt("theme", themeMode);
        editor.putString("language", lang);
        editor.apply();
        ReaderViewModel.fontIndex = unit;
        ReaderViewModel.themeMode = themeMode;
        ReaderViewModel.language = lang;
        HashMap map = new HashMap();
        boolean restart = themeMode != args.getInt("theme") || !lang.equals(args.getString("language"));
        map.put("action", restart ? 1300 : 1000);
        viewModel.selectedBookLive.setValue(map);
        // The restart is done: a reader that AppCompat recreates for the new theme must not see
        // 1300 again and start one more.
        if (restart) viewModel.selectedBookLive.setValue(null);
    }
}
