/*
 * Exposes page callbacks to JavaScript in a WebView and forwards each one unchanged to an
 * AuthEventListener. Only methods marked @JavascriptInterface can be called from the page, and the
 * WebView runs them on a background thread rather than the main thread.
 */
package ua.com.eldera.shop.ui.login.web

import android.webkit.JavascriptInterface

class AuthJavascriptBridge(private val listener: AuthEventListener) {

  @JavascriptInterface
  fun onInitStarted() = listener.onInitStarted()

  @JavascriptInterface
  fun onInitFinished() = listener.onInitFinished()

  @JavascriptInterface
  fun onError(redirectUrl: String?, error: String?) = listener.onError(redirectUrl, error)

  @JavascriptInterface
  fun onAnalyticsEvent(event: String) = listener.onAnalyticsEvent(event)

  @JavascriptInterface
  fun onCodeSuccess() = listener.onCodeSuccess()

  @JavascriptInterface
  fun onLocationChanged(step: String) = listener.onLocationChanged(step)

  @JavascriptInterface
  fun onProfileSuccess(profileId: String?) = listener.onProfileSuccess(profileId)

  @JavascriptInterface
  fun onFinish() = listener.onFinish()

  interface AuthEventListener {
    fun onInitStarted()

    fun onInitFinished()

    fun onError(redirectUrl: String?, error: String?)

    fun onAnalyticsEvent(event: String)

    fun onCodeSuccess()

    // These two have empty defaults, so a listener that skips them ignores those page events.
    fun onLocationChanged(step: String) {}

    fun onProfileSuccess(profileId: String?) {}

    fun onFinish()
  }
}
