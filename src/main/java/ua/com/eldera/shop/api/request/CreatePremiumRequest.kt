/*
 * Holds the body of a request to create a premium purchase, read by Gson through its annotation.
 * Callers fill the optional payment, card, coupon and contact fields, and copy browser data in
 * from a Fingerprint with setFingerprint.
 */
package ua.com.eldera.shop.api.request

import com.google.gson.annotations.SerializedName
import ua.com.eldera.shop.model.Fingerprint

/**
 * Gson sends offerId under the key goods_id. Nullable fields start as null and the browser fields
 * as empty strings until they are set.
 */
class CreatePremiumRequest(
    @SerializedName("goods_id") val offerId: Int,
    var autoRenewal: Boolean? = null,
    var paymentId: Int? = null,
    var cardToken: String? = null,
    var cardMask: String? = null,
    var cardExpiresAt: String? = null,
    var evoCardId: String? = null,
    var coupons: List<String>? = null,
    var phone: String? = null,
    var paymentEmail: String? = null,
    val paymentReturnUrl: String = "https://shop.example/ua/pages/endpagemobile/",
    var browserJavaEnabled: String = "",
    var browserScreenHeight: String = "",
    var browserScreenWidth: String = "",
    var browserLanguage: String = "",
    var browserTimeZone: String = "",
    var browserTimeZoneOffset: String = ""
) {
    /**
     * Overwrites all six browser fields with the fingerprint's values, so a second call replaces
     * those from the first.
     */
    fun setFingerprint(fingerprint: Fingerprint) {
        browserScreenHeight = fingerprint.browserScreenHeight
        browserScreenWidth = fingerprint.browserScreenWidth
        browserLanguage = fingerprint.browserLanguage
        browserTimeZone = fingerprint.browserTimeZone
        browserTimeZoneOffset = fingerprint.browserTimeZoneOffset
        browserJavaEnabled = fingerprint.browserJavaEnabled
    }
}
