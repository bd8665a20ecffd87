/*
 * Gson-serialized request that buys premium for one offer. Only offerId and browserFingerprint
 * must be given, and the rest default to null or a fixed url.
 */
package ua.com.eldera.shop.api.model.request

import com.google.gson.annotations.SerializedName
import ua.com.eldera.shop.model.Fingerprint
import ua.com.eldera.shop.model.dto.EvoCard

class CreatePremiumRequest(
    @SerializedName("goods_id") val offerId: Int,
    var autoRenewal: Boolean? = null,
    var paymentId: Int? = null,
    var cardToken: EvoCard? = null,
    var coupons: List<String>? = null,
    var phone: String? = null,
    val url: String = "https://shop.example/ua/pages/endpagemobile/",
    var browserFingerprint: Fingerprint
)
