package ua.com.eldera.shop.api.response

/**
 * Here unwrap() yields an XlListResponse, whose success also needs records.
 */
open class RetailListResponse<T> : BaseRetailResponse<XlListResponse<T>>()
