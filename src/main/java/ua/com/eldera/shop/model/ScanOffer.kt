/*
 * Offer id paired with a timestamp that defaults to creation time in milliseconds.
 */
package ua.com.eldera.shop.model

data class ScanOffer(val offerId: Int, val updated: Long = System.currentTimeMillis())
