/*
 * Runs ActivityBooks under Robolectric over books stored as Gson JSON under the "books"
 * preference, each with a small file in the app's files directory. The helpers read what the list
 * shows (title, progress, icon) and what ends up stored, so each test can compare screen and
 * preference after an action. The actions tested are the long-press dialog, the row tap that hands
 * the chosen book back to ActivityMain as an activity result, the back and add buttons, view model
 * messages, and the rewarded ad set-up.
 */
package ru.melvivo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.HashMap;

import model.Book;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.melvivo.app.vm.BookDownloadViewModel;

@RunWith(RobolectricTestRunner.class)
public class ActivityBooksTest {
    /**
     * The test application's default preferences, the same store the tests write books into and
     * the activities read the list and selection from.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private final File dir = RuntimeEnvironment.getApplication().getFilesDir();

    /** Stores three books, each with its file: a (device, 40%), b and c (cloud). */
    private void storeBooks() throws Exception {
        // Type 1 gets the device icon and type 0 the cloud icon, as listShowsIconTitleAndProgress
        // checks.
        Book a = new Book("Alpha", "a.txt", 1);
        a.progress = 40;
        // Each file holds its own name; only whether the file exists matters to the delete tests.
        for (String id : new String[]{"a.txt", "b.txt", "c.txt"}) new FileWriter(new File(dir, id)).append(id).close();
        // Stored in this order, which is the order the list shows: Alpha Beta Gamma.
        prefs.edit().putString("books", new Gson().toJson(Arrays.asList(a, new Book("Beta", "b.txt", 0), new Book("Gamma", "c.txt", 0)))).commit();
    }

    static ActivityBooks open() {
        ActivityBooks activity = Robolectric.buildActivity(ActivityBooks.class).setup().get();
        // Idles so anything posted to the main looper during setup has run before the test looks.
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int icon(View row) {
        // Compares the resource id that Robolectric's shadow records for the drawable.
        return shadowOf(((ImageView) row.findViewById(R.id.item_img_icon)).getDrawable()).getCreatedFromResId();
    }

    static ListView list(Activity activity) {
        return activity.findViewById(R.id.listView);
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String titles(ListView list) {
        StringBuilder sb = new StringBuilder();
        // Reads only the rows laid out as children, which here covers all three books.
        for (int i = 0; i < list.getChildCount(); i++) sb.append(text(list.getChildAt(i), R.id.item_tv_title)).append(' ');
        return sb.toString().trim();
    }

    private String storedTitles() {
        // Parses what was written to the preference, so the stored order is checked apart from the
        // screen.
        Book[] books = new Gson().fromJson(prefs.getString("books", ""), Book[].class);
        StringBuilder sb = new StringBuilder();
        for (Book book : books) sb.append(book.title).append(' ');
        return sb.toString().trim();
    }

    /** Long-presses row `row` and picks `action` of book_Action. */
    private void chooseAction(ListView list, int row, int action) {
        // The long press opens a dialog titled with that row's book title and listing three
        // actions.
        list.getChildAt(row).performLongClick();
        idle();
        assertEquals(titles(list).split(" ")[row], text(dialog().getWindow().getDecorView(), R.id.alertTitle));
        assertEquals(3, dialog().getListView().getCount());
        // The action index is passed as both position and id.
        dialog().getListView().performItemClick(null, action, action);
        idle();
    }

    @Test
    public void listShowsIconTitleAndProgress() throws Exception {
        storeBooks();
        ListView list = list(open());
        assertEquals("Alpha Beta Gamma", titles(list));
        View row = list.getChildAt(0);
        assertEquals("read 40%", text(row, R.id.item_tv_progress));
        assertEquals(R.drawable.ic_local_library_black_24dp, icon(row));
        assertEquals(R.drawable.ic_cloud_download_black_24dp, icon(list.getChildAt(1)));
    }

    @Test
    public void tapChoosesTheBookForTheReader() throws Exception {
        storeBooks();
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class).setup();
        main.get().findViewById(R.id.btn_books).performClick();
        // ActivityMain's books button starts ActivityBooks for a result; its intent is reused so
        // the result can be fed back later.
        Intent started = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        ActivityBooks books = Robolectric.buildActivity(ActivityBooks.class, started).setup().get();
        idle();
        list(books).performItemClick(list(books).getChildAt(1), 1, 1);
        // Tapping row 1 stores Beta's file name as the selection and finishes with RESULT_OK.
        assertEquals("b.txt", prefs.getString("sel_book_id", ""));
        assertTrue(books.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(books).getResultCode());
        // Once the result is delivered, ActivityMain shows the chosen book's title.
        shadowOf(main.get()).receiveResult(started, Activity.RESULT_OK, null);
        idle();
        assertEquals("Beta", text(main.get().getWindow().getDecorView(), R.id.tv_title));
    }

    @Test
    public void longPressMovesAndDeletes() throws Exception {
        storeBooks();
        ListView list = list(open());
        // Action 0 on Gamma, row 2, moves it to the top: Gamma Alpha Beta, both on screen and in
        // storage.
        chooseAction(list, 2, 0);
        assertEquals("Gamma Alpha Beta", titles(list));
        assertEquals("Gamma Alpha Beta", storedTitles());
        // Action 1 on Gamma, now row 0, moves it to the end and restores Alpha Beta Gamma; a move
        // by one place would have given Alpha Gamma Beta.
        chooseAction(list, 0, 1);
        assertEquals("Alpha Beta Gamma", titles(list));
        assertEquals("Alpha Beta Gamma", storedTitles());

        // Action 2 on Beta asks for confirmation first; OK removes the entry and deletes b.txt
        // while c.txt stays.
        chooseAction(list, 1, 2);
        assertEquals("Remove the book Beta from the app?", text(dialog().getWindow().getDecorView(), android.R.id.message));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Alpha Gamma", titles(list));
        assertEquals("Alpha Gamma", storedTitles());
        assertFalse(new File(dir, "b.txt").exists());
        assertTrue(new File(dir, "c.txt").exists());
    }

    @Test
    public void deleteOfAMissingFileStillRemovesTheEntry() throws Exception {
        storeBooks();
        // Alpha's file is gone before the delete, yet the entry must still leave storage.
        new File(dir, "a.txt").delete();
        ListView list = list(open());
        chooseAction(list, 0, 2);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Beta Gamma", storedTitles());
    }

    @Test
    public void backAndAddButtons() throws Exception {
        storeBooks();
        ActivityBooks activity = open();
        // The add button opens the addBook fragment.
        activity.findViewById(R.id.btn_add).performClick();
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("addBook"));
        activity.findViewById(R.id.btn_back).performClick();
        // Back finishes with RESULT_CANCELED and stores no selection.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertFalse(prefs.contains("sel_book_id"));
    }

    @Test
    public void noBooksOpensTheAddDialog() {
        ActivityBooks activity = open();
        // With nothing stored, the add-book dialog opens by itself and the list is empty.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("addBook"));
        assertEquals(0, list(activity).getCount());
    }

    @Test
    public void messagesShowAToastAndAnErrorAlert() throws Exception {
        storeBooks();
        ActivityBooks activity = open();
        HashMap toast = new HashMap();
        // Action 1 shows a toast made of the msg string followed by add_msg, here "Loading the
        // list…" plus " 1".
        toast.put("action", 1);
        toast.put("msg", R.string.list);
        toast.put("add_msg", " 1");
        activity.viewModel.messages.setValue(toast);
        assertEquals("Loading the list… 1", ShadowToast.getTextOfLatestToast());
        // errorMessage builds a message that brings up an Error alert whose text is the string
        // followed by the extra text.
        activity.viewModel.messages.setValue(BookDownloadViewModel.errorMessage(R.string.wrong_try_again, "!"));
        idle();
        View alert = dialog().getWindow().getDecorView();
        assertEquals("Error", text(alert, R.id.alertTitle));
        assertEquals("Something went wrong, try again!", text(alert, android.R.id.message));
    }

    @Test
    public void rewardedAdFailsToLoadAndIsSetUpAgain() throws Exception {
        storeBooks();
        // Only create runs at first, so the ad progress can be checked before start and resume.
        ActivityController<ActivityBooks> controller = Robolectric.buildActivity(ActivityBooks.class).create();
        ActivityBooks activity = controller.get();
        Object firstAd = activity.rewardedAd;
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adProgress).getVisibility());
        controller.start().resume().visible();
        idle();
        // After resume the progress is hidden and the add button reaches its parent's right edge.
        assertEquals(View.GONE, activity.findViewById(R.id.adProgress).getVisibility());
        View add = activity.findViewById(R.id.btn_add);
        assertEquals(((View) add.getParent()).getWidth(), add.getRight());
        // The ad is set up again as a new object with the ad unit id and the activity's own reward
        // listener, while the book list still shows.
        assertNotSame(firstAd, activity.rewardedAd);
        assertEquals("YOUR_AD_UNIT_ID", activity.rewardedAd.adUnitId);
        assertSame(activity.rewardListener, activity.rewardedAd.listener);
        assertEquals("Alpha Beta Gamma", titles(list(activity)));
    }
}
