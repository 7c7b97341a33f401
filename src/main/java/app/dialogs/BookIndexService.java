package app.dialogs;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Retrofit service of the online library's index (_index.txt).
 */
public interface BookIndexService {

    @GET
    Call<ResponseBody> loadIndex(@Url String url);
}
