/*
 * Runs the books screen under Robolectric against a MockWebServer library: setUp points the
 * "library_url" preference at the server, each test opens the cloud dialog through the add-book
 * dialog, and responses are queued in the order the dialog asks for them, first the
 * semicolon-separated index and then the book file. Responses can arrive after the main looper is
 * idle, so await polls while idling it before the test checks the dialog's binding, the activity's
 * view model, stored preferences and written files. The tests cover listing and search ranking,
 * downloading into the book list, cancelling at two stages, and the HTTP, connection and offline
 * error texts.
 */
package app.dialogs;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import model.Book;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import ru.melvivo.app.ActivityBooks;
import ru.melvivo.app.R;

/** The add-book dialog's cloud row against a library served by MockWebServer. */
@RunWith(RobolectricTestRunner.class)
public class CloudLibraryTest {
    /**
     * Each index line is file;title;author, and the three rows give "mo" three kinds of match: an
     * author prefix (Molly), a title prefix (Moon) and a substring (Mouth).
     */
    static final String INDEX = "river.txt;Old River Mouth;Ann Lee\nmoon.fb2;Moon Tales;Bob Stone\nsea.txt;Sea Song;Molly Grey\n";
    /**
     * One section with two paragraphs; the download test expects them saved as plain text, one
     * line each, followed by an empty line.
     */
    static final String FB2 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<FictionBook>"
            + "<body><section><p>The moon rose.</p><p>Owls called.</p></section></body></FictionBook>";

    /**
     * Each test instance gets its own server; setUp starts it, tearDown shuts it down, and the
     * error test shuts it early to get a refused connection.
     */
    MockWebServer server = new MockWebServer();
    Context ctx = RuntimeEnvironment.getApplication();
    /**
     * openCloud builds this lazily unless a test has already built it, and that decides whether
     * openCloud reaches the add-book dialog by an empty list or by the add button.
     */
    ActivityBooks activity;

    @Before
    public void setUp() throws Exception {
        server.start();
        // commit rather than apply writes the URL before the activity starts; server.url("/") is
        // the base that request paths such as /books_en/_index.txt are resolved against.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("library_url", server.url("/").toString()).commit();
        setNetwork(true);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    void setNetwork(boolean connected) {
        // A connected Wi-Fi NetworkInfo makes the shadow report the device as online; a null
        // active network makes it offline, which the dialog reports as No internet connection.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }

    /**
     * Polls up to 300 times, sleeping 10 ms and running queued main-thread work each time, so it
     * waits about 3 s at most; the final assert fails the test if the condition never held.
     */
    static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens the books screen (no books: the add-book dialog comes by itself) and taps the cloud row. */
    CloudDownloadDialog openCloud() {
        // The first call builds the activity, and its empty book list brings up the add-book
        // dialog by itself; later calls reopen that dialog with the add button.
        if (activity == null) activity = Robolectric.buildActivity(ActivityBooks.class).setup().get();
        else activity.binding.btnAdd.performClick();
        shadowOf(getMainLooper()).idle();
        AddBookDialog add = (AddBookDialog) activity.getSupportFragmentManager().findFragmentByTag("addBook");
        // The cloud row opens the download dialog; idling afterwards lets the fragment transaction
        // run, so findFragmentByTag can see it.
        add.getDialog().findViewById(R.id.dlg_add_tv_cloud).performClick();
        shadowOf(getMainLooper()).idle();
        return (CloudDownloadDialog) activity.getSupportFragmentManager().findFragmentByTag("downloadDialog");
    }

    static String rows(CloudDownloadDialog dialog) {
        // A null adapter gives an empty string instead of failing, so rows can be called before
        // the list arrives.
        ListAdapter adapter = ((ListView) dialog.mBinding.listView).getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Map row = (Map) adapter.getItem(i);
            // Each row map holds the title under "t" and the author under "a", so a row reads like
            // "Moon Tales/Bob Stone;".
            sb.append(row.get("t")).append('/').append(row.get("a")).append(';');
        }
        return sb.toString();
    }

    CloudDownloadDialog openWithList() throws Exception {
        // Queued before the dialog opens, so the first request, the index, gets it.
        server.enqueue(new MockResponse().setBody(INDEX));
        CloudDownloadDialog dialog = openCloud();
        // The progress bar is up while the index is loading.
        assertTrue(dialog.mBinding.progressBar.isShown());
        // Runs one second of delayed main-thread work before waiting for the adapter to appear.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> ((ListView) dialog.mBinding.listView).getAdapter() != null);
        return dialog;
    }

    @Test
    public void listsBooksWithAuthorsAndSearchRanksAuthorThenTitlePrefixThenSubstring() throws Exception {
        CloudDownloadDialog dialog = openWithList();
        // takeRequest returns requests in the order they came, so this is the first request the
        // dialog sent.
        assertEquals("/books_en/_index.txt", server.takeRequest().getPath());
        // With no query the rows keep the index order.
        assertEquals("Old River Mouth/Ann Lee;Moon Tales/Bob Stone;Sea Song/Molly Grey;", rows(dialog));
        ((TextView) dialog.mBinding.editSearch).setText("MO");
        // Matched without regard to case, "MO" is a prefix of the author Molly Grey, a prefix of
        // the title Moon Tales and only a substring of Old River Mouth, which gives this order.
        assertEquals("Sea Song/Molly Grey;Moon Tales/Bob Stone;Old River Mouth/Ann Lee;", rows(dialog));
        ((TextView) dialog.mBinding.editSearch).setText("sEa");
        // Only Sea Song matches; no other title or author contains "sea" in any case.
        assertEquals("Sea Song/Molly Grey;", rows(dialog));
    }

    @Test
    public void tapDownloadsBookAndAddsItFirstWithCloudIcon() throws Exception {
        // One stored device book of type 1, so the test can see the download placed before it.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("books", "[{\"title\":\"Old\",\"fileName\":\"old.txt\",\"type\":1}]").commit();
        // Built here, so openCloud reaches the add-book dialog through btnAdd rather than through
        // an empty list.
        activity = Robolectric.buildActivity(ActivityBooks.class).setup().get();
        CloudDownloadDialog dialog = openWithList();
        // Queued after the index, so the second request, the book file, gets it.
        server.enqueue(new MockResponse().setBody(FB2));
        ListView list = (ListView) dialog.mBinding.listView;
        // Position 1 is Moon Tales, the fb2 entry.
        list.performItemClick(null, 1, 1);
        // While the download runs, errorView shows the chosen title and the progress bar stays up.
        assertEquals("Moon Tales", ((TextView) dialog.mBinding.errorView).getText().toString());
        assertTrue(dialog.mBinding.progressBar.isShown());
        // Two books means the download finished and the book was added; by then the dialog is
        // gone.
        await(() -> activity.viewModel.books.size() == 2);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("downloadDialog"));
        // Consumes the index request so the next takeRequest returns the book request.
        server.takeRequest();
        assertEquals("/books_en/moon.fb2", server.takeRequest().getPath());
        Book book = (Book) activity.viewModel.books.get(0);
        assertEquals("Moon Tales", book.title);
        // Type 0 is the one the list draws with the cloud icon, unlike the device book's type 1.
        assertEquals(0, book.type);
        assertEquals(R.drawable.ic_cloud_download_black_24dp, ((Map) activity.bookItems.get(0)).get("s"));
        // The new book also comes first in the stored JSON.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(ctx).getString("books", "").startsWith("[{\"title\":\"Moon Tales\""));
        // The saved file holds the two paragraphs as lines, plus one trailing empty line.
        assertEquals("The moon rose.\nOwls called.\n\n", new String(Files.readAllBytes(new File(ctx.getFilesDir(), book.fileName).toPath()), "UTF-8"));
    }

    @Test
    public void cancelEarlySendsNothingAndCancelLaterAbortsTheDownload() throws Exception {
        // activity is still null here, so this builds it and the add-book dialog appears on its
        // own.
        CloudDownloadDialog dialog = openCloud();
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After cancelling and 2 s of looper time, the test expects no index call to exist and no
        // request to reach the server within 200 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(activity.viewModel.indexCall);
        assertNull(server.takeRequest(200, TimeUnit.MILLISECONDS));

        dialog = openWithList();
        // The 300 ms header delay keeps the book download in flight while back is pressed.
        server.enqueue(new MockResponse().setBody(FB2).setHeadersDelay(300, TimeUnit.MILLISECONDS));
        ((ListView) dialog.mBinding.listView).performItemClick(null, 1, 1);
        dialog.getDialog().onBackPressed();
        shadowOf(getMainLooper()).idle();
        // Back must cancel the running book call.
        assertTrue(activity.viewModel.searchCall.isCanceled());
        // Waits past the 300 ms delay, so a response that still got through would have been
        // handled; the book list must stay empty.
        Thread.sleep(600);
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.viewModel.books.isEmpty());
    }

    @Test
    public void serverErrorOrDownShowsErrorTextAndOfflineShowsNoConnection() throws Exception {
        // The index request gets a 404.
        server.enqueue(new MockResponse().setResponseCode(404));
        CloudDownloadDialog dialog = openCloud();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView status = (TextView) dialog.mBinding.errorView;
        await(() -> status.getText().length() > 0);
        // The status text is "Error: " followed by the HTTP code and the server's reason phrase,
        // and the list stays hidden.
        assertEquals("Error: HTTP 404 Client Error", status.getText().toString());
        assertFalse(dialog.mBinding.listView.isShown());

        dialog.dismiss();
        // With the server down the connection is refused, and the status text starts with the
        // exception's class name.
        server.shutdown();
        dialog = openCloud();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView status2 = (TextView) dialog.mBinding.errorView;
        await(() -> status2.getText().toString().startsWith("Error: java.net.ConnectException"));

        dialog.dismiss();
        // Offline, opening the cloud row shows an alert whose message is read from the latest
        // dialog.
        setNetwork(false);
        openCloud();
        assertEquals("No internet connection", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
