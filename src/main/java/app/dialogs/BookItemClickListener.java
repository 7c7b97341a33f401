/*
 * Dispatches list item clicks for four different owners, chosen by kind, and casts owner to the
 * type that kind expects. Kind 0 picks a book from the library and returns it to the caller, kind
 * 1 starts downloading a book from the cloud list, kind 2 forwards a click from a dropdown list,
 * and any other kind handles a click in an autocomplete popup. owner must be of the type its kind
 * expects, or the cast throws ClassCastException.
 */
package app.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.O_2;

import com.google.android.material.textfield.s_2;

import java.util.ArrayList;

import callbacks.BookFetchCallback;
import model.Book;
import retrofit2.Retrofit;
import ru.melvivo.app.ActivityBooks;
import ru.melvivo.app.vm.BookDownloadViewModel;

public final class BookItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final Object owner;

    public BookItemClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        switch (this.kind) {
            case 0:
                ActivityBooks activityBooks = (ActivityBooks) this.owner;
                BookDownloadViewModel bookDownloadViewModel = activityBooks.viewModel;
                Book book = (Book) bookDownloadViewModel.books.get(position);
                // The book is remembered by its fileName under "sel_book_id". apply writes it in
                // the background, and result -1 (RESULT_OK) tells the caller a book was chosen.
                SharedPreferences.Editor editor = bookDownloadViewModel.prefs.edit();
                editor.putString("sel_book_id", book.fileName);
                editor.apply();
                activityBooks.setResult(-1);
                activityBooks.finish();
                return;
            case 1:
                CloudDownloadDialog cloudDownloadDialog = (CloudDownloadDialog) this.owner;
                BookDownloadViewModel bookDownloadViewModel2 = cloudDownloadDialog.vm;
                String str = "Error!";
                // Without a view model there is nothing to download from, so the dialog just
                // closes.
                if (bookDownloadViewModel2 == null) {
                    cloudDownloadDialog.dismiss();
                } else {
                    ArrayList arrayList = bookDownloadViewModel2.filteredBooks;
                    if (arrayList == null) {
                        str = "Error!";
                    } else {
                        // Each filtered row is a string array holding the relative path, title and
                        // details, in that order.
                        String[] row = (String[]) arrayList.get(position);
                        bookDownloadViewModel2.skipReload = false;
                        String path = row[0].trim();
                        String title = row[1].trim();
                        String details = row[2].trim();
                        // The request URL is baseUrl plus the row's path. The call is kept in
                        // searchCall, and BookFetchCallback handles its result.
                        Retrofit.Builder clientBuilder = new Retrofit.Builder();
                        clientBuilder.baseUrl(bookDownloadViewModel2.baseUrl);
                        (bookDownloadViewModel2.searchCall = clientBuilder.build().create(BookApi.class)
                                .fetch(bookDownloadViewModel2.baseUrl + path))
                                .enqueue(new BookFetchCallback(bookDownloadViewModel2, path, details, title));
                        // The title replaces "Error!" as the text shown while the download runs.
                        str = row[1];
                    }
                    ((TextView) cloudDownloadDialog.mBinding.errorView).setText(str);
                    ((ProgressBar) cloudDownloadDialog.mBinding.progressBar).setVisibility(View.VISIBLE);
                    ((ListView) cloudDownloadDialog.mBinding.listView).setVisibility(View.GONE);
                    ((EditText) cloudDownloadDialog.mBinding.editSearch).setVisibility(View.GONE);
                    // The dialog switches to its loading state and hides the search box whether or
                    // not a row list exists. The soft keyboard is hidden through the search
                    // field's window token when the input service is available.
                    InputMethodManager inputMethodManager = (InputMethodManager) ((EditText) cloudDownloadDialog.mBinding.editSearch).getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(((EditText) cloudDownloadDialog.mBinding.editSearch).getWindowToken(), 0);
                        return;
                    }
                    return;
                }
                return;
            case 2:
                O_2 dropdown = (O_2) this.owner;
                AdapterView adapterView2 = dropdown.I;
                adapterView2.setSelection(position);
                if (adapterView2.getOnItemClickListener() != null) {
                    adapterView2.performItemClick(view, position, dropdown.F.getItemId(position));
                }
                dropdown.dismiss();
                return;
            default:
                s_2 autoComplete = (s_2) this.owner;
                // A negative position means no row was clicked directly, so the item comes from
                // the popup's current list selection, or is null when the popup is hidden.
                ListPopupWindow popup = autoComplete.f;
                s_2.a(autoComplete, position < 0
                        ? (!popup.isShowing() ? null : popup.getListView().getSelectedItem())
                        : autoComplete.getAdapter().getItem(position));
                AdapterView.OnItemClickListener onItemClickListener = autoComplete.getOnItemClickListener();
                if (onItemClickListener != null) {
                    // A missing view or position is filled from the popup list's selection. With
                    // the popup hidden, position becomes -1 and id becomes Long.MIN_VALUE.
                    if (view == null || position < 0) {
                        view = popup.isShowing() ? popup.getListView().getSelectedView() : null;
                        position = popup.isShowing() ? popup.getListView().getSelectedItemPosition() : -1;
                        if (popup.isShowing()) {
                            id = popup.getListView().getSelectedItemId();
                        } else {
                            id = Long.MIN_VALUE;
                        }
                    }
                    onItemClickListener.onItemClick(popup.getListView(), view, position, id);
                }
                popup.dismiss();
                return;
        }
    }
}
