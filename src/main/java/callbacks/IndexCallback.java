package callbacks;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import ru.melvivo.app.R;
import ru.melvivo.app.vm.BookDownloadViewModel;

/**
 * Receives the online library's index: UTF-8 text, a line a book, "path;title;author". The books
 * go to vm.allBooks as String[] {path, title, author}, then action 1400 refills the download
 * dialog; a failure posts action 1500 with the error text.
 */
public final class IndexCallback implements Callback<ResponseBody> {

    public final BookDownloadViewModel vm;

    /** The first argument is the callback kind the callers pass; this class has only one. */
    public IndexCallback(int kind, BookDownloadViewModel vm) {
        this.vm = vm;
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (!response.isSuccessful()) {
            BookDownloadViewModel.postMessage(vm, R.string.library_error, new HttpException(response).getMessage());
            return;
        }
        String text;
        try {
            text = new String(response.body().bytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            BookDownloadViewModel.postMessage(vm, R.string.library_error, e.toString());
            return;
        }
        ArrayList books = new ArrayList();
        for (String line : text.split("\n")) {
            String[] book = line.split(";", 3);
            if (book.length == 3) books.add(book);
        }
        vm.allBooks = books;
        vm.postAction(1400);
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {
        BookDownloadViewModel.postMessage(vm, R.string.library_error, t.toString());
    }
}
