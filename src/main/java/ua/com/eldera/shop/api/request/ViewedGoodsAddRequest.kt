package ua.com.eldera.shop.api.request

import ua.com.eldera.shop.model.RecentViewed

/** Body of the viewed-goods add calls: the device's client id and the goods viewed on it. */
class ViewedGoodsAddRequest(
    val clientId: String?,
    val goods: List<RecentViewed>?
)
