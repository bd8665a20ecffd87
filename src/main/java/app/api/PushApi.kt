/*
 * Retrofit form-encoded POST endpoints for two tasks. One registers a push token with the user id,
 * language and phone. The other reports a notification's status by message id and source. Both
 * suspend and return XlResponse<SuccessResult>.
 */
package app.api

import ua.com.eldera.shop.api.response.XlResponse
import ua.com.eldera.shop.api.response.result.SuccessResult
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface PushApi {
    /**
     * Callers that omit device send "android".
     */
    @FormUrlEncoded
    @POST("v2/push/token")
    suspend fun pushToken(
        @Field("token") token: String,
        @Field("enabled_push") enabled: Boolean,
        @Field("user_id") id: Int,
        @Field("language") language: String,
        @Field("phone") phoneRaw: String?,
        @Field("device") device: String = "android"
    ): XlResponse<SuccessResult>

    @FormUrlEncoded
    @POST("v2/push/notification")
    suspend fun reportNotification(
        @Field("token") token: String,
        @Field("message_id") id: String?,
        @Field("source") source: String,
        @Field("status") status: String?
    ): XlResponse<SuccessResult>
}
