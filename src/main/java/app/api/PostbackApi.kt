/*
 * Retrofit GET to postback.php that reports an offer id and ignores any response body.
 */
package app.api

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface PostbackApi {
    @GET("postback.php")
    fun postbackOffer(@Query("offer_id") offerId: Int): Call<Void>
}
