package app.dialogs;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Retrofit service that downloads one book file of the online library.
 */
public interface BookApi {

    @GET
    Call<ResponseBody> fetch(@Url String url);
}
