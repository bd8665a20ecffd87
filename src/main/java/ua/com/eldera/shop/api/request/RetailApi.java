/*
 * Retrofit endpoints for index.php, each taking the Authorization header value and delivering a
 * RetailResponse through an asynchronous callback.
 */
package ua.com.eldera.shop.api.request;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.QueryMap;
import retrofit.mime.TypedString;

import ua.com.eldera.shop.model.dto.RetailResponse;

@SuppressWarnings("unused")
public interface RetailApi {
    @GET("/index.php")
    void makeRequest(@Header("Authorization") String authVal, @QueryMap(encodeNames = true) Map<String, String> options, Callback<RetailResponse> cb);

    /**
     * Sends the given string unchanged as a form-urlencoded body, whereas the GET variant sends
     * the map as query parameters with encoded names.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=utf-8")
    @POST("/index.php")
    void makeRequest(@Header("Authorization") String authVal, @Body TypedString options, Callback<RetailResponse> cb);
}
