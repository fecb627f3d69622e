/*
 * Declares the two config-server requests that ApiClient.create turns into calls.
 */
package api;

import model.AdResponse;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The config server's calls, relative to the endpoint's base URL.
 */
public interface ApiService {

    /**
     * GET config?app_id=…, with the reply parsed into AdResponse.
     */
    @GET("config")
    Call<AdResponse> getConfig(@Query("app_id") String appId);

    /**
     * Form POST of app_id and token; the body is left unparsed.
     */
    @FormUrlEncoded
    @POST("register")
    Call<ResponseBody> registerToken(@Field("app_id") String appId, @Field("token") String token);
}
