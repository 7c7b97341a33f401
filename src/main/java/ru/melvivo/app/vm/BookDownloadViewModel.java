/*
 * Holds state for the book download screens. It reads the saved book list and the library base URL
 * from preferences, fetches the remote index through Retrofit, filters index rows by a search
 * query, converts an FB2 file into plain paragraphs, and stores accepted text as a new book file.
 * Observers are told what to do through two LiveData: booksLive carries the saved list, and
 * messages carries maps keyed by "action". init must run before anything else, since the other
 * methods read the prefs, baseUrl, booksDir or cacheDir it sets. The static helpers take the view
 * model as an explicit argument.
 */
package ru.melvivo.app.vm;

import retrofit2.Retrofit;

import app.dialogs.BookIndexService;

import android.content.SharedPreferences;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import callbacks.IndexCallback;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import retrofit2.Call;

import model.Book;

import ru.melvivo.app.R;

public class BookDownloadViewModel extends ViewModel {

    /**
     * Encoding names usable as the charset argument of readLines and extractTextFromFb2, which
     * accept any name InputStreamReader supports.
     */
    public static final String[] CHARSETS = {
            "Windows-1251", "UTF-8", "UTF-16", "CP866"
    };

    // --- Shared state (set in init) ---
    public String baseUrl = "";
    /**
     * Preference value with default "en"; any value other than "ru" selects a books_<language>/
     * folder on the server.
     */
    public String language;
    /**
     * Holds the book_utf.cache scratch file written by extractTextFromFb2.
     */
    public File cacheDir;
    /**
     * Holds one text file per saved book, named by addBook.
     */
    public File booksDir;
    public SharedPreferences prefs;

    // --- LiveData ---
    public final MutableLiveData booksLive = new MutableLiveData();
    /**
     * Receives HashMaps whose "action" key tells the observer what to do; maps from errorMessage
     * also carry title, msg and add_msg.
     */
    public final MutableLiveData messages = new MutableLiveData();

    // --- Book list state ---
    public ArrayList books = null;       // saved books (persisted)
    public int selectedIndex = -1;

    // --- Index viewer state ---
    public boolean skipReload = false;
    public String searchQuery = "";
    /**
     * Index rows as String[]; getBookListData reads the title at position 1 and the author at
     * position 2.
     */
    public ArrayList allBooks;
    /**
     * Rows shown after the last getBookListData call, in the same order as the arrays it returned,
     * so a position in those arrays maps back to a row here.
     */
    public ArrayList filteredBooks;

    // --- Add-book task state ---
    public String bookId;
    public String bookUrl;
    public String bookTitle;
    public ArrayList bookLines;
    public boolean loaded;

    // --- Active requests ---
    public Call indexCall;
    public Call searchCall;

    @Override
    public final void onCleared() {}

    // --- Initialization ---
    public final void init(SharedPreferences prefs, File booksDir, File cacheDir) {
        this.prefs = prefs;
        this.booksDir = booksDir;
        this.cacheDir = cacheDir;
        ArrayList supportedLanguages = ReaderViewModel.SUPPORTED_LANGUAGES;

        language = prefs.getString("language", "en");
        // Russian uses the plain books/ folder and other languages get their own, e.g. "en" gives
        // <library_url>books_en/. Both forms end in a slash, which Retrofit requires of a base
        // URL.
        if (language.equals("ru")) {
            baseUrl = prefs.getString("library_url", "https://library-server.example/") + "books/";
        } else {
            baseUrl = prefs.getString("library_url", "https://library-server.example/") + "books_" + language + "/";
        }

        // Load saved books
        String books_s = this.prefs.getString("books", "");
        // Gson returns null for the empty default string used when nothing was saved, hence the
        // fallback below.
        books = new Gson().fromJson(books_s, new SavedBooksType().getType());
        if (books == null) books = new ArrayList();

        booksLive.setValue(books);

        // The observer receives 1600 for an empty list and 1700 otherwise.
        if (books.isEmpty()) {
            postAction(1600);
        } else {
            postAction(1700);
        }
    }

    // --- Helper ---
    public final void postAction(int action) {
        // Publishes a map with only an "action" key; LiveData requires setValue to be called on
        // the main thread.
        HashMap map = new HashMap();
        map.put("action", action);
        messages.setValue(map);
    }

    public final void saveBooks(ArrayList newBooks) {
        // Serializes the whole list as JSON under "books", the same key init reads back.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("books", new Gson().toJson(newBooks));
        editor.apply();
        editor.commit();
    }

    // =========================================================================
    //  BOOK DOWNLOAD
    // =========================================================================

    public static void requestIndex(BookDownloadViewModel this_) {
        if (this_.skipReload) { this_.skipReload = false; return; }
        // Requests _index.txt inside the language folder, e.g. base .../books_en/ fetches
        // .../books_en/_index.txt.
        String url = this_.baseUrl + "_index.txt";
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(this_.baseUrl);
        BookIndexService service = builder.build().create(BookIndexService.class);
        this_.indexCall = service.loadIndex(url);
        // The response is handled asynchronously by IndexCallback, which receives this view model.
        this_.indexCall.enqueue(new IndexCallback(11, this_));
    }

    public static void postMessage(BookDownloadViewModel this_, int msgId, String text) {
        // Action 1500 carries a message id plus free text in add_msg.
        HashMap map = new HashMap();
        map.put("action", 1500);
        map.put("msg", msgId);
        map.put("add_msg", text);
        this_.messages.setValue(map);
    }

    public static void addBook(BookDownloadViewModel this_, String description) {
        final MutableLiveData messages = this_.messages;
        // File names start with a timestamp at one-second resolution. The same bookId can
        // therefore be added again later, but not twice within one second.
        String date = new java.text.SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", java.util.Locale.getDefault()).format(new java.util.Date());
        File file = new File(this_.booksDir, date + "_" + this_.bookId);
        // A name clash reports an error instead of overwriting the existing book.
        if (file.exists()) {
            messages.setValue(errorMessage(R.string.wrong_try_again, ""));
            return;
        }
        if (writeLines(file, this_.bookLines)) {
            Book book = new Book(description, file.getName(), 0);
            // Inserted at position 0 so the newest book comes first, then persisted and
            // republished before action 1700 is posted.
            this_.books.add(0, book);
            this_.saveBooks(this_.books);
            this_.booksLive.setValue(this_.books);
            this_.postAction(1700);
        } else {
            messages.setValue(errorMessage(R.string.wrong_book_not_added, ""));
        }
    }

    public static ArrayList readLines(File file, long maxLines, String charset) {
        // An empty charset falls back to UTF-8.
        if (charset.isEmpty()) charset = "utf-8";
        ArrayList lines = new ArrayList();
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(new java.io.FileInputStream(file), charset));
            String line = reader.readLine();
            long n = 0;
            // Stops after maxLines lines, so maxLines 0 yields an empty list. Any I/O or charset
            // error returns null instead of a partial list.
            while (line != null && n < maxLines) {
                lines.add(line);
                n++;
                line = reader.readLine();
            }
            reader.close();
            return lines;
        } catch (Exception e) {
            return null;
        }
    }

    public static HashMap errorMessage(int msgId, String addMsg) {
        // Builds an action 3 map with the generic Error title; add_msg appends context such as a
        // file name.
        HashMap map = new HashMap(3);
        map.put("action", 3);
        map.put("title", R.string.Error);
        map.put("msg", msgId);
        map.put("add_msg", addMsg);
        return map;
    }

    public static boolean writeLines(File file, ArrayList lines) {
        // Writes each element, cast to String, followed by \n. Returns false on any exception and
        // leaves the caller to report it.
        try {
            BufferedWriter writer = new BufferedWriter(
                    new java.io.OutputStreamWriter(new java.io.FileOutputStream(file)));
            Iterator it = lines.iterator();
            while (it.hasNext()) {
                writer.write(((String) it.next()) + "\n");
            }
            writer.flush();
            writer.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // =========================================================================
    //  INDEX VIEWER
    // =========================================================================

    public final HashMap getBookListData() {
        // Null until the index has been loaded into allBooks.
        if (allBooks == null) return null;

        // An empty query shows every row without copying the list.
        if (searchQuery.isEmpty()) {
            filteredBooks = allBooks;
        } else {
            String query = searchQuery;
            ArrayList matches = allBooks;
            if (!query.isEmpty()) {
                ArrayList byAuthor = new ArrayList();
                ArrayList byTitleStart = new ArrayList();
                ArrayList byTitleContains = new ArrayList();
                java.util.Locale loc = java.util.Locale.getDefault();
                // Rows fall into three groups, checked in order so each row lands in at most one:
                // author starts with the query, title starts with it, title contains it. E.g.
                // query "an" puts author "Anna" first, title "Andes" second and title "Titan"
                // third. Row text is lowered with the default locale, while the query is compared
                // as stored.
                for (Object item : matches) {
                    String[] book = (String[]) item;
                    if (book[2].toLowerCase(loc).startsWith(query)) {
                        byAuthor.add(book);
                    } else if (book[1].toLowerCase(loc).startsWith(query)) {
                        byTitleStart.add(book);
                    } else if (book[1].toLowerCase(loc).contains(query)) {
                        byTitleContains.add(book);
                    }
                }
                // Groups are joined in priority order; rows matching none of them are dropped.
                byAuthor.addAll(byTitleStart);
                byAuthor.addAll(byTitleContains);
                matches = byAuthor;
            }
            filteredBooks = matches;
        }

        int count = filteredBooks.size();
        String[] titles = new String[count];
        String[] authors = new String[count];
        // Trims titles and authors into parallel arrays at the same positions as filteredBooks.
        for (int i = 0; i < count; i++) {
            String[] book = (String[]) filteredBooks.get(i);
            titles[i] = book[1].trim();
            authors[i] = book[2].trim();
        }
        HashMap map = new HashMap();
        map.put("t", titles);
        map.put("a", authors);
        return map;
    }

    // =========================================================================
    //  FB2 TEXT EXTRACTION
    // =========================================================================

    public final ArrayList extractTextFromFb2(File file, String charset) {
        ArrayList paragraphs = new ArrayList();
        String encoding = charset.isEmpty() ? "utf-8" : charset;

        // Step 1: convert to UTF-8 cache file
        File utfFile = new File(cacheDir, "book_utf.cache");
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(new java.io.FileInputStream(file), encoding));
            BufferedWriter writer = new BufferedWriter(
                    new java.io.OutputStreamWriter(new java.io.FileOutputStream(utfFile)));
            String line = reader.readLine();
            while (line != null) {
                String lowered = line.trim().toLowerCase();
                // Replaces the XML declaration with one that declares UTF-8 and keeps any text
                // after ?>, so the parser does not decode the re-encoded copy with the source
                // charset.
                if (lowered.startsWith("<?xml ")) {
                    int end = line.indexOf("?>");
                    line = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + (end < 0 ? "" : line.substring(end + 2));
                }
                writer.write(line + "\n");
                line = reader.readLine();
            }
            writer.flush();
            writer.close();
            reader.close();
        } catch (Exception e) {
            // A null file marks the failure for the check below.
            utfFile = null;
        }

        if (utfFile == null) {
            HashMap err = errorMessage(R.string.unable_to_create_file, "book_utf.cache  " + charset);
            messages.setValue(err);
            return paragraphs;
        }

        // Step 2: parse XML
        try (java.io.FileInputStream input = new java.io.FileInputStream(utfFile)) {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            // A null encoding lets the parser take it from the rewritten declaration.
            parser.setInput(input, null);

            StringBuilder text = new StringBuilder();
            int eventType = parser.getEventType();
            boolean inBody = false;
            boolean inParagraph = false;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tag = parser.getName().toLowerCase();
                    // A p only counts inside body, and each p start clears the buffer.
                    if (tag.equals("p") && inBody) {
                        inParagraph = true;
                        text = new StringBuilder();
                    } else if (tag.equals("body")) {
                        inBody = true;
                    }
                } else if (eventType == XmlPullParser.TEXT) {
                    // Text is collected only inside a p, including the text of nested inline
                    // elements.
                    if (inParagraph) {
                        text.append(parser.getText());
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    String tag = parser.getName().toLowerCase();
                    // A closing p adds the buffered text, and each closing section or title adds
                    // an empty string as a separator. E.g.
                    // <section><title><p>A</p></title><p>B</p></section> gives "A", "", "B", "".
                    if (tag.equals("p")) {
                        paragraphs.add(text.toString());
                        inParagraph = false;
                    } else if (tag.equals("section") || tag.equals("title")) {
                        paragraphs.add("");
                    } else if (tag.equals("body")) {
                        inBody = false;
                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // Parse errors are logged and reported, but the paragraphs collected so far are still
            // returned.
            Log.e("Melvivo", "getTextFromFb2Cache: " + e);
            messages.setValue(errorMessage(R.string.error_file_reading, " " + e.getMessage()));
        }
        return paragraphs;
    }

}
