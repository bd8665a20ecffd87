package app.api

import ua.com.eldera.shop.api.response.XlResponse
import ua.com.eldera.shop.api.response.result.SuccessResult
import retrofit2.http.Field as c_2
import retrofit2.http.FormUrlEncoded as e_2
import retrofit2.http.POST as o_2

/**
 * Both calls suspend and return XlResponse<SuccessResult>, and device defaults to "android", so
 * callers can leave it out.
 */
interface PushApi {
    @e_2
    @o_2("v2/push/token")
    suspend fun pushToken(
        @c_2("token") token: String,
        @c_2("enabled_push") enabled: Boolean,
        @c_2("user_id") id: Int,
        @c_2("language") language: String,
        @c_2("phone") phoneRaw: String?,
        @c_2("device") device: String = "android"
    ): XlResponse<SuccessResult>

    @e_2
    @o_2("v2/push/notification")
    suspend fun reportNotification(
        @c_2("token") token: String,
        @c_2("message_id") id: String?,
        @c_2("source") source: String,
        @c_2("status") status: String?
    ): XlResponse<SuccessResult>
}
