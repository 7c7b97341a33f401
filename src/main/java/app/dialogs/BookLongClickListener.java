/*
 * Opens the action menu for a long-pressed book. The pressed position is stored in selectedIndex
 * first, because both the title lookup and the menu's BookDialogClickListener in mode 0 read that
 * index.
 */
package app.dialogs;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;
import model.Book;
import ru.melvivo.app.ActivityBooks;
import ru.melvivo.app.R;
import ru.melvivo.app.vm.BookDownloadViewModel;

public final class BookLongClickListener implements AdapterView.OnItemLongClickListener {
    public final ActivityBooks activity;

    public BookLongClickListener(ActivityBooks activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        ActivityBooks activityBooks = this.activity;
        activityBooks.viewModel.selectedIndex = position;
        AlertDialog.Builder builder = new AlertDialog.Builder(activityBooks);
        String[] stringArray = activityBooks.getResources().getStringArray(R.array.book_Action);
        BookDialogClickListener bookDialogClickListener = new BookDialogClickListener(activityBooks, 0);
        builder.setItems(stringArray, bookDialogClickListener);
        BookDownloadViewModel viewModel = activityBooks.viewModel;
        builder.setTitle(((Book) viewModel.books.get(viewModel.selectedIndex)).title);
        // Cancel has no listener, so it only closes the menu.
        builder.setPositiveButton(activityBooks.getString(R.string.cancel), null);
        builder.create().show();
        // Returning true consumes the long press, so the list's regular item click does not also
        // fire.
        return true;
    }
}
