/*
 * Toggles the delivery details panel of a delivery block. It flips the item's expanded flag,
 * reports the new value to the adapter listener as ToggleDeliveryAction, then rotates the arrow
 * and animates the panel in or out.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.view.View
import ua.com.eldera.shop.ui.util.ext.animateHide
import ua.com.eldera.shop.ui.util.ext.animateShow

/**
 * Handler of show/hide delivery details view click.
 */
internal class DeliveryDetailsToggle(
    private val holder: TabAllItemsAdapter.DeliveryBlockViewHolder,
    private val adapter: TabAllItemsAdapter
) : (View) -> Unit {

    override fun invoke(view: View) {
        // A click is ignored entirely while the arrow's rotation is exactly 0f.
        if (holder.binding.ivDeliveryArrow.rotation != 0f) {
            (holder.item as TabAllItem.DeliveryBlock?)?.let {
                it.expanded = !it.expanded
                adapter.listener.onItemEvent(TabAllItemsAdapter.ToggleDeliveryAction(it.expanded))
                // A null animation counts as ended. The panel is shown only when nothing is
                // running and it is not visible; every other case hides it.
                if (holder.binding.llDeliveryDetails.animation?.hasEnded() != false &&
                    holder.binding.llDeliveryDetails.visibility != View.VISIBLE) {
                    holder.binding.ivDeliveryArrow.animate().rotation(-90f)
                    holder.binding.llDeliveryDetails.animateShow()
                } else {
                    holder.binding.ivDeliveryArrow.animate().rotation(90f)
                    holder.binding.llDeliveryDetails.animateHide()
                }
            }
        }
    }
}
