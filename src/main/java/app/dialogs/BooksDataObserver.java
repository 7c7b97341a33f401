/*
 * Observes the books screen's live data in two modes. Mode 0 receives action maps whose integer
 * "action" picks a UI reaction: a toast, a message, a text preview, a title or encoding dialog, a
 * list reload or a download status. Any other mode receives the book list and turns it into rows
 * for the ListView's SimpleAdapter. Maps carry string resource ids under "msg" and "title" and
 * extra text under "add_msg", and each is read only by the actions that need it.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import androidx.appcompat.app.AlertDialog;
import builders.StringBuilders;
import model.Book;
import ru.melvivo.app.ActivityBooks;
import ru.melvivo.app.R;
import ru.melvivo.app.vm.BookDownloadViewModel;
import strings.Strings;

public final class BooksDataObserver implements Observer {

    public final int mode;
    public final ActivityBooks activity;

    public BooksDataObserver(ActivityBooks activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.mode) {
            case 0:
                Map map = (Map) obj;
                String[] keys = ActivityBooks.ITEM_KEYS;
                Integer actionValue;
                int action;
                // A null map or a missing "action" gives -1, which matches no case, so nothing
                // happens.
                if (map != null && (actionValue = (Integer) map.get("action")) != null) {
                    action = actionValue;
                } else {
                    action = -1;
                }
                ActivityBooks activityBooks = this.activity;
                // Codes handled: 1 toast, 3 message dialog, 1000 text preview, 1100 title dialog,
                // 1200 encoding choice, 1400 list reload, 1500 download dialog status, 1600
                // add-book dialog. Other codes are ignored.
                if (action != 1) {
                    if (action != 3) {
                        if (action != 1000) {
                            if (action != 1100) {
                                if (action != 1200) {
                                    if (action != 1400) {
                                        if (action != 1500) {
                                            if (action == 1600) {
                                                // Uses the same dialog class and "addBook" tag as
                                                // the add button.
                                                new AddBookDialog().show(activityBooks.getSupportFragmentManager(), "addBook");
                                            }
                                        } else {
                                            String message = activityBooks.getString(((Integer) map.get("msg")).intValue());
                                            String addMessage = (String) map.get("add_msg");
                                            // The status is shown only while the dialog tagged
                                            // "downloadDialog" exists; otherwise the message is
                                            // dropped.
                                            CloudDownloadDialog cloudDownloadDialog = (CloudDownloadDialog) activityBooks.getSupportFragmentManager().findFragmentByTag("downloadDialog");
                                            if (cloudDownloadDialog != null) {
                                                // "#DISMISS#" in add_msg means close the dialog
                                                // instead of displaying text.
                                                if (addMessage.equals("#DISMISS#")) {
                                                    cloudDownloadDialog.dismiss();
                                                } else {
                                                    // Any other status ends the loading state: the
                                                    // progress bar and list are hidden, and the combined
                                                    // message is shown in the error view.
                                                    String text = Strings.concat(message, addMessage);
                                                    ((ProgressBar) cloudDownloadDialog.mBinding.progressBar).setVisibility(View.GONE);
                                                    ((ListView) cloudDownloadDialog.mBinding.listView).setVisibility(View.GONE);
                                                    ((TextView) cloudDownloadDialog.mBinding.errorView).setText(text);
                                                }
                                            }
                                        }
                                    } else {
                                        // 1400 rebuilds the list from the view model's current
                                        // book list data.
                                        activityBooks.onBookListData(activityBooks.viewModel.getBookListData());
                                    }
                                } else {
                                    BookDownloadViewModel bookDownloadViewModel = activityBooks.viewModel;
                                    String[] charsets = BookDownloadViewModel.CHARSETS;
                                    int checked = -1;
                                    // Only the first four CHARSETS entries are compared with
                                    // bookTitle, ignoring case. checked stays -1 when none
                                    // matches, so no item is preselected.
                                    for (int index = 0; index < 4; index++) {
                                        if (bookDownloadViewModel.bookTitle.toLowerCase().equals(charsets[index].toLowerCase())) {
                                            checked = index;
                                            break;
                                        }
                                    }
                                    AlertDialog.Builder builder = new AlertDialog.Builder(activityBooks);
                                    builder.setTitle(activityBooks.getString(R.string.encoding));
                                    builder.setIcon(R.drawable.ic_local_library_black_24dp);
                                    // Picking an entry runs BookDialogClickListener in its
                                    // encoding mode, which re-reads the cached book and posts 1000
                                    // to show the preview again.
                                    BookDialogClickListener bookDialogClickListener = new BookDialogClickListener(activityBooks, 2);
                                    builder.setSingleChoiceItems(charsets, checked, bookDialogClickListener);
                                    // The dialog is not cancelable, so it closes only through a
                                    // choice, which dismisses it.
                                    builder.setCancelable(false);
                                    builder.create().show();
                                }
                            } else {
                                BookTitleDialog bookTitleDialog = new BookTitleDialog();
                                Bundle bundle = new Bundle();
                                // The view model's bookUrl is passed under "title", together with
                                // action "new".
                                bundle.putString("title", activityBooks.viewModel.bookUrl);
                                bundle.putString("action", "new");
                                bookTitleDialog.setArguments(bundle);
                                bookTitleDialog.show(activityBooks.getSupportFragmentManager(), "BookTitle");
                            }
                        } else {
                            Bundle bundle2 = new Bundle();
                            int index = 0;
                            BookTextDialog bookTextDialog = new BookTextDialog();
                            BookDownloadViewModel bookDownloadViewModel2 = activityBooks.viewModel;
                            StringBuilder sb = new StringBuilder();
                            ArrayList arrayList = bookDownloadViewModel2.bookLines;
                            int size = arrayList.size();
                            // Empty lines are skipped. Each kept line adds its text plus a
                            // newline, and the loop stops once the preview passes 1000 chars. Four
                            // 300-char lines reach 301, 602, 903 and then 1204, so the loop stops
                            // after the fourth.
                            while (true) {
                                if (index >= size) {
                                    break;
                                }
                                Object line = arrayList.get(index);
                                index++;
                                String str2 = (String) line;
                                if (!str2.isEmpty()) {
                                    sb.append(str2);
                                    sb.append("\n");
                                    if (sb.length() > 1000) {
                                        break;
                                    }
                                }
                            }
                            bundle2.putString("msg", sb.toString());
                            bookTextDialog.setArguments(bundle2);
                            bookTextDialog.show(activityBooks.getSupportFragmentManager(), "BookText");
                        }
                    } else {
                        // 3 shows a dialog whose title and body come from string resources, with
                        // add_msg appended to the body.
                        activityBooks.showMessage(activityBooks.getString(((Integer) map.get("title")).intValue()), activityBooks.getString(((Integer) map.get("msg")).intValue()) + ((String) map.get("add_msg")));
                    }
                } else {
                    String string2 = activityBooks.getString(((Integer) map.get("msg")).intValue()) + ((String) map.get("add_msg"));
                    Toast toast = activityBooks.toast;
                    if (toast != null) {
                        // Cancelling the previous toast keeps quick successive messages from
                        // queueing behind each other.
                        toast.cancel();
                    }
                    // Duration 0 is Toast.LENGTH_SHORT. The toast keeps its gravity but is shifted
                    // 22 px on the y axis.
                    Toast newToast = Toast.makeText(activityBooks, string2, 0);
                    activityBooks.toast = newToast;
                    newToast.setGravity(newToast.getGravity(), 0, 22);
                    activityBooks.toast.show();
                }
                break;
            default:
                ArrayList books = (ArrayList) obj;
                String[] itemKeys = ActivityBooks.ITEM_KEYS;
                ActivityBooks activityBooks2 = this.activity;
                // A null list is ignored, and the current rows stay on screen.
                if (books != null) {
                    ArrayList items = new ArrayList();
                    int size2 = books.size();
                    for (int i = 0; i < size2; i++) {
                        Book book = (Book) books.get(i);
                        HashMap map2 = new HashMap(3);
                        // Type 1 books get the local library icon; every other type gets the cloud
                        // download icon.
                        if (book.type == 1) {
                            map2.put("s", Integer.valueOf(R.drawable.ic_local_library_black_24dp));
                        } else {
                            map2.put("s", Integer.valueOf(R.drawable.ic_cloud_download_black_24dp));
                        }
                        // Each row holds the icon under "s", the title under "t" and, under "p",
                        // the read label followed by book.progress and "%".
                        map2.put("t", book.title);
                        map2.put("p", StringBuilders.build(new StringBuilder().append(activityBooks2.getString(R.string.read)), book.progress, "%"));
                        items.add(map2);
                    }
                    ArrayList current = activityBooks2.bookItems;
                    // The first list creates the adapter around bookItems. Later lists are copied
                    // into that same ArrayList, so the existing SimpleAdapter, which keeps the
                    // list it was given, only needs notifyDataSetChanged.
                    if (current == null) {
                        activityBooks2.bookItems = items;
                        SimpleAdapter simpleAdapter = new SimpleAdapter(activityBooks2, activityBooks2.bookItems, R.layout.item_book, ActivityBooks.ITEM_KEYS, ActivityBooks.ITEM_VIEW_IDS);
                        ((ListView) activityBooks2.binding.listView).setAdapter(simpleAdapter);
                    } else {
                        current.clear();
                        activityBooks2.bookItems.addAll(items);
                        ((SimpleAdapter) ((ListView) activityBooks2.binding.listView).getAdapter()).notifyDataSetChanged();
                    }
                }
                break;
        }
    }
}
