/*
 * Sets a label back to its normal colour whenever the watched text changes; ChooseTicketTypeDialog
 * uses it to clear the red it puts on its hint.
 */
package ua.com.eldera.shop.screen.orders

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import androidx.core.content.ContextCompat
import ua.com.eldera.shop.R
import ua.com.eldera.shop.utils.exts.safeContext

class ResetColorWatcher(
    private val textView: TextView,
    private val fragment: ChooseTicketTypeDialog
) : TextWatcher {
    /**
     * This runs on every edit, deletions included, so even emptying the field resets the colour
     * until the next failed confirm.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        textView.setTextColor(ContextCompat.getColor(fragment.safeContext(), R.color.black_60))
    }

    override fun afterTextChanged(editable: Editable?) {}
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
}
