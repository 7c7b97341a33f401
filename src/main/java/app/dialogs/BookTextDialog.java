/*
 * Shows a text message passed in the "msg" argument under the encoding title, with three buttons:
 * OK, a neutral "another" choice and cancel. OK and "another" do not act themselves. Each posts an
 * action code to the activity-scoped BookDownloadViewModel, so whatever observes that view model
 * decides what follows. Cancel only closes the dialog.
 */
package app.dialogs;

import androidx.lifecycle.ViewModelProvider;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import ru.melvivo.app.ActivityBooks;
import ru.melvivo.app.R;
import ru.melvivo.app.vm.BookDownloadViewModel;
import androidx.appcompat.app.AlertDialog;
import util.Views;

public class BookTextDialog extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * Диалог информации
     *
     * @return AlertDialog с ОК
     */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        View inflate = getActivity().getLayoutInflater().inflate(R.layout.dialog_book_text, (ViewGroup) null, false);
        // Each lookup records its id in viewId first, so the thrown exception names the first view
        // absent from dialog_book_text. tvLabel is only checked for presence and is never changed.
        int viewId = R.id.dlg_book_text;
        TextView textView = (TextView) Views.findChildView(inflate, R.id.dlg_book_text);
        if (textView != null) {
            viewId = R.id.tvLabel;
            if (((TextView) Views.findChildView(inflate, R.id.tvLabel)) != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                LinearLayout linearLayout = (LinearLayout) inflate;
                String string = getString(R.string.Error) + " !";
                // Without arguments, or without a "msg" key, the text falls back to the error
                // string followed by " !".
                if (this.getArguments() != null) {
                    string = this.getArguments().getString("msg", getString(R.string.Error) + " !");
                }
                textView.setText(string);
                String dialogTitle = getString(R.string.encoding);
                String anotherText = getString(R.string.another);
                String cancelText = getString(R.string.cancel);
                builder.setIcon(R.drawable.ic_local_library_black_24dp);
                builder.setTitle(dialogTitle);
                builder.setPositiveButton("ОК", this);
                builder.setNeutralButton(anotherText, this);
                builder.setNegativeButton(cancelText, null);
                builder.setView(linearLayout);
                return builder.create();
            }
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
            // ViewModelProvider keyed on the activity returns the instance the activity and the
            // other dialogs share, not a new one.
            BookDownloadViewModel vm = new ViewModelProvider(activityBooks).get(BookDownloadViewModel.class);

            // кнопка ОК
            if (which == -1) {
                vm.postAction(1100);
                return;
            }

            // нейтральная кнопка
            if (which == -3) {
                vm.postAction(1200);
            }
        }
    }
}
