/*
 * Holds one nullable description string that defaults to empty when omitted.
 */
package ua.com.eldera.shop.api.response.result

class GiftDescriptionResult(val description: String? = "")
