/*
 * Packs the form's start-up values into one JSON object and calls the page's initForm function
 * with it through evaluateJavascript.
 */
package ua.com.eldera.shop.ui.checkout.checkout_profile_web

import android.webkit.WebView
import org.json.JSONObject

class WebFormInitializer(private val webView: WebView) {

    fun initForm(
        src: String,
        clientId: String,
        name: String,
        surname: String,
        patronym: String,
        language: String,
        isDarkTheme: Boolean,
        debuggable: Boolean,
        testSmsCode: String
    ) {
        val json = JSONObject().apply {
            put("src", src)
            put("clientId", clientId)
            put("name", name)
            put("surname", surname)
            put("patronym", patronym)
            put("lang", language)
            put("isDarkTheme", isDarkTheme)
            put("debuggable", debuggable)
            put("testCode", testSmsCode)
        }
        // JSONObject.toString() quotes and escapes the strings, so the JSON text is also a valid
        // JavaScript object literal, for example initForm({"src":"…","clientId":"…",…}).
        val textJs = "initForm($json);"
        // WebView calls must be made on the UI thread; the null callback means the script's return
        // value is thrown away.
        webView.evaluateJavascript(textJs, null)
    }
}
