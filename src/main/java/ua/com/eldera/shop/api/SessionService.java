/*
 * Declares the Retrofit session endpoint: one form-encoded POST of the given fields to "./", which
 * resolves to the base URL itself.
 */
package ua.com.eldera.shop.api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import ua.com.eldera.shop.api.response.result.SessionResponse;

public interface SessionService {
    @FormUrlEncoded
    @POST("./")
    Call<SessionResponse> makeSessionRequest(@FieldMap Map<String, String> map);
}
