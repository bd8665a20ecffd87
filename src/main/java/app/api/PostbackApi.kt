package app.api

import retrofit2.Call
import retrofit2.http.GET as f
import retrofit2.http.Query as t_2

interface PostbackApi {
    /**
     * Nothing is sent until the returned Call is executed or enqueued.
     */
    @f("postback.php")
    fun postbackOffer(@t_2("offer_id") offerId: Int): Call<Void>
}
