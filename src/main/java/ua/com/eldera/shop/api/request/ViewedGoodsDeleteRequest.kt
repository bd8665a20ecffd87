package ua.com.eldera.shop.api.request

/** Body of the viewed-goods delete call: the ids of the goods to forget. */
class ViewedGoodsDeleteRequest(
    val ids: List<Int>
)
