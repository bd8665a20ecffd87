/*
 * Handles taps on purchases in the order's list. Opening an offer starts OfferActivity from the
 * list view's context. Writing a comment starts NewCommentActivity from the order activity, with
 * the offer's loyalty comment bonus.
 */
package ua.com.eldera.shop.ui.orderxl

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.offer.OfferActivity
import ua.com.eldera.shop.screen.offer.tabcomments.comments.NewCommentActivity

class PurchaseActionListener(
    private val view: RecyclerView,
    private val activity: OrderActivity
) : OrderPurchasesAdapter.OrderPurchaseListener {

    override fun openOffer(offer: Offer) {
        val context: Context = view.context
        OfferActivity.start(context, offer)
    }

    override fun openNewComment(offer: Offer) {
        // The bonus is null when the offer has no loyalty program.
        NewCommentActivity.start(activity, offer.id, offer.programLoyalty?.commentBonus)
    }
}
