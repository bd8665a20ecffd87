package ua.com.eldera.shop.api.model

/**
 * Receipt object
 */
class Receipt(val link: String = "")
