/*
 * Wraps a chosen option value in an OptionValueSelectedAction and passes it to the adapter
 * listener's onItemEvent.
 */
package ua.com.eldera.shop.ui.offer.taball

import ua.com.eldera.shop.api.response.result.OfferOptionsResult

class BonusBlockValueListener(private val adapter: TabAllItemsAdapter) {
    fun onValueClick(value: OfferOptionsResult.Option.Value) =
        adapter.listener.onItemEvent(TabAllItemsAdapter.OptionValueSelectedAction(value))

}
