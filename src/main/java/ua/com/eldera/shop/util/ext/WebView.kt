package ua.com.eldera.shop.util.ext

import android.graphics.Color
import android.webkit.WebView
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

/**
 * The WebView set for the app's pages: transparent behind the page, and darkened along with the
 * app's night theme where the WebView supports it.
 */
@Suppress("DEPRECATION")
fun WebView.setupWebView() {
    setBackgroundColor(Color.TRANSPARENT)
    if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
        WebSettingsCompat.setForceDark(
            settings,
            if (context.isDarkTheme) WebSettingsCompat.FORCE_DARK_ON else WebSettingsCompat.FORCE_DARK_OFF
        )
    }
}

@JvmName("setupWebViewOf")
fun setupWebView(webView: WebView) = webView.setupWebView()

fun WebView.configure() = setupWebView()

fun WebView.configureWebView() = setupWebView()

fun WebView.applyDefaultSettings() = setupWebView()

fun WebView.applySettings() = setupWebView()

fun WebView.applyWebViewTheme() = setupWebView()

@JvmName("applyWebViewThemeOf")
fun applyWebViewTheme(webView: WebView) = webView.setupWebView()
