/*
 * Reports a tap to the adapter listener's onItemEvent as the home screen's TitleClickAction,
 * imported here under the name AdvertisementAction.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.view.View
import ua.com.eldera.shop.ui.home.HomeItemsAdapter.TitleClickAction as AdvertisementAction

class AdvertisedFirstClick(private val adapter: TabAllItemsAdapter) {
    fun onClick(view: View) = adapter.listener.onItemEvent(AdvertisementAction)

}
