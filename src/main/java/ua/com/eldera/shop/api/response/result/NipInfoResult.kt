/*
 * Holds corporation and address strings, each empty unless supplied.
 */
package ua.com.eldera.shop.api.response.result

class NipInfoResult(
    val corporationInn: String = "",
    val corporationTitle: String = "",
    val fullStreet: String = "",
    val city: String = "",
    val zipCode: String = ""
)
