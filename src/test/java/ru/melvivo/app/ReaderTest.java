/*
 * Checks the reading screen under Robolectric. It covers start from the launcher, opening a stored
 * book at its saved place and size, the read error, and stored theme and language. It also covers
 * auto-scrolling playback with its speed buttons and saving the place on stop or on leaving.
 * storeBooks writes the text files and the book list into default shared preferences before an
 * activity is built, because the activity reads them on start. setUp pauses the choreographer, so
 * scrolling advances only as idle moves the main looper's clock, and tapRow clears the activity's
 * last-click time so each tap counts.
 */
package ru.melvivo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import model.Book;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    /**
     * Default shared preferences of the application, where the activity reads and writes books,
     * selection, font size and speeds.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Resets day mode before each test, because the default night mode is static and a test
        // below sets night mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        // frames run only as the test moves the clock, so playback scrolls at its real pace
        ShadowChoreographer.setPaused(true);
    }

    /** Stores two books, the second selected, with its text file of the given number of lines. */
    private void storeBooks(int lines, long progress, long firstVisible) throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        try (FileWriter writer = new FileWriter(new File(dir, "b.txt"))) {
            for (int i = 0; i < lines; i++) writer.write("Line " + i + ", some words to read.\n");
        }
        try (FileWriter writer = new FileWriter(new File(dir, "a.txt"))) {
            writer.write("First book\n");
        }
        // The selected book is second in the list, so tests read its saved state at index 1, while
        // a.txt is the book the books-screen test switches to.
        Book other = new Book("First", "a.txt", 1);
        Book book = new Book("My book", "b.txt", 0);
        book.progress = progress;
        book.firstVisible = firstVisible;
        // The selection key holds the file name. commit writes synchronously, so the activity
        // built next sees the stored values.
        prefs.edit().putString("books", new Gson().toJson(Arrays.asList(other, book)))
                .putString("sel_book_id", "b.txt").commit();
    }

    /** Moves the clock in 100 ms frames. */
    private static void idle(long millis) {
        // Steps of 100 ms let each due frame run in turn. A length that is not a multiple of 100
        // rounds up, so 150 runs two steps and 50 runs one.
        for (long t = 0; t < millis; t += 100) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }

    private static RecyclerView list(ActivityMain activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    private static int firstVisible(ActivityMain activity) {
        return ((LinearLayoutManager) list(activity).getLayoutManager()).findFirstVisibleItemPosition();
    }

    private static void tapRow(ActivityMain activity) {
        // Zeroing the last-click time makes the tap count even when it comes within 300 ms of
        // another click.
        activity.lastLmTime = 0;
        // Child 4 is a visible text row, and tapping a row toggles playback.
        list(activity).getChildAt(4).performClick();
    }

    private List<Book> storedBooks() {
        return new Gson().fromJson(prefs.getString("books", ""), new TypeToken<List<Book>>() {}.getType());
    }

    @Test
    public void launcherOpensTheReaderWithNoBookSelected() {
        Activity splash = Robolectric.buildActivity(ActivitySplashScreen.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, next).setup().get();
        assertEquals("Book not selected", title(main));
        assertTrue(main.findViewById(R.id.btn_books).isShown());
    }

    @Test
    public void opensTheStoredBookAtItsPositionAndSize() throws Exception {
        storeBooks(100, 40, 30);
        prefs.edit().putInt("font_size", 24).commit();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle(100);
        assertEquals("My book", title(main));
        // 100 lines give 106 items, with the text starting at index 3 after an empty item at index
        // 2; likewise 300 lines give the 306 used below.
        assertEquals(106, main.adapter.itemCount);
        assertEquals("", main.adapter.paragraphs.get(2));
        assertEquals("Line 0, some words to read.", main.adapter.paragraphs.get(3));
        // Stored progress 40 shows on the bar, and stored firstVisible 30 becomes the first
        // visible row.
        assertEquals(40, ((ProgressBar) main.findViewById(R.id.progressBar)).getProgress());
        assertEquals(30, firstVisible(main));
        TextView row = (TextView) list(main).getChildAt(0);
        // Dividing the pixel size by scaledDensity gives back the stored 24 sp.
        assertEquals(24f, row.getTextSize() / row.getResources().getDisplayMetrics().scaledDensity, 0.01f);
    }

    @Test
    public void missingBookFileShowsTheReadingError() throws Exception {
        storeBooks(3, 0, 0);
        // The book stays in the list but its file is gone, so loading fails.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "b.txt").delete();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // The error message takes the place of the first text line.
        assertEquals("Error reading the file", main.adapter.paragraphs.get(3));
    }

    @Test
    public void storedThemeAndLanguageApplyBeforeTheLayout() {
        prefs.edit().putInt("theme", AppCompatDelegate.MODE_NIGHT_YES).putString("language", "ru").commit();
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).create();
        // The stored night mode and language are applied in create, before the layout is inflated,
        // so the button already has its Russian text.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals("Книги", ((TextView) controller.get().findViewById(R.id.btn_books)).getText().toString());
        // the night mode change recreates the screen, which this test does not follow
        controller.destroy();
        // Resets the process-wide default locale, so tests run after this one start from English.
        Locale.setDefault(Locale.ENGLISH);
    }

    @Test
    public void tapPlaysTowardsTheEndAndSecondTapStopsAndSaves() throws Exception {
        storeBooks(300, 0, 0);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle(100);
        tapRow(main);
        // Playing clears isIdle, swaps the play icon for pause and keeps the screen on.
        assertFalse(main.isIdle);
        assertEquals(R.drawable.ic_pause_24dp,
                shadowOf(((ImageView) main.findViewById(R.id.btn_play)).getDrawable()).getCreatedFromResId());
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // About 50 frames of 100 ms must move the list past row 5.
        idle(5000);
        int reached = firstVisible(main);
        assertTrue("scrolled to " + reached, reached > 5);

        tapRow(main);
        assertTrue(main.isIdle);
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Book saved = storedBooks().get(1);
        // The second tap saves the reached row. Progress is the whole percentage of 306 items; for
        // example, row 30 gives 3000 / 306 = 9.
        assertEquals(reached, saved.firstVisible);
        assertEquals(reached * 100 / 306, saved.progress);
        // Stopping also stores a measured speed in symbols per minute and shows it.
        assertTrue(prefs.getLong("speed_symbol", 0) > 0);
        TextView speed = main.findViewById(R.id.tv_speed);
        assertEquals(View.VISIBLE, speed.getVisibility());
        assertEquals("Speed: " + prefs.getLong("speed_symbol", 0) + " symbols/min", speed.getText().toString());
    }

    @Test
    public void playingToTheEndStopsAndSavesAHundredPercent() throws Exception {
        storeBooks(40, 0, 0);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle(100);
        tapRow(main);
        // Moves the clock one second at a time, for at most 120 s, until playback stops at the end
        // of the 46-item list.
        for (int t = 0; t < 120000 && !main.isIdle; t += 1000) idle(1000);
        assertTrue(main.isIdle);
        // Reaching the end stores and shows exactly 100 percent.
        assertEquals(100, storedBooks().get(1).progress);
        assertEquals(100, ((ProgressBar) main.findViewById(R.id.progressBar)).getProgress());
    }

    @Test
    public void speedButtonsChangeTheStoredSpeedOnlyWhilePlaying() throws Exception {
        storeBooks(300, 0, 0);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle(100);
        main.findViewById(R.id.btn_fast).performClick();
        // While idle, the fast button only shows a hint and stores no speed.
        assertEquals("Start reading to speed up", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("speed"));

        tapRow(main);
        // The tap above set the last-click time, so it is cleared again for this click to count.
        main.lastLmTime = 0;
        main.findViewById(R.id.btn_fast).performClick();
        assertEquals(9.3f, prefs.getFloat("speed", 0), 0.001f);
        assertEquals("Faster", ShadowToast.getTextOfLatestToast());
        // a click within 300 ms of the last one is ignored
        main.findViewById(R.id.btn_slow).performClick();
        assertEquals(9.3f, prefs.getFloat("speed", 0), 0.001f);
        main.lastLmTime = 0;
        main.findViewById(R.id.btn_slow).performClick();
        // The slow step raises the stored value from 9.3 to 9.951, which is 9.3 × 1.07, so slower
        // means a larger number.
        assertEquals(9.951f, prefs.getFloat("speed", 0), 0.001f);
        assertEquals("Slower", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingWhilePlayingStopsAndSavesThePosition() throws Exception {
        storeBooks(300, 0, 0);
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain main = controller.get();
        idle(100);
        tapRow(main);
        idle(3000);
        // Pausing the activity during playback stops it and saves the row reached.
        controller.pause();
        assertTrue(main.isIdle);
        assertEquals(firstVisible(main), storedBooks().get(1).firstVisible);
        // Three seconds of playback moved the list off row 0, so the saved value shows real
        // progress.
        assertNotEquals(0, storedBooks().get(1).firstVisible);
    }

    @Test
    public void backFromTheBooksScreenLoadsTheChosenBookOnlyOnOk() throws Exception {
        storeBooks(10, 0, 0);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.findViewById(R.id.btn_books).performClick();
        // The books button starts the books screen, and Robolectric records the intent so a result
        // can be sent back to it.
        Intent books = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityBooks.class.getName(), books.getComponent().getClassName());

        // Changes the selection the way the books screen would, before any result arrives.
        prefs.edit().putString("sel_book_id", "a.txt").commit();
        shadowOf(main).receiveResult(books, Activity.RESULT_CANCELED, null);
        // A cancelled result keeps the current book even though the stored selection changed.
        assertEquals("My book", title(main));
        shadowOf(main).receiveResult(books, Activity.RESULT_OK, null);
        // RESULT_OK reloads from the stored selection and shows the other book's title and its
        // first line at index 3.
        assertEquals("First", title(main));
        assertEquals("First book", main.adapter.paragraphs.get(3));
    }
}
