/*
 * Shows or hides the warranty details text of a delivery block, rotating its arrow to -90 on show
 * and 90 on hide. Unlike the delivery toggle, it keeps no item state and sends no event.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.view.View
import ua.com.eldera.shop.ui.util.ext.animateHide
import ua.com.eldera.shop.ui.util.ext.animateShow

/**
 * Handler of show/hide warranty details view click.
 */
internal class WarrantyDetailsToggle(
    private val holder: TabAllItemsAdapter.DeliveryBlockViewHolder
) : (View) -> Unit {

    override fun invoke(view: View) {
        toggleWarrantyDetails(view)
    }

    private fun toggleWarrantyDetails(view: View) {
        // Nothing happens while the arrow sits at exactly 0. The text is shown only if the arrow
        // has no running animation and the text is hidden; otherwise it is hidden.
        if (holder.binding.ivWarrantyArrow.rotation != 0f) {
            if (holder.binding.ivWarrantyArrow.animation?.hasEnded() != false &&
                holder.binding.tvWarrantyDetails.visibility != View.VISIBLE) {
                holder.binding.ivWarrantyArrow.animate().rotation(-90f)
                holder.binding.tvWarrantyDetails.animateShow()
            } else {
                holder.binding.ivWarrantyArrow.animate().rotation(90f)
                holder.binding.tvWarrantyDetails.animateHide()
            }
        }
    }
}
