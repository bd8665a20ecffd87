/*
 * Retrofit GET to tags, sending carts as id; body is ignored.
 */
package ua.com.eldera.shop.api.service

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface RtbHouseService {
    @GET("tags")
    fun tags(@Query("id") carts: String): Call<Void>
}
