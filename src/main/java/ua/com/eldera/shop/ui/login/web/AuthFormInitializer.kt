/*
 * Passes sign-in form parameters to the page's initForm JavaScript function as one JSON object.
 */
package ua.com.eldera.shop.ui.login.web

import android.webkit.WebView
import org.json.JSONObject

class AuthFormInitializer(private val webView: WebView) {

  fun initForm(
    src: String,
    clientId: String,
    phone: String,
    language: String,
    isDarkTheme: Boolean,
    debuggable: Boolean,
    testSmsCode: String
  ) {
    val data: JSONObject = JSONObject()
    data.put("src", src)
    data.put("clientId", clientId)
    data.put("phone", phone)
    data.put("lang", language)
    data.put("isDarkTheme", isDarkTheme)
    data.put("debuggable", debuggable)
    data.put("testCode", testSmsCode)
    // The JSONObject's string form is a JavaScript object literal with escaped values; the null
    // callback discards the result.
    val script = "initForm($data);"
    webView.evaluateJavascript(script, null)
  }
}
