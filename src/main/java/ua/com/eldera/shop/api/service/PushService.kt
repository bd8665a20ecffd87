/*
 * Declares two form-encoded POST calls as suspending functions that decode into
 * XlResponse<SuccessResult>: one registers a device push token with its settings, the other
 * reports a push message's status. Retrofit leaves a null phone out of the form, and device is
 * sent as "android" unless a caller overrides it.
 */
package ua.com.eldera.shop.api.service

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import ua.com.eldera.shop.api.response.XlResponse
import ua.com.eldera.shop.api.response.result.SuccessResult

/**
 * Retrofit builds the implementation, so both calls must run inside a coroutine. The relative
 * paths resolve against the client's base URL.
 */
interface PushService {

    /**
     * Отправка push-токена
     */
    @FormUrlEncoded
    @POST("v2/push/token")
    suspend fun pushToken(
        @Field("token") token: String,
        @Field("enabled_push") enabledPush: Boolean,
        @Field("user_id") userId: Int,
        @Field("language") language: String,
        @Field("phone") phone: String?,
        @Field("device") device: String = "android"
    ): XlResponse<SuccessResult>


    /**
     * Отправка статуса push-уведомления
     */
    @FormUrlEncoded
    @POST("v2/push/notification")
    suspend fun pushNotification(
        @Field("token") token: String,
        @Field("message_id") messageId: String,
        @Field("source") source: String,
        @Field("status") status: String
    ): XlResponse<SuccessResult>

}
