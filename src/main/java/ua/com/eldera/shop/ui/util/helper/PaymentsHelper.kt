/*
 * Bridges checkout to two payment back ends: the Tranzzo SDK, which turns card details into a card
 * token, and Google Pay. For Google Pay it builds the client and the readiness and payment-data
 * requests, then reads the token from the result. Both Google Pay requests are built by
 * serializing the app's own DTOs with the injected Gson and parsing that JSON with the Wallet
 * API's fromJson, so the DTO fields define the request. The Tranzzo result is delivered through
 * TokenCallback rather than returned.
 */
package ua.com.eldera.shop.ui.util.helper

import android.app.Activity
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import com.google.gson.Gson
import evo.tranzzo.android.sdk.Tranzzo
import evo.tranzzo.android.sdk.view.Card
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import ua.com.eldera.shop.App
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.model.dto.gpay.PaymentDataResponse
import ua.com.eldera.shop.util.ext.toBase64

class PaymentsHelper(private val gson: Gson) {
    companion object {
        /**
         * Card networks and auth methods, in the string form the Google Pay API uses.
         */
        val ALLOWED_CARD_NETWORKS = listOf("MASTERCARD", "VISA")
        val ALLOWED_AUTH_METHODS = listOf("PAN_ONLY", "CRYPTOGRAM_3DS")
    }

    interface TokenCallback {
        fun onSuccess(token: String)
        fun onError(error: String)
    }

    suspend fun getTranzzoCardToken(key: String, card: Card, callback: TokenCallback) {
        val tranzzo = Tranzzo.init(key)

        // The SDK call runs on the IO dispatcher; the callback is then invoked back on the
        // caller's coroutine context.
        val result = withContext(Dispatchers.IO) {
            tranzzo.n(card, App.instance)
        }

        if (result.d()) {
            Timber.d(">>> Tranzzo token: %s", result.i())
            val token = result.i()
            if (token != null) {
                // Strips the wrapper from the token's string form, so CardToken{token='abc'}
                // becomes abc.
                val tokenValue = token.toString().replace("CardToken{token='", "")
                        .replace("'}", "")
                callback.onSuccess(tokenValue)
            } else {
                // Each failure path sends a distinct message, so a null token, a null error and an
                // empty error can be told apart.
                callback.onError("token is null")
            }

        } else {
            Timber.d(">>> Tranzzo error: %s", result.a())
            val error = result.a()
            if (error != null) {
                if (error.toString().isEmpty()) {
                    callback.onError("error is empty")
                } else {
                    callback.onError("${error.toString()}")
                }

            } else {
                callback.onError("error is null")
            }

        }

    }

    /**
     * Defaults to production; passing WalletConstants.ENVIRONMENT_TEST selects the test
     * environment.
     */
    fun createPaymentsClient(activity: Activity, environment: Int = WalletConstants.ENVIRONMENT_PRODUCTION): PaymentsClient {
        val walletOptions = Wallet.WalletOptions.Builder()
                .setEnvironment(environment)
                .build()
        return Wallet.getPaymentsClient(activity, walletOptions)
    }

    fun createIsReadyToPayRequest()
            : IsReadyToPayRequest {
        val isReadyToPayRequestJson = gson.toJson(ua.com.eldera.shop.model.dto.gpay.IsReadyToPayRequest())
        Timber.d(">> >> request isReadyToPayRequestJson: %s", isReadyToPayRequestJson)
        return IsReadyToPayRequest.fromJson(isReadyToPayRequestJson)
    }

    /**
     * The three arguments go straight into the DTO constructor, and the resulting JSON is logged
     * at debug level before parsing.
     */
    fun createPaymentDataRequest(amount: String, gateway: String, gatewayMerchantId: String): PaymentDataRequest {
        val paymentDataRequestJson = gson.toJson(ua.com.eldera.shop.model.dto.gpay.PaymentDataRequest(amount, gateway,
                gatewayMerchantId))
        Timber.d(">> >> request paymentDataRequestJson: %s", paymentDataRequestJson)
        return PaymentDataRequest.fromJson(paymentDataRequestJson)
    }

    fun extractToken(PaymentData: PaymentData?): String {
        var returnValue = ""
        if (PaymentData != null) {
            try {
                val value: PaymentDataResponse? = gson.fromJson(PaymentData.toJson(), PaymentDataResponse::class.java)
                // Any failure, including a null parse result hitting !!, is logged through the
                // Firebase singleton and leaves the result empty; on success the token is
                // converted with toBase64 before it is returned.
                returnValue = value!!.paymentMethodData.tokenizationData.token.toBase64()
            } catch (e: Exception) {
                FirebaseAnalyticsTracker.getInstance().logException(e)
            }
        }
        return returnValue
    }

}
