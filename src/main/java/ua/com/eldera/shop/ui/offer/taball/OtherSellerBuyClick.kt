/*
 * Handles the buy button of an other-seller row. When the row holds an offer, it bounces the cart
 * icon and switches it to the active image, but only if the cart lacks that offer. It then always
 * sends AddToCartAction.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.view.View
import android.view.animation.AnimationUtils
import ua.com.eldera.shop.R
import ua.com.eldera.shop.repository.CartRepository
import ua.com.eldera.shop.ui.util.ext.requireContext

/**
 * Handles click on "Buy" button of other seller offer.
 */
internal class OtherSellerBuyClick(
    private val holder: TabAllItemsAdapter.OtherSellersViewHolder,
    private val adapter: TabAllItemsAdapter
) : (View) -> Unit {

    override fun invoke(view: View) {
        onOtherSellerBuyClick(view)
    }

    private fun onOtherSellerBuyClick(view: View) {
        (holder.item as TabAllItem.OtherSellersBlock?)?.offer?.let {
            // The cart is checked before the event is sent, so the check reflects the cart state
            // prior to this click.
            if (!CartRepository.instance.containsOffer(it.id)) {
                holder.binding.ivCart.startAnimation(
                    AnimationUtils.loadAnimation(holder.requireContext(), R.anim.bigbounce)
                )
                holder.binding.ivCart.setImageResource(R.drawable.ic_offer_buy_active)
            }
            adapter.listener.onItemEvent(TabAllItemsAdapter.AddToCartAction(it))
        }
    }
}
