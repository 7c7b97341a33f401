/*
 * Tests the reading screen's settings dialog under Robolectric: speed unit, theme, language,
 * cancel, text size, and when clicks on the settings button are ignored. Static helpers build
 * ActivityMain, optionally with one selected 300-line book. They also open the dialog through the
 * settings button, choose radio buttons by tag and press dialog buttons, draining the main looper
 * after each. For settings that restart the screen, the tests check the started ActivityMain, and
 * restarted then ends the old one.
 */
package ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import model.Book;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import ru.melvivo.app.ActivityMain;
import ru.melvivo.app.R;
import ru.melvivo.app.vm.ReaderViewModel;

@RunWith(RobolectricTestRunner.class)
public class SettingsDialogTest {
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static void idle(long ms) {
        // Moves the main looper's clock by ms and runs whatever falls due, so idle(0) runs only
        // the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static ActivityMain start() {
        return Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    /** A book of 300 lines, selected. */
    static ActivityMain startWithBook() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "b1");
        // 300 equal lines joined by newlines, with none after the last, encoded in the platform
        // default charset.
        Files.write(file.toPath(), String.join("\n", Collections.nCopies(300, "a line of the book")).getBytes());
        // The book is stored as type 1 and selected by its file name b1. apply updates the
        // in-memory preferences at once, so start sees them.
        prefs().edit().putString("books", new Gson().toJson(Arrays.asList(new Book("T", "b1", 1))))
                .putString("sel_book_id", "b1").apply();
        return start();
    }

    /** Clicks the settings button: the settings dialog shown, or null. */
    static AlertDialog open(ActivityMain a) {
        a.findViewById(R.id.btn_setting).performClick();
        idle(0);
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("settings");
        // Null when the click was ignored and no settings fragment was added.
        return f == null ? null : (AlertDialog) f.getDialog();
    }

    static void choose(Dialog d, int group, String value) {
        // Each radio button is found inside its group by its tag, which is the value the setting
        // stores.
        d.findViewById(group).findViewWithTag(value).performClick();
    }

    static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        idle(0);
    }

    /** ActivityMain started anew and this one finished (then destroyed, as the system would). */
    static void restarted(ActivityController<ActivityMain> c) {
        assertEquals(ActivityMain.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(c.get().isFinishing());
        // Drives the old activity through pause, stop and destroy, so it does not stay alive
        // beside the new one.
        c.pause().stop().destroy();
    }

    // ActivityMain times clicks (300 ms, 2 s for settings) by the wall clock: the tests sleep.
    @Test
    public void speedUnitWordsThenHidden() throws Exception {
        prefs().edit().putLong("speed_symbol", 900).putLong("speed_word", 150).apply();
        ActivityMain a = start();
        TextView speed = a.findViewById(R.id.tv_speed);
        // The default unit shows speed_symbol.
        assertEquals("Speed: 900 symbols/min", speed.getText().toString());
        AlertDialog d = open(a);
        choose(d, R.id.rg_speed_unit, "1");
        press(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, prefs().getInt("speed_unit", 0));
        assertEquals("Speed: 150 words/min", speed.getText().toString());
        // Waits past the 2 s guard, so the next click on settings opens the dialog again.
        Thread.sleep(2100);
        d = open(a);
        // The dialog reopens with the saved unit checked.
        assertTrue(((RadioButton) d.findViewById(R.id.rg_speed_unit).findViewWithTag("1")).isChecked());
        choose(d, R.id.rg_speed_unit, "2");
        press(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, prefs().getInt("speed_unit", 0));
        // Unit 2 hides the speed line and, unlike theme and language, starts no new activity.
        assertEquals(View.GONE, speed.getVisibility());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void nightThemeRestarts() {
        ActivityController<ActivityMain> c = Robolectric.buildActivity(ActivityMain.class).setup();
        AlertDialog d = open(c.get());
        choose(d, R.id.rg_theme, "2");
        press(d, AlertDialog.BUTTON_POSITIVE);
        // Tag 2 is stored as is, and it equals AppCompatDelegate.MODE_NIGHT_YES.
        assertEquals(2, prefs().getInt("theme", 1));
        assertEquals(ActivityMain.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        // the new reader applies the theme while the old one still lives: AppCompat recreates it
        ActivityMain next = start();
        idle(0);
        // The new reader starts no further activity, so the restart does not repeat.
        assertNull(shadowOf(next).getNextStartedActivity());
        assertEquals(2, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void russianRestartsInRussian() {
        ActivityController<ActivityMain> c = Robolectric.buildActivity(ActivityMain.class).setup();
        AlertDialog d = open(c.get());
        choose(d, R.id.rg_language, "ru");
        press(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals("ru", prefs().getString("language", ""));
        restarted(c);
        TextView title = start().findViewById(R.id.tv_title);
        // The restarted reader shows its title in Russian.
        assertEquals("Книга не выбрана", title.getText().toString());
    }

    @Test
    public void cancelChangesNothing() {
        ActivityMain a = start();
        AlertDialog d = open(a);
        choose(d, R.id.rg_speed_unit, "2");
        choose(d, R.id.rg_theme, "2");
        choose(d, R.id.rg_language, "ru");
        press(d, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(d.isShowing());
        // Cancel writes no preference and leaves the static font index and theme mode at their
        // starting values.
        assertEquals(Collections.emptyMap(), prefs().getAll());
        assertEquals(0, ReaderViewModel.fontIndex);
        assertEquals(1, ReaderViewModel.themeMode);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void fontSizeAppliesToRows() throws Exception {
        ActivityMain a = startWithBook();
        AlertDialog d = open(a);
        d.findViewById(R.id.btn_text_size).performClick();
        idle(0);
        AlertDialog t = (AlertDialog) ShadowDialog.getLatestDialog();
        SeekBar bar = t.findViewById(R.id.seek_text_size);
        TextView preview = t.findViewById(R.id.tv_preview);
        float sp = a.getResources().getDisplayMetrics().scaledDensity;
        // The size dialog opens at 18 when no size is stored.
        assertEquals(18, bar.getProgress());
        bar.setProgress(2);
        // Progress 2 previews at 5 sp, so small values do not map one to one, while 30 previews at
        // 30 sp.
        assertEquals(5 * sp, preview.getTextSize(), 0.01);
        bar.setProgress(30);
        assertEquals(30 * sp, preview.getTextSize(), 0.01);
        press(t, AlertDialog.BUTTON_POSITIVE);
        // OK stores the size, and every row already on screen now uses 30 sp.
        assertEquals(30, prefs().getInt("font_size", 0));
        RecyclerView list = a.findViewById(R.id.recycler_view);
        assertTrue(list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(30 * sp, ((TextView) list.getChildAt(i)).getTextSize(), 0.01);
        }
    }

    @Test
    public void ignoredWhilePlayingOrWithin2s() throws Exception {
        ActivityMain a = startWithBook();
        View row = ((RecyclerView) a.findViewById(R.id.recycler_view)).getChildAt(4);
        row.performClick();
        assertFalse(a.isIdle);
        // Sleeps past the 300 ms click guard, so the next click is not dropped for timing alone.
        Thread.sleep(400);
        a.findViewById(R.id.btn_setting).performClick();
        a.getSupportFragmentManager().executePendingTransactions();
        // While playing, the settings click is ignored and no fragment is added.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("settings"));
        Thread.sleep(400);
        row.performClick();
        // A second tap on the row stops playback.
        assertTrue(a.isIdle);
        Thread.sleep(400);
        a.findViewById(R.id.btn_setting).performClick();
        Thread.sleep(400);
        // This click comes within 2 s of the one above, so it is ignored.
        a.findViewById(R.id.btn_setting).performClick();
        idle(0);
        // Only one fragment exists, so the second click added no second dialog.
        assertEquals(1, a.getSupportFragmentManager().getFragments().size());
    }
}
