/*
 * Parameters for a repeat payment request: the return URL has a fixed default, the token and card
 * fields default to null, and every browser field defaults to an empty string.
 */
package ua.com.eldera.shop.api.request

class RePayRequest(
    val payment_return_url: String = "https://shop.example/ua/pages/endpagemobile/",
    val token: String? = null,
    val mask: String? = null,
    val expiresAt: String? = null,
    val evoCardId: String? = null,
    val googleToken: String? = null,
    val browserJavaEnabled: String = "",
    val browserScreenHeight: String = "",
    val browserScreenWidth: String = "",
    val browserLanguage: String = "",
    val browserTimeZone: String = "",
    val browserTimeZoneOffset: String = ""
)
