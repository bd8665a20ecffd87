package ua.com.eldera.shop.client

import app.api.TagsApi
import logging.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ua.com.eldera.shop.model.analytics.Purchase
import ua.com.eldera.shop.model.dto.CartProduct

/**
 * Retargeting tags: each tracked step is sent as one tag id (`GET tags?id=…`); the answer is not
 * read and a failure is only logged.
 */
class RtbHouseClient(private val tagsApi: TagsApi) {

    fun trackCategoryView(sectionId: Int) = send("_category2_$sectionId")

    /** The cart's offers, comma-joined; an offer-less product (a kit or set) is left out. */
    fun trackListingView(cartProducts: List<CartProduct>) =
        send("_basketstatus_" + cartProducts.mapNotNull { it.offer?.id }.joinToString(","))

    fun trackStartOrder() = send("_startorder")

    /** The order's total, its id and the ids of its products. */
    fun trackOrderStatus(purchase: Purchase) =
        send("_orderstatus2_${purchase.total}_${purchase.orderId}_" + purchase.products.joinToString(",") { it.id.toString() })

    private fun send(tagId: String) {
        tagsApi.getTags(tagId).enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) = Unit

            override fun onFailure(call: Call<Void>, t: Throwable) {
                Logger.logError(t)
            }
        })
    }
}
