package ua.com.eldera.shop.api.response.result

/** The password-reset result of api.v2, under the name ShopApi and RetailService use. */
typealias RetrieveForgottenPasswordResult = ua.com.eldera.shop.api.v2.model.results.RetrieveForgottenPasswordResult
