/*
 * Forwards a tap to the adapter's listenerOf.onAdditionalTextClick; the tapped view is ignored.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.view.View

class AdditionalTextBlockViewHolderClick(private val adapter: TabAllItemsAdapter) {
    fun onClick(view: View) = adapter.listenerOf.onAdditionalTextClick()

}
