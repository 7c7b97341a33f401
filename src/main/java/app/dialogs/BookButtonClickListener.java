/*
 * Handles button clicks on the books screen. Mode 0 closes the activity, and any other mode opens
 * the add-book dialog under the fragment tag "addBook".
 */
package app.dialogs;

import android.view.View;

import ru.melvivo.app.ActivityBooks;

public final class BookButtonClickListener implements View.OnClickListener {

    public final int mode;
    public final ActivityBooks activity;

    public BookButtonClickListener(ActivityBooks activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        final ActivityBooks activityBooks;
        // Every mode other than 0 falls to the default branch, so mode 1, 2 or any other value
        // opens the dialog.
        switch (this.mode) {
            case 0:
                activityBooks = this.activity;
                String[] keys = ActivityBooks.ITEM_KEYS;
                activityBooks.finish();
                break;
            default:
                activityBooks = this.activity;
                String[] itemKeys = ActivityBooks.ITEM_KEYS;
                new AddBookDialog().show(activityBooks.getSupportFragmentManager(), "addBook");
                break;
        }
    }
}
