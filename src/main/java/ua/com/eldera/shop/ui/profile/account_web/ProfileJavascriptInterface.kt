/*
 * Receives calls that page JavaScript makes on the injected object and forwards each one unchanged
 * to the matching Listener method. Only methods marked @JavascriptInterface can be called from the
 * page.
 */
package ua.com.eldera.shop.ui.profile.account_web

import android.webkit.JavascriptInterface

class ProfileJavascriptInterface(private val listener: Listener) {

    @JavascriptInterface
    fun onInitStarted() {
        listener.onInitStarted()
    }

    @JavascriptInterface
    fun onError(error: String?, description: String?) {
        listener.onError(error, description)
    }

    @JavascriptInterface
    fun onInitFinished() {
        listener.onInitFinished()
    }

    @JavascriptInterface
    fun onAnalyticsEvent(eventName: String) {
        listener.onAnalyticsEvent(eventName)
    }

    @JavascriptInterface
    fun onProfileSuccess() {
        listener.onProfileSuccess()
    }

    @JavascriptInterface
    fun onRemoveAccountSuccess(reason: String, description: String?) {
        listener.onRemoveAccountSuccess(reason, description)
    }

    @JavascriptInterface
    fun onChangePhoneSuccess() {
        listener.onChangePhoneSuccess()
    }

    /**
     * The fragment implements this interface. Its methods are called on the WebView bridge thread
     * because every call comes from the annotated methods above.
     */
    interface Listener {

        fun onInitStarted()

        fun onError(error: String?, description: String?)

        fun onInitFinished()

        fun onAnalyticsEvent(eventName: String)

        fun onProfileSuccess()

        fun onRemoveAccountSuccess(reason: String, description: String?)

        fun onChangePhoneSuccess()
    }

    companion object
}
