/*
 * Packs the profile fields into one JSON object and runs the page's global initForm function with
 * it through evaluateJavascript, ignoring the return value.
 */
package ua.com.eldera.shop.ui.profile.account_web

import android.webkit.WebView
import org.json.JSONObject

class ProfileFormScript(private val view: WebView) {

    fun initForm(
        src: String,
        clientId: String,
        name: String,
        surname: String,
        patronym: String,
        language: String,
        isDarkTheme: Boolean,
        isDebuggable: Boolean,
        testSmsCode: String,
    ) {
        val initJson = JSONObject().apply {
            put("src", src)
            put("clientId", clientId)
            put("name", name)
            put("surname", surname)
            put("patronym", patronym)
            put("lang", language)
            put("isDarkTheme", isDarkTheme)
            put("debuggable", isDebuggable)
            put("testCode", testSmsCode)
        }
        // JSONObject.toString escapes quotes, so a name like O"x becomes "O\"x" and cannot break
        // the script.
        val script = "initForm($initJson);"
        view.evaluateJavascript(script, null)
    }
}
