package ua.com.eldera.shop.model.dto.gpay

import com.google.gson.annotations.SerializedName as c_2
import ua.com.eldera.shop.ui.util.helper.PaymentsHelper

/**
 * With all defaults this is a Google Pay API 2.0 readiness check offering only CARD payments.
 */
data class IsReadyToPayRequest(
    @c_2("apiVersion") val apiVersion: Int = 2,
    @c_2("apiVersionMinor") val apiVersionMinor: Int = 0,
    @c_2("allowedPaymentMethods") val allowedPaymentMethods: List<AllowedPaymentMethod> = listOf(AllowedPaymentMethod())
) {
    data class AllowedPaymentMethod(
        @c_2("type") val type: String = "CARD",
        @c_2("parameters") val parameters: Parameters = Parameters()
    ) {
        /**
         * Both lists default to PaymentsHelper values, so editing them there changes every request
         * built with defaults.
         */
        data class Parameters(
            @c_2("allowedAuthMethods") val allowedAuthMethods: List<String> = PaymentsHelper.ALLOWED_AUTH_METHODS,
            @c_2("allowedCardNetworks") val allowedCardNetworks: List<String> = PaymentsHelper.ALLOWED_CARD_NETWORKS
        )
    }
}
