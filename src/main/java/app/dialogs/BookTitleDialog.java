/*
 * Lets the user edit a book title. When the "action" argument is "new", it also saves the view
 * model's pending lines as a new book file and puts the book at the top of the list. Arguments are
 * read once in onCreateDialog and kept in fields for onClick. Results go through the
 * activity-scoped BookDownloadViewModel in a fixed order: file, list, saved list, live data, and
 * then an action code is posted.
 */
package app.dialogs;

import androidx.lifecycle.ViewModelProvider;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.MutableLiveData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import layouts.EditBinding;
import model.Book;
import ru.melvivo.app.ActivityBooks;
import ru.melvivo.app.R;
import ru.melvivo.app.vm.BookDownloadViewModel;
import androidx.appcompat.app.AlertDialog;
import util.Views;

/**
 * Диалог задания названия книги
 */
public class BookTitleDialog extends DialogFragment implements DialogInterface.OnClickListener {
    /**
     * Created in onCreateDialog and read by onClick, so onClick assumes the dialog has already
     * been built.
     */
    public EditBinding binding;
    /**
     * Starts as "" and Bundle.getString with a default returns that default for a missing key, so
     * the equals call in onClick never sees null.
     */
    public String action;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        View inflate = getActivity().getLayoutInflater().inflate(R.layout.dialog_book_title, (ViewGroup) null, false);
        int viewId = R.id.dlg_book_title;
        EditText editText = (EditText) Views.findChildView(inflate, R.id.dlg_book_title);
        if (editText != null) {
            // The edit field is wrapped in an EditBinding that onClick reads later. Just below,
            // horizontal scrolling is turned off and the line limit lifted so a long title wraps
            // over several lines.
            this.binding = new EditBinding((LinearLayout) inflate, 11, editText);
            this.action = "";
            String string = getString(R.string.cancel) + " !";
            if (this.getArguments() != null) {
                string = this.getArguments().getString("title", getString(R.string.cancel) + " !");
                this.action = this.getArguments().getString("action", "");
            }
            ((EditText) this.binding.editText).setHorizontallyScrolling(false);
            ((EditText) this.binding.editText).setMaxLines(Integer.MAX_VALUE);
            ((EditText) this.binding.editText).setText(string);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            String dialogTitle = getString(R.string.book_title);
            builder.setView(this.binding.root);
            builder.setIcon(R.drawable.ic_local_library_black_24dp);
            builder.setTitle(dialogTitle);
            builder.setPositiveButton("ОК", this);
            builder.setNegativeButton(getString(R.string.cancel), null);
            return builder.create();
        }
        String resourceName = inflate.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Обработчик кликов
     *
     * @param view  Кнопка
     * @param which id
     */
    @Override
    public final void onClick(DialogInterface view, int which) {
        ActivityBooks activityBooks = (ActivityBooks) getActivity();
        if (activityBooks != null) {

            BookDownloadViewModel vm = new ViewModelProvider(activityBooks).get(BookDownloadViewModel.class);

            // кнопка ОК
            if (which == -1) {
                Book book;
                String action = this.action;
                String title = ((EditText) this.binding.editText).getText().toString();
                MutableLiveData msg = vm.messages;

                /// Добавить книгу в список скачанных
                if (action.equals("new")) {
                    // The file name is the current local time in yyyy-MM-dd_HH-mm-ss form, an
                    // underscore and the view model's bookId. The time has one-second resolution,
                    // so two saves of the same book within one second produce the same name, and
                    // the check below rejects the second.
                    File bookfile = new File(vm.booksDir, new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault()).format(new Date()) + "_" + vm.bookId);
                    if (bookfile.exists()) {
                        vm.messages.setValue(BookDownloadViewModel.errorMessage(R.string.wrong_try_again, ""));
                        return;
                    }
                    // Only a successful write adds the book. On failure the list is left as it was
                    // and an error message is posted instead.
                    if (BookDownloadViewModel.writeLines(bookfile, vm.bookLines)) {
                        book = new Book(title, bookfile.getName(), 1L);
                        // Index 0 puts the new book first, and the list is saved before booksLive
                        // is set, so observers see what is already stored.
                        vm.books.add(0, book);
                        vm.saveBooks(vm.books);
                        vm.booksLive.setValue(vm.books);
                        vm.postAction(1700);
                    } else {
                        msg.setValue(BookDownloadViewModel.errorMessage(R.string.wrong_book_not_added, ""));
                    }
                }
            }
        }
    }
}
