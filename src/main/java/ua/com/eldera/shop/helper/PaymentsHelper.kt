/*
 * Builds Google Pay requests by serializing the app's own request DTOs with Gson and passing that
 * JSON to the Wallet library's fromJson factories, then reads the payment token back out of the
 * PaymentData that Google Pay returns. A separate suspend path sends card details through the
 * Tranzzo SDK and reports the result through TokenCallback instead of a return value. The
 * companion holds the fixed lists of accepted auth methods and card networks.
 */
package ua.com.eldera.shop.helper

import timber.log.Timber
import android.app.Activity
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import com.google.gson.Gson
import com.tranzzo.android.sdk.Tranzzo
import com.tranzzo.android.sdk.h
import com.tranzzo.android.sdk.p
import com.tranzzo.android.sdk.view.Card
import javax.inject.Inject
import kotlinx.coroutines.withContext
import ua.com.eldera.shop.App
import ua.com.eldera.shop.managers.FirebaseManager
import ua.com.eldera.shop.model.dto.gpay.PaymentDataResponse
import ua.com.eldera.shop.utils.exts.normalizeToken
import kotlinx.coroutines.e1

class PaymentsHelper @Inject constructor(
    private val gson: Gson
) {
    companion object {
        private val allowedAuthMethods = listOf("PAN_ONLY", "CRYPTOGRAM_3DS")
        private val allowedCardNetworks = listOf("MASTERCARD", "VISA")

        fun getAllowedAuthMethods() = allowedAuthMethods
        fun getAllowedCardNetworks() = allowedCardNetworks
    }

    /**
     * Defaults to the production wallet environment, so callers must pass
     * WalletConstants.ENVIRONMENT_TEST explicitly to get a test client.
     */
    fun createPaymentsClient(activity: Activity, env: Int = WalletConstants.ENVIRONMENT_PRODUCTION): PaymentsClient {
        val walletOptions = Wallet.WalletOptions.Builder().setEnvironment(env).build()
        return Wallet.getPaymentsClient(activity, walletOptions)
    }

    /**
     * The DTO is built with its default values, and the logged JSON is exactly the payload handed
     * to the Wallet library.
     */
    fun createIsReadyToPayRequest(): IsReadyToPayRequest {
        val requestObj = ua.com.eldera.shop.model.dto.gpay.IsReadyToPayRequest()
        val jsonStr = gson.toJson(requestObj)
        Timber.d(">> >> request isReadyToPayRequestJson: %s", jsonStr)
        return IsReadyToPayRequest.fromJson(jsonStr)
    }

    fun createPaymentDataRequest(amount: String, gateway: String, gatewayMerchantId: String): PaymentDataRequest {
        val requestObj = ua.com.eldera.shop.model.dto.gpay.PaymentDataRequest(
            amount,
            gateway,
            gatewayMerchantId
        )
        val jsonStr = gson.toJson(requestObj)
        Timber.d(">> >> request paymentDataRequestJson: %s", jsonStr)
        return PaymentDataRequest.fromJson(jsonStr)
    }

    /**
     * Returns an empty string when paymentData is null or when parsing or reaching the nested
     * token fails, so callers must treat "" as no token. Exceptions are sent to Firebase rather
     * than thrown.
     */
    fun getTokenFromPaymentData(paymentData: PaymentData?): String {
        var token = ""
        if (paymentData != null) {
            try {
                val response = gson.fromJson(paymentData.toJson(), PaymentDataResponse::class.java)
                token = response.paymentMethodData.tokenizationData.token.normalizeToken()
            } catch (e: Exception) {
                FirebaseManager.instance.logException(e)
            }
        }
        return token
    }

    /**
     * The callback calls happen after withContext returns, so they run back on the caller's
     * coroutine context. Each call that completes without throwing invokes exactly one of onToken
     * or onError.
     */
    suspend fun getTranzzoCardToken(apiToken: String, card: Card, callback: TokenCallback) {
        val tranzzo = Tranzzo.c(apiToken)
        // Only the card request runs inside the switched context; the result handling below
        // resumes on the caller's context.
        val httpTranzzo = withContext(e1.b()) {
            tranzzo.n(card, App.instance)
        }
        if (httpTranzzo.d()) {
            Timber.d(">>> Tranzzo token received")
            val data = httpTranzzo.i() as h?
            if (data == null) callback.onError("token is null") else callback.onToken(
                data.toString().replace("CardToken{token='", "").replace("'}", "") //strip the CardToken{token='...'} wrapper
            )
        } else {
            Timber.d(">>> Tranzzo error: %s", httpTranzzo.a())
            // Null and empty errors are turned into fixed messages, so onError always receives a
            // non-empty string.
            val error = httpTranzzo.a() as p?
            if (error == null) callback.onError("error is null")
            else if (error.toString().isEmpty()) callback.onError("error is empty")
            else callback.onError(error.toString())
        }
    }

    interface TokenCallback {
        fun onToken(token: String)
        fun onError(error: String)
    }
}
