/*
 * Retrofit GET to tags, passing all ids in one query string.
 */
package app.api

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface TagsApi {
    @GET("tags")
    fun getTags(@Query("id") tagsIds: String): Call<Void>
}
