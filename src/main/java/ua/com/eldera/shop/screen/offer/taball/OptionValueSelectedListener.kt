/*
 * Passes a chosen offer option value straight to the fragment model's onOptionValueSelected
 * handler and holds no state of its own.
 */
package ua.com.eldera.shop.screen.offer.taball

import ua.com.eldera.shop.api.response.result.OfferOptionsResult

internal class OptionValueSelectedListener(
    private val fragment: TabAllFragment
) : (OfferOptionsResult.Option.Value) -> Unit {

    override fun invoke(value: OfferOptionsResult.Option.Value) {
        fragment.model.onOptionValueSelected(value)
    }

}
