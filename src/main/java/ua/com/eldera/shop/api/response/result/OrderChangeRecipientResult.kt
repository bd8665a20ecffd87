package ua.com.eldera.shop.api.response.result

/** Result of the call that changes an order's recipient; the app reads nothing from it beyond success. */
class OrderChangeRecipientResult
