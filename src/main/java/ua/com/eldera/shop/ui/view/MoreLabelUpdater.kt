/*
 * Runnable that shows the more card only when the value group wraps past three lines, and labels
 * it with the localized all text plus the number of values.
 */
package ua.com.eldera.shop.ui.view

import android.view.View
import databinding.OfferOptionBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.OfferOptionsResult.Option

class MoreLabelUpdater(
    private val view: View,
    private val binding: OfferOptionBinding,
    private val owner: OfferOptionView,
    private val values: List<Option.Value>
) : Runnable {
    override fun run() {
        updateMoreButton(binding, owner, values)
    }

    private fun updateMoreButton(binding: OfferOptionBinding, owner: OfferOptionView, values: List<Option.Value>) {
        // Four or more lines show the card and three or fewer hide it.
        binding.cvMore.visibility = if (binding.cgValues.childLines > 3) View.VISIBLE else View.GONE
        binding.tvMore.text = "%s (%d)".format(owner.context.getString(R.string.all), values.size)
    }
}
