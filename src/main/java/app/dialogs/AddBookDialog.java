/*
 * Shows the "new book" chooser with two choices, each an icon and a label that share one click
 * handler: downloading from the cloud or opening a file on the device. onCreateDialog wires all
 * four views to onClick, which reads the hosting ActivityBooks and its view model. The cloud path
 * first checks the active network, then either reuses the loaded book list or starts a ReloadTimer
 * before asking the activity to show the download dialog. Every click that reaches the end
 * dismisses this dialog.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import ru.melvivo.app.ActivityBooks;
import ru.melvivo.app.R;
import ru.melvivo.app.vm.BookDownloadViewModel;
import ru.melvivo.app.vm.ReloadTimer;
import androidx.appcompat.app.AlertDialog;
import util.Views;

public class AddBookDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Метод на создание диалога
     * @return AlertDialog
     */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        View inflate = getActivity().getLayoutInflater().inflate(R.layout.dialog_add_book, (ViewGroup) null, false);
        // viewId always holds the id looked up last, so if a lookup yields null the exception
        // below names exactly the view missing from the layout.
        int viewId = R.id.dlg_add_img_cloud;
        ImageView imageView = (ImageView) Views.findChildView(inflate, R.id.dlg_add_img_cloud);
        if (imageView != null) {
            viewId = R.id.dlg_add_img_user;
            ImageView imageView2 = (ImageView) Views.findChildView(inflate, R.id.dlg_add_img_user);
            if (imageView2 != null) {
                viewId = R.id.dlg_add_tv_cloud;
                TextView textView = (TextView) Views.findChildView(inflate, R.id.dlg_add_tv_cloud);
                if (textView != null) {
                    viewId = R.id.dlg_add_tv_user;
                    TextView textView2 = (TextView) Views.findChildView(inflate, R.id.dlg_add_tv_user);
                    if (textView2 != null) {
                        // The root of dialog_add_book is cast directly, so a layout whose root is
                        // not a ConstraintLayout fails here with ClassCastException.
                        ConstraintLayout constraintLayout = (ConstraintLayout) inflate;
                        imageView.setOnClickListener(this);
                        textView.setOnClickListener(this);
                        imageView2.setOnClickListener(this);
                        textView2.setOnClickListener(this);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setView(constraintLayout);
                        builder.setTitle(getString(R.string.new_book));
                        // The only button carries the cancel label and no listener, so it just
                        // closes the dialog through AlertDialog's default dismissal.
                        builder.setPositiveButton(getString(R.string.cancel), (DialogInterface.OnClickListener) null);
                        return builder.create();
                    }
                }
            }
        }
        String resourceName = inflate.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Вызов диалога скачивания и загрузки файлов с устройства
     *
     * @param view - виджет - источник события
     */
    @Override
    public final void onClick(View view) {
        final ActivityBooks activityBooks = (ActivityBooks) getActivity();
        // Without a host activity there is nothing to report to or open, and the dialog is left
        // showing.
        if (activityBooks == null) return;

        int id = view.getId();
        /// показываем диалог скачивания книг с cloud
        if (id == R.id.dlg_add_img_cloud || id == R.id.dlg_add_tv_cloud) {
            ConnectivityManager connectivityManager = (ConnectivityManager) activityBooks.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                // A null active network means no connection at all. Both that case and a network
                // that is not connected show the same message as a missing ConnectivityManager.
                if (activeNetwork == null || !activeNetwork.isConnected()) {
                    activityBooks.showMessage("", activityBooks.getString(R.string.no_internet_connection));
                } else {
                    BookDownloadViewModel vm = activityBooks.viewModel;
                    // A non-null allBooks means the list was loaded before, so its data is handed
                    // over at once. Otherwise skipReload is cleared before the timer starts, and
                    // the dialog opens with null data.
                    boolean started = vm.allBooks != null;
                    if (started) {
                        activityBooks.showDownloadDialog(vm.getBookListData());
                    } else {
                        vm.skipReload = false;
                        new ReloadTimer(vm).start();
                        activityBooks.showDownloadDialog(null);
                    }
                }
            } else {
                activityBooks.showMessage("", activityBooks.getString(R.string.no_internet_connection));
            }
        }

        /// Запросить чтение файла
        if (id == R.id.dlg_add_img_user || id == R.id.dlg_add_tv_user) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            // 1001 is the request code the activity gets back in onActivityResult together with
            // the chosen document.
            activityBooks.startActivityForResult(intent, 1001);
        }

        // закрываем диалог
        this.dismiss();
    }

}
