/*
 * Holds the reader's selected book. It decodes the saved book list from preferences, finds the
 * book whose file name matches the stored "sel_book_id", loads that file as padded lines and
 * notifies observers through selectedBookLive with action 1100. It also accumulates reading
 * counters and stores the derived speeds in preferences. prefs and booksDir must be set before any
 * loading method runs.
 */
package ru.melvivo.app.vm;

import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import lib.version.MultiTypeWrapper;

import model.Book;

public class ReaderViewModel extends ViewModel {

    // --- Reader settings ---
    public static float readerScale;
    public static boolean nightMode;
    public static int lineSpacing;
    public static int fontIndex;
    public static int themeIndex;
    public static String encodingName;
    public static int themeMode;
    public static String language;

    public static final ArrayList SUPPORTED_LANGUAGES = new ArrayList(
            Arrays.asList("en", "ru")
    );

    // --- LiveData ---
    public final MutableLiveData selectedBookLive = new MutableLiveData();

    // --- State ---
    public Book selectedBook;
    public ArrayList selectedBookLines;
    public int selectedIndex;
    public ArrayList books;
    public File booksDir;
    public SharedPreferences prefs;
    public MultiTypeWrapper pendingTask = null;

    // --- Reading speed stats ---
    public long totalMinutes;
    public long prevSymbols;
    public long symbolsDelta;
    public long minutesDelta;
    public long totalWords;
    public long totalSymbols;
    public long speedSymbol;
    public long speedWord;
    public long wordsDelta;

    @Override
    public final void onCleared() {}

    // --- Helpers ---
    public final int indexOfBook(String bookId) {
        // Returns -1 when the list is missing or no file name equals bookId; the first match wins.
        if (books == null) return -1;
        for (int i = 0, size = books.size(); i < size; i++) {
            Book book = (Book) books.get(i);
            if (book.fileName.equals(bookId)) return i;
        }
        return -1;
    }

    public final ArrayList readBookFile(String bookId) {
        // An empty id returns an empty list with no padding.
        if (bookId.isEmpty()) {
            return new ArrayList();
        }

        File bookFile = new File(booksDir, bookId);
        ArrayList lines = new ArrayList();
        // Three blank lines pad each end of the content, so a three-line file yields nine entries.
        lines.add("");
        lines.add("");
        lines.add("");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new java.io.FileInputStream(bookFile)))) {
            for (String line = reader.readLine();
                 line != null;
                 line = reader.readLine()) {
                lines.add(line);
            }
        } catch (Exception e) {
            // On a read failure the lines read so far are kept, followed by "###" and the
            // exception message.
            lines.add("###");
            lines.add(e.getMessage());
        }
        lines.add("");
        lines.add("");
        lines.add("");
        return lines;
    }

    // --- Selection ---
    public final void loadSelection() {
        String booksStr = prefs.getString("books", "");
        // Gson yields null for the empty default, and indexOfBook then returns -1.
        books = new Gson().fromJson(booksStr, new SelectionBooksType().getType());
        String bookId = prefs.getString("sel_book_id", "");
        selectedIndex = indexOfBook(bookId);
        // Without a match, a placeholder book with description "###" stands in, so the calls below
        // still get an object.
        selectedBook = (selectedIndex < 0 || books == null)
                ? new Book("###", "", 0)
                : (Book) books.get(selectedIndex);
        selectedBookLines = readBookFile(selectedBook.fileName);
        HashMap map = new HashMap();
        map.put("action", 1100);
        selectedBookLive.setValue(map);
    }

    public final void loadSelectionIfEmpty() {
        // Does the same lookup as loadSelection, but notifies observers only when the selected
        // book's file name is empty.
        String booksStr = prefs.getString("books", "");
        books = new Gson().fromJson(booksStr, new SelectionIfEmptyBooksType().getType());
        String bookId = prefs.getString("sel_book_id", "");
        selectedIndex = indexOfBook(bookId);
        selectedBook = (selectedIndex < 0 || books == null)
                ? new Book("###", "", 0)
                : (Book) books.get(selectedIndex);
        selectedBookLines = readBookFile(selectedBook.fileName);
        if (selectedBook.fileName.isEmpty()) {
            HashMap map = new HashMap();
            map.put("action", 1100);
            selectedBookLive.setValue(map);
        }
    }

    // --- Speed stats ---
    public final void updateReadingSpeed() {
        // Folds the deltas into running totals; the caller sets the deltas first.
        totalSymbols += symbolsDelta;
        totalWords += wordsDelta;
        totalMinutes += minutesDelta;
        // Speed is 60000 times the total divided by totalMinutes, e.g. 3000 symbols over 120000
        // gives 1500. When totalMinutes is zero the previous speed is kept, which avoids dividing
        // by zero.
        long wordSpeed = (totalMinutes != 0)
                ? (long) (60000.0 * totalSymbols / totalMinutes)
                : speedSymbol;
        speedSymbol = wordSpeed;
        long wordsSpeed2 = (totalMinutes != 0)
                ? (long) (60000.0 * totalWords / totalMinutes)
                : speedWord;
        speedWord = wordsSpeed2;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("speed_symbol", wordSpeed);
        editor.putLong("speed_word", wordsSpeed2);
        editor.apply();
    }
}
