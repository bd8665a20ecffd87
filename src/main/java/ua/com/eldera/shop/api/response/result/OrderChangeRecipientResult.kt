package ua.com.eldera.shop.api.response.result

/**
 * Result of the call that changes an order's recipient: status "ok" when it is done, or
 * "waiting_for_code" with the seconds (timer) until a new confirmation code may be asked for.
 */
class OrderChangeRecipientResult(
    val status: String = "",
    val timer: Long? = null
)
