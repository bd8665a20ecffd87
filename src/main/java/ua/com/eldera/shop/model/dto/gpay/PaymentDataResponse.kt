package ua.com.eldera.shop.model.dto.gpay

import com.google.gson.annotations.SerializedName as ApiFieldName

/**
 * Mirrors the payment data JSON. Each property binds to the key named in its ApiFieldName, so
 * renaming a Kotlin property keeps the wire name.
 */
data class PaymentDataResponse(
    @ApiFieldName("apiVersion") val apiVersion: Int,
    @ApiFieldName("apiVersionMinor") val apiVersionMinor: Int,
    @ApiFieldName("paymentMethodData") val paymentMethodData: PaymentMethodData,
) {
    data class PaymentMethodData(
        @ApiFieldName("type") val type: String,
        @ApiFieldName("description") val description: String,
        @ApiFieldName("info") val info: Info,
        @ApiFieldName("tokenizationData") val tokenizationData: TokenizationData,
    ) {
        data class Info(
            @ApiFieldName("cardNetwork") val cardNetwork: String,
            @ApiFieldName("cardDetails") val cardDetails: String,
        )
        /**
         * The token is kept as an opaque string and is not parsed here.
         */
        data class TokenizationData(
            @ApiFieldName("type") val type: String,
            @ApiFieldName("token") val token: String,
        )
    }
}
