package app.ui.listeners

import android.text.Editable
import android.text.TextWatcher
import app.di.FeatureFlags
import ua.com.eldera.shop.util.ext.digitsOnly

class ExpiryDateWatcher : TextWatcher {
    private var lastText = ""

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // not used
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // not used
    }

    override fun afterTextChanged(s: Editable) {
        val input = s.toString()
        // The replace below calls this method again, and the equality check stops it.
        if (lastText == input) return

        // Extract only digits (max 5)
        val digits = input.digitsOnly().take(5)

        // If dash is disabled or there are at most 2 digits — just digits
        if (digits.length <= 2 || !FeatureFlags.expiryDashEnabled) {
            lastText = digits
        }
        // Otherwise insert a dash after the first 2 digits
        else  {
            // Example: "0125" becomes "01-25", and "01255" becomes "01-255".
            lastText = digits.replaceRange(2, 2, "-")
        }

        s.replace(0, s.length, lastText)
    }
}
