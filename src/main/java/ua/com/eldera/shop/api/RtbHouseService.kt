/*
 * Retrofit GET to the tags path with an id query; the response body is discarded.
 */
package ua.com.eldera.shop.api

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface RtbHouseService {
    @GET("tags")
    fun tags(@Query("id") id: String): Call<Void>
}
