/*
 * Retrofit GET to postback.php, sending orderId as offer_id; body is ignored.
 */
package ua.com.eldera.shop.api.service

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface TrafmagService {
    @GET("postback.php")
    fun postback(@Query("offer_id") orderId: Int): Call<Void>
}
