/*
 * Drives the flow that adds a book from the device on the books screen under Robolectric, and
 * checks what each kind of picked file becomes. Each test first calls pick, which opens the
 * screen, answers the document picker with a temporary file or a cancel, and drains the looper.
 * Then preview reads the text dialog, save confirms the preview and the title dialog and checks
 * the stored list, and savedText reads the copied file back. The activity field set by pick is
 * read by the later helpers, so pick must run first.
 */
package ru.melvivo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.melvivo.app.ActivityBooksTest.dialog;
import static ru.melvivo.app.ActivityBooksTest.icon;
import static ru.melvivo.app.ActivityBooksTest.idle;
import static ru.melvivo.app.ActivityBooksTest.list;
import static ru.melvivo.app.ActivityBooksTest.open;
import static ru.melvivo.app.ActivityBooksTest.text;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import model.Book;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AddBookFromDeviceTest {
    /**
     * Gives each test a fresh temporary directory for the picked files, so names such as Story.txt
     * never clash between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by pick and read by save, savedText and the tests, so it holds a value only after pick
     * has run.
     */
    private ActivityBooks activity;

    /** Opens the books screen (no books: the add dialog opens), taps "from the device", returns the file (null: cancels). */
    private void pick(String name, String content, String charset) throws Exception {
        activity = open();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("addBook")).getDialog().findViewById(R.id.dlg_add_tv_user).performClick();
        // Robolectric records the started intent instead of showing a picker, so the test must
        // hand a result back to it.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        // The activity matches the reply below to this request code.
        assertEquals(1001, picker.requestCode);
        // A null name stands for the user backing out: the activity gets RESULT_CANCELED with no
        // data.
        if (name == null) {
            shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        } else {
            File file = folder.newFile(name);
            // Writes the text in the charset under test, so the activity receives raw bytes and
            // must choose how to decode them.
            Files.write(file.toPath(), content.getBytes(Charset.forName(charset)));
            shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        }
        // Runs the queued main-thread work, such as reading the file and showing the preview
        // dialog, before the caller looks at the screen.
        idle();
    }

    private String preview() {
        return text(dialog().getWindow().getDecorView(), R.id.dlg_book_text);
    }

    /** OK on the preview, then the title dialog with `title` typed; returns the saved book. */
    private Book save(String proposed, String title) {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        EditText edit = dialog().findViewById(R.id.dlg_book_title);
        // The proposed title is the file name without its extension: Story.txt gives Story and
        // Tale.FB2 gives Tale.
        assertEquals(proposed, edit.getText().toString());
        edit.setText(title);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The book list is stored as a JSON array under the key books in the default shared
        // preferences.
        Book[] books = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(activity).getString("books", ""), Book[].class);
        assertEquals(1, books.length);
        // Books added from the device are stored with type 1.
        assertEquals(1, books[0].type);
        ListView list = list(activity);
        assertEquals(title, text(list.getChildAt(0), R.id.item_tv_title));
        // The first row shows the typed title and the library icon.
        assertEquals(R.drawable.ic_local_library_black_24dp, icon(list.getChildAt(0)));
        return books[0];
    }

    /**
     * Reads the kept copy from the app's files directory and decodes it as UTF-8, whatever charset
     * the picked file used.
     */
    private String savedText(Book book) throws Exception {
        return new String(Files.readAllBytes(new File(activity.getFilesDir(), book.fileName).toPath()), "UTF-8");
    }

    @Test
    public void utf8TextIsPreviewedTitledAndSaved() throws Exception {
        // The blank second line stays in the file but is dropped from the preview, so expected has
        // only one newline after the first line.
        StringBuilder content = new StringBuilder("Первая строка\n\n");
        StringBuilder expected = new StringBuilder("Первая строка\n");
        for (int i = 10; i < 50; i++) {
            String line = "Line " + i + " " + "x".repeat(41);
            content.append(line).append('\n');
            // 49 chars: the preview holds the non-empty lines until it passes 1000 chars (14 + 20 * 50)
            if (i < 30) expected.append(line).append('\n');
        }
        pick("Story.txt", content.toString(), "UTF-8");
        assertEquals(expected.toString(), preview());
        Book book = save("Story", "My story");
        // The stored file name ends with an underscore followed by the picked file name.
        assertTrue(book.fileName.endsWith("_Story.txt"));
        // The saved copy keeps the whole text, including the blank line and all 40 long lines, not
        // just the 20 shown in the preview.
        assertEquals(content.toString(), savedText(book));
    }

    @Test
    public void cp1251TextReadsRightInWindows1251() throws Exception {
        pick("tale.txt", "Жили-были дед и баба\n", "windows-1251");
        // Under the default decoding, the Windows-1251 bytes do not come out as the Cyrillic
        // words.
        assertFalse(preview().contains("Жили"));
        // The neutral button opens the list of charsets for decoding the file.
        dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        ListView charsets = dialog().getListView();
        String names = "";
        for (int i = 0; i < charsets.getCount(); i++) names += charsets.getItemAtPosition(i) + " ";
        // The choices come in a fixed order, and the loop above puts a space after each name.
        assertEquals("Windows-1251 UTF-8 UTF-16 CP866 ", names);
        assertEquals(ListView.INVALID_POSITION, charsets.getCheckedItemPosition());
        // Picks Windows-1251 at index 0, which decodes the file again and refreshes the preview.
        charsets.performItemClick(null, 0, 0);
        idle();
        assertEquals("Жили-были дед и баба\n", preview());
        dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        // Reopening the list shows the earlier choice checked, so the choice is kept.
        assertEquals(0, dialog().getListView().getCheckedItemPosition());
    }

    @Test
    public void fb2KeepsTheBodyParagraphsOnly() throws Exception {
        pick("Tale.FB2", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<FictionBook xmlns=\"http://www.gribuser.ru/xml/fictionbook/2.0\">"
                + "<description><title-info><book-title>Tale</book-title><annotation><p>About</p></annotation></title-info></description>\n"
                + "<body><title><p>Chapter 1</p></title><section><p>First <emphasis>para</emphasis>.</p><p>Second.</p></section></body></FictionBook>\n", "UTF-8");
        // The preview puts the body title and each body paragraph on its own line. It drops the
        // description with its annotation and flattens the emphasis into its paragraph. The
        // upper-case FB2 extension is still read as FictionBook.
        assertEquals("Chapter 1\nFirst para.\nSecond.\n", preview());
        String saved = savedText(save("Tale", "Tale"));
        // Unlike the preview, the saved text has a blank line after the title.
        assertTrue(saved, saved.contains("Chapter 1\n\nFirst para.\nSecond.\n"));
        // Neither markup nor description text reaches the saved file.
        assertFalse(saved, saved.contains("<") || saved.contains("About"));
    }

    @Test
    public void fb2DeclarationAndRootOnOneLineAreParsed() throws Exception {
        // The declaration and the root share one line and the root has no namespace, yet the
        // single paragraph is still found.
        pick("One.fb2", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><FictionBook><body><p>Only line.</p></body></FictionBook>\n", "UTF-8");
        assertEquals("Only line.\n", preview());
    }

    @Test
    public void cancelledPickerAddsNothing() throws Exception {
        pick(null, null, null);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("BookText"));
        // No preview fragment and no book.cache file are created, the files directory stays empty
        // and the list holds no books.
        assertFalse(new File(activity.getCacheDir(), "book.cache").exists());
        assertEquals(0, activity.getFilesDir().list().length);
        assertEquals(0, list(activity).getCount());
    }
}
