/*
 * Holds the URL returned when a card is added to the wallet, empty by default.
 */
package ua.com.eldera.shop.api.response.result

class WalletAddCardResult (val url: String = "")
