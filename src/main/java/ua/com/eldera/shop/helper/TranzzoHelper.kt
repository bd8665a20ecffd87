/*
 * Fetches a card token through the Tranzzo SDK off the main thread and reports the outcome to a
 * TokenCallback. getCardToken starts a coroutine on Dispatchers.Main, runs the SDK call on
 * Dispatchers.IO, then branches on the result and calls either onSuccess or onError back on the
 * main thread.
 */
package ua.com.eldera.shop.helper

import com.tranzzo.android.sdk.Tranzzo
import com.tranzzo.android.sdk.h_2
import com.tranzzo.android.sdk.p
import com.tranzzo.android.sdk.view.Card
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ua.com.eldera.shop.App
import ua.com.eldera.shop.utils.exts.toCardToken

object TranzzoHelper {

    /**
     * The coroutine runs in GlobalScope, so it keeps going until it ends or the returned Job is
     * cancelled.
     */
    fun getCardToken(apiToken: String, card: Card, callback: TokenCallback): Job {
        return GlobalScope.launch(Dispatchers.Main) {
            val tranzzo = Tranzzo.init(
                apiToken
            )

            val result = withContext(Dispatchers.IO) { tranzzo.k(card, App.instance) }

            if (result.d()) {
                //Success
                h.a.a.b(">>> Tranzzo token received")

                val token = result.i() as h_2?
                if (token == null) {
                    callback.onError("token is null")
                } else {
                    // The token text loses its wrapper before conversion:
                    // "EncryptedToken{data='abc'}" becomes "abc".
                    callback.onSuccess(token.toString().replace("EncryptedToken{data='", "").replace("'}", "").toCardToken())
                }
            } else {
                //Error
                h.a.a.b(">>> Tranzzo error: %s", result.a())

                val error = result.a() as p?
                if (error == null) {
                    callback.onError("error is null")
                } else {
                    // A blank error text is replaced so callers never receive an empty message.
                    if (error.toString().isEmpty()) {
                        callback.onError("error is empty")
                    } else {
                        callback.onError(error.toString())
                    }
                }
            }
        }
    }

    interface TokenCallback {
        fun onSuccess(token: String)
        fun onError(error: String)
    }
}
