/*
 * Retrofit GET to postback.php with an integer offer_id query; the response body is discarded.
 */
package ua.com.eldera.shop.api

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface TrafmagService {
    @GET("postback.php")
    fun postback(@Query("offer_id") id: Int): Call<Void>
}
