package ua.com.eldera.shop.model.dto.gpay

import com.google.gson.annotations.SerializedName

/**
 * Mirrors the payment data JSON. Each property binds to the key named in its SerializedName, so
 * renaming a Kotlin property keeps the wire name.
 */
data class PaymentDataResponse(
    @SerializedName("apiVersion") val apiVersion: Int,
    @SerializedName("apiVersionMinor") val apiVersionMinor: Int,
    @SerializedName("paymentMethodData") val paymentMethodData: PaymentMethodData,
) {
    data class PaymentMethodData(
        @SerializedName("type") val type: String,
        @SerializedName("description") val description: String,
        @SerializedName("info") val info: Info,
        @SerializedName("tokenizationData") val tokenizationData: TokenizationData,
    ) {
        data class Info(
            @SerializedName("cardNetwork") val cardNetwork: String,
            @SerializedName("cardDetails") val cardDetails: String,
        )
        /**
         * The token is kept as an opaque string and is not parsed here.
         */
        data class TokenizationData(
            @SerializedName("type") val type: String,
            @SerializedName("token") val token: String,
        )
    }
}
