/*
 * Routes each bottom bar button press straight to the matching handler on the adapter's presenter,
 * with no state or logic of its own.
 */
package ua.com.eldera.shop.ui.offer.taball

import ua.com.eldera.shop.ui.view.OfferBottomBarView

class BottomBarListener(private val adapter: TabAllItemsAdapter) : OfferBottomBarView.Listener {
    override fun onBuyClick() = adapter.presenter.onBuyClick()
    override fun onFavoriteClick() = adapter.presenter.onFavoriteClick()
    override fun onShareClick() = adapter.presenter.onShareClick()
    override fun onCompareClick() = adapter.presenter.onCompareClick()
    override fun onTellClick() = adapter.presenter.onTellClick()
}
