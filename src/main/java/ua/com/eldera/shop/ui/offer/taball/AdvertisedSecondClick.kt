/*
 * Sends the same TitleClickAction value as AdvertisedFirstClick, so the listener cannot tell these
 * two taps apart.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.view.View
import ua.com.eldera.shop.ui.home.HomeItemsAdapter.TitleClickAction as AdvertisementAction

class AdvertisedSecondClick(private val adapter: TabAllItemsAdapter) {
    fun onClick(view: View) = adapter.listener.onItemEvent(AdvertisementAction)

}
