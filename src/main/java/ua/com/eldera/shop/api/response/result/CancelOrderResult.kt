/*
 * Carries one cancellation flag, which is false unless set to true.
 */
package ua.com.eldera.shop.api.response.result

data class CancelOrderResult(
    val isCanceled: Boolean = false
)
