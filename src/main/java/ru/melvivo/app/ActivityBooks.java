/*
 * Inflates activity_books and looks up its views. It sets up the shared BookDownloadViewModel with
 * the preferences and the files and cache folders, then wires list and button listeners and starts
 * loading a rewarded ad. A book picked on the device arrives in onActivityResult. There it is
 * copied to cacheDir/book.cache and parsed into the view model's fields, and action 1000 is
 * posted. The download dialog is found by the tag "downloadDialog", so showDownloadDialog and
 * onBookListData must use the same tag.
 */
package ru.melvivo.app;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBindings;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.rewarded.RewardedAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import app.dialogs.BookButtonClickListener;
import app.dialogs.BookItemClickListener;
import app.dialogs.BookLongClickListener;
import app.dialogs.BookRewardListener;
import app.dialogs.BooksDataObserver;
import app.dialogs.CloudDownloadDialog;
import ru.melvivo.app.vm.BookDownloadViewModel;

/**
 * The books screen: the stored books (a tap chooses one for the reader), and adding a book from
 * the device (request 1001) or from the online library.
 */
public class ActivityBooks extends AppCompatActivity {
    /** A row's keys and the item_book views they fill, pairwise: icon, title, "read N%". */
    public static final String[] ITEM_KEYS = {"s", "t", "p"};
    /**
     * Adapters pair ITEM_KEYS[i] with ITEM_VIEW_IDS[i], so both arrays must stay the same length
     * and in the same order.
     */
    public static final int[] ITEM_VIEW_IDS = {R.id.item_img_icon, R.id.item_tv_title, R.id.item_tv_progress};

    /** The views of activity_books. */
    public static final class Views {
        public View listView;
        public View adProgress;
        public View btnBack;
        public View btnAdd;
    }

    public Views binding;
    public BookDownloadViewModel viewModel;
    public Toast toast;
    public ArrayList bookItems;
    public RewardedAd rewardedAd;
    public BookRewardListener rewardListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_books, null, false);
        binding = new Views();
        // findChildViewById returns null when the layout lacks an id, and the listener calls below
        // would then throw.
        binding.listView = ViewBindings.findChildViewById(root, R.id.listView);
        binding.adProgress = ViewBindings.findChildViewById(root, R.id.adProgress);
        binding.btnBack = ViewBindings.findChildViewById(root, R.id.btn_back);
        binding.btnAdd = ViewBindings.findChildViewById(root, R.id.btn_add);
        setContentView(root);

        viewModel = new ViewModelProvider(this).get(BookDownloadViewModel.class);
        // init runs before the observers are attached, so the first values they get come from a
        // view model that already has the preferences and folders.
        viewModel.init(PreferenceManager.getDefaultSharedPreferences(this), getFilesDir(), getCacheDir());
        // The int picks which handler the observer is: 1 for the book list, 0 for messages.
        viewModel.booksLive.observe(this, new BooksDataObserver(this, 1));
        viewModel.messages.observe(this, new BooksDataObserver(this, 0));

        ((ListView) binding.listView).setOnItemClickListener(new BookItemClickListener(0, this));
        ((ListView) binding.listView).setOnItemLongClickListener(new BookLongClickListener(this));
        // The second argument picks the button: 0 for back, 1 for add.
        binding.btnBack.setOnClickListener(new BookButtonClickListener(this, 0));
        binding.btnAdd.setOnClickListener(new BookButtonClickListener(this, 1));

        // Set up as BookRewardListener.onAdFailedToLoad sets up a fresh ad; the progress shows
        // until the listener hears how the load went.
        rewardListener = new BookRewardListener(this);
        rewardedAd = new RewardedAd(this);
        rewardedAd.setAdUnitId("YOUR_AD_UNIT_ID");
        rewardedAd.setRewardedAdEventListener(rewardListener);
        // The progress is shown before loadAd, so it stays visible until the reward listener hears
        // whether the load succeeded or failed.
        binding.adProgress.setVisibility(View.VISIBLE);
        rewardedAd.loadAd(new AdRequest.Builder().build());
    }

    public void showMessage(String title, String msg) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setPositiveButton(android.R.string.ok, null).show();
    }

    /** data: the index list ("t" titles, "a" authors), or null while the index is loading. */
    public void showDownloadDialog(HashMap data) {
        CloudDownloadDialog dialog = new CloudDownloadDialog();
        // With null data the dialog gets no arguments, and its list is filled later through
        // onBookListData once the index arrives.
        if (data != null) {
            Bundle args = new Bundle();
            args.putStringArray("t", (String[]) data.get("t"));
            args.putStringArray("a", (String[]) data.get("a"));
            // The current search query goes with the lists, so a recreated dialog can show the
            // same filter.
            args.putString("s", viewModel.searchQuery);
            dialog.setArguments(args);
        }
        dialog.show(getSupportFragmentManager(), "downloadDialog");
    }

    /** Fills the open download dialog's list; without the dialog or the data nothing happens. */
    public void onBookListData(HashMap data) {
        CloudDownloadDialog dialog = (CloudDownloadDialog) getSupportFragmentManager().findFragmentByTag("downloadDialog");
        if (dialog != null && data != null) dialog.populateList((String[]) data.get("t"), (String[]) data.get("a"));
    }

    /** The file picked on the device (request 1001) is copied to book.cache and previewed. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 1001 that carries a Uri goes on; anything else is
        // ignored.
        if (requestCode != 1001 || resultCode != RESULT_OK || data == null || data.getData() == null) return;
        Uri uri = data.getData();
        File file = new File(getCacheDir(), "book.cache");
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop; each chunk writes
            // only the n bytes actually read.
            for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) out.write(buffer, 0, n);
            out.close();
            in.close();
        } catch (Exception e) {
            // On a failed copy, an error message is posted and the book fields keep their old
            // values.
            viewModel.messages.setValue(BookDownloadViewModel.errorMessage(R.string.error_file_reading, ""));
            return;
        }
        // The display name where the provider gives one, else the Uri's last segment.
        String name = uri.getLastPathSegment();
        Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) name = cursor.getString(0);
            cursor.close();
        }
        // The extension is cut at the last dot only when the dot is past position 0. "war.fb2"
        // gives bookUrl "war", while ".fb2" stays whole.
        int dot = name.lastIndexOf('.');
        viewModel.bookId = name;
        viewModel.bookUrl = dot > 0 ? name.substring(0, dot) : name;
        // The check is not case-sensitive, so "Book.FB2" is read as FB2 and anything else as plain
        // text.
        viewModel.loaded = name.toLowerCase().endsWith(".fb2");
        viewModel.bookTitle = "";
        viewModel.bookLines = viewModel.loaded ? viewModel.extractTextFromFb2(file, "") : BookDownloadViewModel.readLines(file, Long.MAX_VALUE, "");
        // Action 1000 is posted after every book field is set, so its handler sees the whole
        // parsed book.
        viewModel.postAction(1000);
    }
}
