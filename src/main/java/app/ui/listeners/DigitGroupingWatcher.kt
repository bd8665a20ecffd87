/*
 * Shows digit input as groups of four separated by spaces, for up to 16 digits; lastText stops the
 * watcher from reacting to its own write-back.
 */
package app.ui.listeners

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher

class DigitGroupingWatcher : TextWatcher {
    private var lastText = ""

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        val input = s.toString()
        if (input == lastText) return
        val digits = nonDigitPattern.replace(input, "")
        // With more than 16 digits, lastText keeps its old value, so the replace below restores
        // the last accepted text and drops the extra input.
        if (digits.length <= 16) {
            // Group every 4 digits, separated by space
            val grouped = digits.chunked(4).joinToString(" ")
            // Example: "123456" becomes "1234 56".
            lastText = grouped
            s.setFilters(arrayOfNulls<InputFilter>(0))
        }
        s.replace(0, s.length, lastText, 0, lastText.length)
    }

    companion object {
        private val nonDigitPattern = Regex("[^\\d]")
    }
}
