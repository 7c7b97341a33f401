package callbacks;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import ru.melvivo.app.R;
import ru.melvivo.app.vm.BookDownloadViewModel;

/**
 * Receives a book file of the online library: it is written to cacheDir/book.cache and read as
 * a picked file is (FB2 or text), the download dialog is closed and the book is added with the
 * cloud icon. A failure posts action 1500 with the error text.
 */
public final class BookFetchCallback implements Callback<ResponseBody> {

    public final BookDownloadViewModel vm;
    public final String path;
    public final String title;

    /** details (the author) is passed along by the caller; the book is stored under its title. */
    public BookFetchCallback(BookDownloadViewModel vm, String path, String details, String title) {
        this.vm = vm;
        this.path = path;
        this.title = title;
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (!response.isSuccessful()) {
            BookDownloadViewModel.postMessage(vm, R.string.library_error, new HttpException(response).getMessage());
            return;
        }
        File file = new File(vm.cacheDir, "book.cache");
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(response.body().bytes());
            out.close();
        } catch (Exception e) {
            BookDownloadViewModel.postMessage(vm, R.string.library_error, e.toString());
            return;
        }
        vm.bookId = new File(path).getName();
        vm.loaded = path.endsWith(".fb2");
        vm.bookTitle = "";
        vm.bookLines = vm.loaded ? vm.extractTextFromFb2(file, "") : BookDownloadViewModel.readLines(file, Long.MAX_VALUE, "");
        BookDownloadViewModel.postMessage(vm, R.string.download, "#DISMISS#");
        BookDownloadViewModel.addBook(vm, title);
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {
        BookDownloadViewModel.postMessage(vm, R.string.library_error, t.toString());
    }
}
