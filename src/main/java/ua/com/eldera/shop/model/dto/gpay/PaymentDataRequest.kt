/*
 * Builds a Google Pay payment data request as a tree of Gson-serializable data classes whose
 * defaults describe one card payment method, tokenized through a payment gateway, with a final
 * price in UAH for country UA. The secondary constructor starts from all defaults and then writes
 * the amount and gateway credentials into the few mutable fields.
 */
package ua.com.eldera.shop.model.dto.gpay

import com.google.gson.annotations.SerializedName
import ua.com.eldera.shop.ui.util.helper.PaymentsHelper

data class PaymentDataRequest(
    @SerializedName("apiVersion") val apiVersion: Int = 2,
    @SerializedName("apiVersionMinor") val apiVersionMinor: Int = 0,
    @SerializedName("allowedPaymentMethods") val allowedPaymentMethods: List<AllowedPaymentMethod> =
        listOf(
            AllowedPaymentMethod()
        ),
    @SerializedName("merchantInfo") val merchantInfo: MerchantInfo = MerchantInfo(),
    @SerializedName("transactionInfo") val transactionInfo: TransactionInfo = TransactionInfo()
) {
    /**
     * The vals can't be reassigned, so the amount and gateway values are written into the nested
     * var fields after this() builds the defaults; only the first payment method receives them.
     */
    constructor(amount: String, gateway: String, gatewayMerchantId: String) : this() {
        transactionInfo.totalPrice = amount
        // The default list holds one method, so firstOrNull finds it; the later safe calls never
        // stop, since those properties are non-null.
        allowedPaymentMethods.firstOrNull()?.tokenizationSpecification?.parameters?.apply {
            this.gateway = gateway
            this.gatewayMerchantId = gatewayMerchantId
        }
    }

    data class AllowedPaymentMethod(
        @SerializedName("type") val type: String = "CARD",
        @SerializedName("tokenizationSpecification") val tokenizationSpecification: TokenizationSpecification = TokenizationSpecification(),
        @SerializedName("parameters") val parameters: Parameters = Parameters()
    ) {
        data class TokenizationSpecification(
            @SerializedName("type") val type: String = "PAYMENT_GATEWAY",
            @SerializedName("parameters") val parameters: Parameters = Parameters()
        ) {
            /**
             * These are var and empty until the secondary constructor fills them.
             */
            data class Parameters(
                @SerializedName("gateway") var gateway: String = "",
                @SerializedName("gatewayMerchantId") var gatewayMerchantId: String = ""
            )
        }

        /**
         * Card-level settings, separate from the tokenization Parameters of the same name; both
         * lists come from PaymentsHelper.
         */
        data class Parameters(
            @SerializedName("allowedAuthMethods") val allowedAuthMethods: List<String> =
                PaymentsHelper.ALLOWED_AUTH_METHODS,
            @SerializedName("allowedCardNetworks") val allowedCardNetworks: List<String> =
                PaymentsHelper.ALLOWED_CARD_NETWORKS
        )
    }

    data class MerchantInfo(
        @SerializedName("merchantName") val merchantName: String = "EXAMPLE MERCHANT"
    )

    /**
     * The amount string is stored as given, with no formatting or validation here.
     */
    data class TransactionInfo(
        @SerializedName("totalPrice") var totalPrice: String = "",
        @SerializedName("totalPriceStatus") val totalPriceStatus: String = "FINAL",
        @SerializedName("countryCode") val countryCode: String = "UA",
        @SerializedName("currencyCode") val currencyCode: String = "UAH"
    )
}
