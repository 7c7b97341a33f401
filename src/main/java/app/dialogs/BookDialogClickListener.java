/*
 * Reacts to choices in the book dialogs of the books screen and acts on the view model's selected
 * book. Mode 0 handles the long-press action menu, mode 1 confirms deletion, and any other mode
 * applies an encoding choice. Each list change is saved with saveBooks and then pushed to
 * booksLive so observers redraw the list. selectedIndex must already point at the book, as the
 * long-click handler sets it before the menu opens.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.util.Log;

import java.io.File;

import androidx.appcompat.app.AlertDialog;
import model.Book;
import ru.melvivo.app.ActivityBooks;
import ru.melvivo.app.R;
import ru.melvivo.app.vm.BookDownloadViewModel;

public final class BookDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ActivityBooks activity;

    public BookDialogClickListener(ActivityBooks activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0:
                // Menu items: 0 moves the book to the top, 1 moves it to the bottom, and 2 asks to
                // confirm removal. Any other item only dismisses the menu.
                if (which != 0) {
                    if (which != 1) {
                        if (which == 2) {
                            String[] keys = ActivityBooks.ITEM_KEYS;
                            ActivityBooks activityBooks = this.activity;
                            AlertDialog.Builder builder = new AlertDialog.Builder(activityBooks);
                            StringBuilder sb = new StringBuilder();
                            sb.append(activityBooks.getString(R.string.remove_book));
                            BookDownloadViewModel bookDownloadViewModel = activityBooks.viewModel;
                            sb.append(((Book) bookDownloadViewModel.books.get(bookDownloadViewModel.selectedIndex)).title);
                            sb.append(activityBooks.getString(R.string.from_app));
                            builder.setMessage(sb.toString());
                            // The confirm button reuses this class in mode 1, which deletes the
                            // book at the still-selected index.
                            BookDialogClickListener bookDialogClickListener = new BookDialogClickListener(activityBooks, 1);
                            builder.setPositiveButton(activityBooks.getString(R.string.delete), bookDialogClickListener);
                            builder.setNegativeButton(activityBooks.getString(R.string.cancel), null);
                            builder.create().show();
                        }
                    } else {
                        BookDownloadViewModel bookDownloadViewModel2 = this.activity.viewModel;
                        // Removing and then appending moves the book to the end: with [A, B, C]
                        // and index 0, the list becomes [B, C, A].
                        Book book = (Book) bookDownloadViewModel2.books.remove(bookDownloadViewModel2.selectedIndex);
                        bookDownloadViewModel2.books.add(book);
                        bookDownloadViewModel2.saveBooks(bookDownloadViewModel2.books);
                        bookDownloadViewModel2.booksLive.setValue(bookDownloadViewModel2.books);
                    }
                } else {
                    BookDownloadViewModel bookDownloadViewModel3 = this.activity.viewModel;
                    // Removing and then inserting at 0 moves the book to the front: with [A, B, C]
                    // and index 2, the list becomes [C, A, B].
                    Book book2 = (Book) bookDownloadViewModel3.books.remove(bookDownloadViewModel3.selectedIndex);
                    bookDownloadViewModel3.books.add(0, book2);
                    bookDownloadViewModel3.saveBooks(bookDownloadViewModel3.books);
                    bookDownloadViewModel3.booksLive.setValue(bookDownloadViewModel3.books);
                }
                dialogInterface.dismiss();
                break;
            case 1:
                BookDownloadViewModel bookDownloadViewModel4 = this.activity.viewModel;
                // A failed file delete is only logged; the entry is still removed from the list
                // below.
                if (!new File(bookDownloadViewModel4.booksDir, ((Book) bookDownloadViewModel4.books.get(bookDownloadViewModel4.selectedIndex)).fileName).delete()) {
                    Log.e("Melvivo", "deleteSelectedBook: fail");
                }
                bookDownloadViewModel4.books.remove(bookDownloadViewModel4.selectedIndex);
                bookDownloadViewModel4.saveBooks(bookDownloadViewModel4.books);
                bookDownloadViewModel4.booksLive.setValue(bookDownloadViewModel4.books);
                break;
            default:
                BookDownloadViewModel bookDownloadViewModel5 = this.activity.viewModel;
                // which is the position in the single-choice list, so it indexes CHARSETS
                // directly, and the chosen name is stored in bookTitle.
                bookDownloadViewModel5.bookTitle = BookDownloadViewModel.CHARSETS[which];
                File file = new File(bookDownloadViewModel5.cacheDir, "book.cache");
                // When loaded is set, the cached file is parsed with extractTextFromFb2; otherwise
                // it is read as plain lines with no line limit.
                if (bookDownloadViewModel5.loaded) {
                    bookDownloadViewModel5.bookLines = bookDownloadViewModel5.extractTextFromFb2(file, bookDownloadViewModel5.bookTitle);
                } else {
                    bookDownloadViewModel5.bookLines = BookDownloadViewModel.readLines(file, Long.MAX_VALUE, bookDownloadViewModel5.bookTitle);
                }
                // BooksDataObserver answers action code 1000 by showing a text preview, so the
                // text is shown again in the new encoding.
                bookDownloadViewModel5.postAction(1000);
                dialogInterface.dismiss();
                break;
        }
    }
}
