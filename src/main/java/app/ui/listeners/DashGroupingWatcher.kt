/*
 * Reformats the field into uppercase four-character groups joined by dashes, at most 16 characters
 * before dashes. Writing back re-enters afterTextChanged, and lastText matches that text, so the
 * second pass stops.
 */
package app.ui.listeners

import android.text.Editable
import android.text.TextWatcher
import java.util.Locale

class DashGroupingWatcher : TextWatcher {
    private var lastText = ""

    override fun afterTextChanged(s: Editable) {
        val current = s.toString()
        if (lastText == current) return
        val cleaned = current.replace("-", "").take(16)
        // The lookahead leaves out a trailing dash: "abcd1234e" becomes "ABCD-1234-E", and
        // "abcd1234" becomes "ABCD-1234".
        lastText = cleaned.replace(Regex("(.{4})(?!$)"), "$1-").uppercase(Locale.getDefault())
        s.replace(0, s.length, lastText)
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // Unused, but required by interface
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Unused, but required by interface
    }
}
