package ua.com.eldera.shop.api.response

/**
 * Here unwrap() yields an XlListResponse, whose success also needs records.
 */
open class RetailListResponse<T> : BaseRetailResponse<XlListResponse<T>>() {

    /** The method's list, as the first app's presenters read the answer (null when there is none). */
    val result: BaseListResult<T>?
        get() = response?.values?.firstOrNull()?.result

    /** Whether the method answered with its list. */
    fun isSuccessResult(): Boolean = response?.values?.firstOrNull()?.isSuccessResult() == true
}
