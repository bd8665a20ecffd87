package app.api

import retrofit2.Call
import retrofit2.http.GET as f
import retrofit2.http.Query as t_2

interface TagsApi {
    /**
     * All tag ids are passed as one string, and the response body is typed Void.
     */
    @f("tags")
    fun getTags(@t_2("id") tagsIds: String): Call<Void>
}
