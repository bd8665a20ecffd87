/*
 * Implements OfferOptionView's expand callback by wrapping the expanded option in an
 * OptionSelectedAction and handing it to the adapter listener's onItemEvent.
 */
package ua.com.eldera.shop.ui.offer.taball

import ua.com.eldera.shop.api.response.result.OfferOptionsResult
import ua.com.eldera.shop.ui.view.OfferOptionView

class BonusBlockOptionListener(private val adapter: TabAllItemsAdapter) : OfferOptionView.OnExpandClickListener {
    override fun onExpandClick(option: OfferOptionsResult.Option) =
        adapter.listener.onItemEvent(TabAllItemsAdapter.OptionSelectedAction(option))

}
