/*
 * Receives calls from the form page's JavaScript and passes each one, arguments unchanged, to one
 * JsEventListener. WebView exposes to page scripts only the methods annotated
 * @JavascriptInterface, so every listener callback has a matching annotated method here.
 */
package ua.com.eldera.shop.ui.checkout.checkout_profile_web

import android.webkit.JavascriptInterface

class JavascriptBridge(private val listener: JsEventListener) {

    interface JsEventListener {
        fun onProfileSuccess()
        fun onInitFinished()
        fun onInitStarted()
        fun onExpired()
        fun onFinish()
        /**
         * Argument order is code, then message, the same order the page uses when it calls
         * onError.
         */
        fun onError(code: String?, message: String?)
        fun onAnalyticsEvent(event: String)
    }

    @JavascriptInterface
    fun onFinish() {
        listener.onFinish()
    }

    @JavascriptInterface
    fun onExpired() {
        listener.onExpired()
    }

    @JavascriptInterface
    fun onProfileSuccess() {
        listener.onProfileSuccess()
    }

    @JavascriptInterface
    fun onInitFinished() {
        listener.onInitFinished()
    }

    @JavascriptInterface
    fun onInitStarted() {
        listener.onInitStarted()
    }

    @JavascriptInterface
    fun onError(code: String?, message: String?) {
        listener.onError(code, message)
    }

    @JavascriptInterface
    fun onAnalyticsEvent(event: String) {
        listener.onAnalyticsEvent(event)
    }

    companion object {
        /**
         * The page reaches this object as a global with this name, so the name must match what the
         * form script calls.
         */
        const val INTERFACE_NAME = "CheckoutProfileJavascriptInterface"
    }
}
