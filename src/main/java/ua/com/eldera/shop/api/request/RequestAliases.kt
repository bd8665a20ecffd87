package ua.com.eldera.shop.api.request

/** The requests that ShopApi takes under this package stand in api.model.request and api.v2.request. */
typealias SessionRequest = ua.com.eldera.shop.api.v2.request.SessionRequest
typealias ComplaintRequest = ua.com.eldera.shop.api.model.request.ComplaintRequest
typealias CreditBrokerSendRequest = ua.com.eldera.shop.api.model.request.CreditBrokerSendRequest
typealias ExpertRequest = ua.com.eldera.shop.api.model.request.ExpertRequest
