/*
 * Models the Google Pay readiness-check request as Gson-named fields; with no arguments it yields
 * API version 2.0 and one CARD method using PaymentsHelper's lists.
 */
package ua.com.eldera.shop.model.dto.gpay

import com.google.gson.annotations.SerializedName
import ua.com.eldera.shop.ui.util.helper.PaymentsHelper

/**
 * Default expressions run on each constructor call, so every instance gets its own nested objects.
 */
data class IsReadyToPayRequest(
    @SerializedName("apiVersion") val apiVersion: Int = 2,
    @SerializedName("apiVersionMinor") val apiVersionMinor: Int = 0,
    @SerializedName("allowedPaymentMethods") val allowedPaymentMethods: List<AllowedPaymentMethod> = listOf(AllowedPaymentMethod())
) {
    data class AllowedPaymentMethod(
        @SerializedName("type") val type: String = "CARD",
        @SerializedName("parameters") val parameters: Parameters = Parameters()
    ) {
        /**
         * Changing the PaymentsHelper constants changes every default request.
         */
        data class Parameters(
            @SerializedName("allowedAuthMethods") val allowedAuthMethods: List<String> = PaymentsHelper.ALLOWED_AUTH_METHODS,
            @SerializedName("allowedCardNetworks") val allowedCardNetworks: List<String> = PaymentsHelper.ALLOWED_CARD_NETWORKS
        )
    }
}
