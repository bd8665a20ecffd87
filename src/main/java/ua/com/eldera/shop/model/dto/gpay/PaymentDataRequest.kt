package ua.com.eldera.shop.model.dto.gpay

import com.google.gson.annotations.SerializedName as c_2
import ua.com.eldera.shop.ui.util.helper.PaymentsHelper

data class PaymentDataRequest(
    @c_2("apiVersion") val apiVersion: Int = 2,
    @c_2("apiVersionMinor") val apiVersionMinor: Int = 0,
    @c_2("allowedPaymentMethods") val allowedPaymentMethods: List<AllowedPaymentMethod> =
        listOf(
            AllowedPaymentMethod()
        ),
    @c_2("merchantInfo") val merchantInfo: MerchantInfo = MerchantInfo(),
    @c_2("transactionInfo") val transactionInfo: TransactionInfo = TransactionInfo()
) {
    /**
     * Builds the all-default request and then writes into its nested objects, which is why those
     * fields are vars.
     */
    constructor(amount: String, gateway: String, gatewayMerchantId: String) : this() {
        transactionInfo.totalPrice = amount
        // Only the first payment method gets gateway values. With an empty list nothing is set and
        // the empty-string defaults remain.
        allowedPaymentMethods.firstOrNull()?.tokenizationSpecification?.parameters?.apply {
            this.gateway = gateway
            this.gatewayMerchantId = gatewayMerchantId
        }
    }

    data class AllowedPaymentMethod(
        @c_2("type") val type: String = "CARD",
        @c_2("tokenizationSpecification") val tokenizationSpecification: TokenizationSpecification = TokenizationSpecification(),
        @c_2("parameters") val parameters: Parameters = Parameters()
    ) {
        data class TokenizationSpecification(
            @c_2("type") val type: String = "PAYMENT_GATEWAY",
            @c_2("parameters") val parameters: Parameters = Parameters()
        ) {
            data class Parameters(
                @c_2("gateway") var gateway: String = "",
                @c_2("gatewayMerchantId") var gatewayMerchantId: String = ""
            )
        }

        /**
         * Not the same class as TokenizationSpecification.Parameters. This one holds card auth
         * methods and networks, read from PaymentsHelper on each construction.
         */
        data class Parameters(
            @c_2("allowedAuthMethods") val allowedAuthMethods: List<String> =
                PaymentsHelper.ALLOWED_AUTH_METHODS,
            @c_2("allowedCardNetworks") val allowedCardNetworks: List<String> =
                PaymentsHelper.ALLOWED_CARD_NETWORKS
        )
    }

    data class MerchantInfo(
        @c_2("merchantName") val merchantName: String = "EXAMPLE MERCHANT"
    )

    data class TransactionInfo(
        @c_2("totalPrice") var totalPrice: String = "",
        @c_2("totalPriceStatus") val totalPriceStatus: String = "FINAL",
        @c_2("countryCode") val countryCode: String = "UA",
        @c_2("currencyCode") val currencyCode: String = "UAH"
    )
}
