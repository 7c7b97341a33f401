/*
 * Shows the cloud book list with a search field, a progress bar and an error line. The list is
 * filled from arguments, or the dialog is left loading until data arrives. onCreateDialog builds
 * the view, attaches the activity-scoped BookDownloadViewModel and hands itself to the list click
 * listener and the search watcher. populateList turns parallel title and author arrays into rows.
 * Closing the dialog by its button or by cancelling it cancels the view model's pending index and
 * search calls and sets skipReload, the flag AddBookDialog clears before starting a ReloadTimer.
 */
package app.dialogs;

import androidx.lifecycle.ViewModelProvider;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bindings.DialogDownloadBinding;
import input.SearchWatcher;
import ru.melvivo.app.ActivityBooks;
import ru.melvivo.app.R;
import ru.melvivo.app.vm.BookDownloadViewModel;
import util.Views;

/**
 * Диалог скачивания книг из облака
 */
public class CloudDownloadDialog extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * Set in onCreateDialog; onCancel and onClick read it without a null check.
     */
    public BookDownloadViewModel vm;
    public DialogDownloadBinding mBinding;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        ActivityBooks parent = (ActivityBooks) getActivity();
        if (parent == null) return new Dialog(new Activity());

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View inflate = layoutInflater.inflate(R.layout.dialog_download, (ViewGroup) null, false);
        // viewId tracks the current lookup, so the exception at the end names the first missing
        // view.
        int viewId = R.id.dlg_cloud_list;
        ListView listView = (ListView) Views.findChildView(inflate, R.id.dlg_cloud_list);
        if (listView != null) {
            viewId = R.id.dlg_cloud_progress;
            ProgressBar progressBar = (ProgressBar) Views.findChildView(inflate, R.id.dlg_cloud_progress);
            if (progressBar != null) {
                viewId = R.id.dlg_cloud_tv_error;
                TextView textView = (TextView) Views.findChildView(inflate, R.id.dlg_cloud_tv_error);
                if (textView != null) {
                    viewId = R.id.dlg_et_search;
                    EditText editText = (EditText) Views.findChildView(inflate, R.id.dlg_et_search);
                    if (editText != null) {
                        DialogDownloadBinding binding = new DialogDownloadBinding((ConstraintLayout) inflate, listView, progressBar, textView, editText, 5);
                        this.mBinding = binding;

                        vm = new ViewModelProvider(parent).get(BookDownloadViewModel.class);

                        // There are three states. With no arguments the progress bar shows. With
                        // both arrays present the list is filled and the bar hidden. With either
                        // array missing the error line shows the list string and the bar stays
                        // visible.
                        if (getArguments() == null) {
                            ((ProgressBar) mBinding.progressBar).setVisibility(View.VISIBLE);
                        } else {
                            String[] titles = getArguments().getStringArray("t");
                            String[] authors = getArguments().getStringArray("a");
                            String search = getArguments().getString("s");
                            if (titles != null && authors != null) {
                                ((TextView) mBinding.errorView).setText("");
                                ((ProgressBar) mBinding.progressBar).setVisibility(View.GONE);
                                this.populateList(titles, authors);
                            } else {
                                ((TextView) mBinding.errorView).setText(getString(R.string.list));
                                ((ProgressBar) mBinding.progressBar).setVisibility(View.VISIBLE);
                            }
                            // The saved search text "s" is restored only when non-empty. This runs
                            // before the SearchWatcher is attached, so restoring the text does not
                            // fire it.
                            if (search != null && !search.isEmpty())
                                ((EditText) mBinding.editSearch).setText(search);
                        }

                        ((ListView) mBinding.listView).setOnItemClickListener(new BookItemClickListener(1, this));
                        ((EditText) mBinding.editSearch).addTextChangedListener(new SearchWatcher(1, this));

                        AlertDialog.Builder cloudDialogBuilder = new AlertDialog.Builder(getActivity());
                        cloudDialogBuilder.setTitle(getString(R.string.download));
                        cloudDialogBuilder.setIcon(R.drawable.ic_cloud_download_black_24dp);
                        cloudDialogBuilder.setView(mBinding.root);

                        // The cancel-labelled button gets this as its listener, so it runs
                        // onClick's cleanup before closing. A button press dismisses rather than
                        // cancels and does not reach onCancel, so both handlers repeat the
                        // cleanup.
                        cloudDialogBuilder.setPositiveButton(getString(R.string.cancel), this);
                        return cloudDialogBuilder.create();
                    }
                }
            }
        }
        String s = inflate.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(s));
    }

    /**
     * Заполнить встроенный список заголовками и авторами книг
     *
     * @param titles  список названий
     * @param authors список авторов
     */
    public final void populateList(String[] titles, String[] authors) {
        // If either array is null the view is untouched. The loop runs over titles.length, so
        // authors must be at least as long, and extra authors are ignored. For titles {"A","B"}
        // and authors {"X","Y"} it builds rows {t=A, a=X} and {t=B, a=Y}.
        if (titles != null && authors != null) {
            List<Map<String, String>> listData = new ArrayList<>();
            for (int i = 0, len = titles.length; i < len; ++i) {
                Map<String, String> map = new HashMap<>();
                map.put("t", titles[i]);
                map.put("a", authors[i]);
                listData.add(map);
            }
            ((EditText) mBinding.editSearch).setVisibility(View.VISIBLE);
            String[] keys = {"t", "a"};
            // Key "t" goes to item_tv_title and "a" to item_tv_progress, matched by position in
            // the two arrays.
            int[] viewIDs = {R.id.item_tv_title, R.id.item_tv_progress};
            SimpleAdapter adapter = new SimpleAdapter(this.getContext(), listData, R.layout.item_cloud_book, keys, viewIDs);
            ((ListView) mBinding.listView).setAdapter(adapter);
            ((TextView) mBinding.errorView).setText("");
            ((ProgressBar) mBinding.progressBar).setVisibility(View.GONE);
        }
    }

    /**
     * Обработчик отмены диалога (возвратом, кликом вне диалога)
     *
     * @param view
     */
    @Override
    public final void onCancel(DialogInterface view) {
        // Cancelling by back or a touch outside does the same cleanup as the button, except for
        // hiding the keyboard.
        if (vm.indexCall != null) vm.indexCall.cancel();
        if (vm.searchCall != null) vm.searchCall.cancel();
        vm.skipReload = true;
    }

    /**
     * Обработчик кликов
     *
     * @param view
     * @param i    id
     */
    @Override
    public final void onClick(DialogInterface view, int i) {

        // The search field may still hold the keyboard, so it is hidden with that field's window
        // token before the dialog closes.
        InputMethodManager imm = (InputMethodManager) ((EditText) mBinding.editSearch).getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(((EditText) mBinding.editSearch).getWindowToken(), 0);
        if (vm.indexCall != null) vm.indexCall.cancel();
        if (vm.searchCall != null) vm.searchCall.cancel();
        vm.skipReload = true;
    }
}
