/*
 * Builds the rows of a seller screen: offer cards, a card for asking the seller, and reviews with
 * collapsible replies. The layout resource id doubles as the view type, so onCreateViewHolder
 * inflates it and picks a holder, and onBindViewHolder then casts the holder to match the item's
 * class. Both holders and the nested reply lists report clicks through the one SellerListener
 * passed in. When a review row is recycled, its replies are collapsed and its ratings cleared
 * before reuse.
 */
package ua.com.eldera.shop.ui.offer.seller

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import databinding.SellerAskBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.model.dto.SellerReview
import ua.com.eldera.shop.ui.base.adapter.CarouselItem
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.OfferItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.OfferViewHolder
import ua.com.eldera.shop.ui.offer.tabcomments.ReplyItem
import ua.com.eldera.shop.ui.offer.tabcomments.ReplyItemsAdapter
import ua.com.eldera.shop.ui.util.ext.animateHide
import ua.com.eldera.shop.ui.util.ext.animateShow
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.loadImage
import app.ui.ext.resources
import ua.com.eldera.shop.utils.exts.view.setDebouncedOnClickListener
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.isDarkTheme
import ua.com.eldera.shop.util.ext.parseHtml

/**
 * Adapter for a seller screen.
 */
class SellerItemsAdapter(private val listener: SellerListener) : ItemsListAdapter() {

    /**
     * The view type is inflated directly as a layout id; any id not matched below goes to the base
     * adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemView = parent.inflate(viewType)
        return when (viewType) {
            // All three offer layouts share OfferViewHolder, which gets ::getItem so it can read
            // items from this adapter itself.
            R.layout.offer, R.layout.offer_bordered, R.layout.offer_responsive_grid ->
                OfferViewHolder(itemView, ::getItem, listener)
            R.layout.seller_ask -> AskViewHolder(itemView)
            R.layout.seller_review -> ReviewViewHolder(itemView)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * Each cast assumes the view type chosen for the item matches its class, for example a
     * SellerItem.Review row must have been created from R.layout.seller_review, or the cast
     * throws; items of any other class are not bound here.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is SellerItem.Review -> (holder as ReviewViewHolder).bindReview(item.review)
            is SellerItem.Ask -> (holder as AskViewHolder).bindSeller(item.seller)
            is CarouselItem -> (holder as OfferViewHolder).bind(item.offer, position = item.position)
        }
    }

    /**
     * Collapsing here means a reused review row starts with its reply list hidden, matching the
     * toggle's GONE branch below.
     */
    override fun onViewRecycled(holder: ItemViewHolder) {
        super.onViewRecycled(holder)
        when (holder) {
            is ReviewViewHolder -> holder.hideReplies()
        }
    }

    /**
     * Callbacks from the seller screen items.
     */
    interface SellerListener : OfferItemsListAdapter.OfferListener, ReplyItemsAdapter.ReplyListener {

        fun onAskClick()

        override fun onUrlClick(url: String)

        override fun onReplySent(reply: String)
    }

    private inner class ReviewViewHolder(rootView: View) : InnerItemViewHolder(rootView) {

        private val text: TextView = rootView.findViewById(R.id.tvText)
        private val userName: TextView = rootView.findViewById(R.id.tvUsername)
        private val date: TextView = rootView.findViewById(R.id.tvDate)
        private val problemSolvedView: LinearLayout = rootView.findViewById(R.id.vProblemSolved)

        private val ratings: SellerReviewRatingsView = rootView.findViewById(R.id.svRatings)

        private val repliesDivider: View = rootView.findViewById(R.id.vRepliesDivider)
        private val showRepliesButton: Button = rootView.findViewById(R.id.bShowReplies)
        private val repliesList: RecyclerView = rootView.findViewById(R.id.rvReplies)

        /**
         * Each review holder creates its own reply adapter once, and every reply event is passed
         * straight on to the screen's listener.
         */
        init {
            with(repliesList) {
                layoutManager = LinearLayoutManager(this@ReviewViewHolder.context)
                adapter = ReplyItemsAdapter(object : ReplyItemsAdapter.ReplyListener {

                    override fun onUrlClick(url: String) {
                        listener.onUrlClick(url)
                    }

                    override fun onReplySent(reply: String) {
                        listener.onReplySent(reply)
                    }
                })
            }
        }

        /**
         * The cast cannot fail, since init always installs a ReplyItemsAdapter.
         */
        private val repliesAdapter: ReplyItemsAdapter
            get() = repliesList.adapter as ReplyItemsAdapter

        fun bindReview(review: SellerReview) {
            text.text = review.comment.parseHtml()
            // An empty comment hides the text view rather than showing a blank line.
            text.isVisible = review.comment.isNotEmpty()
            userName.text = review.userName
            date.text = review.createdAt?.formatDate()
            problemSolvedView.isVisible = review.problemSolved
            ratings.setRatings(review.ratings)

            val replies = review.replies.map { ReplyItem(it) }
            // Divider and button show only when the review has at least one reply.
            repliesDivider.isVisible = replies.isNotEmpty()
            showRepliesButton.isVisible = replies.isNotEmpty()

            if (replies.isNotEmpty()) {
                showRepliesButton.isVisible = true
                // The count is passed twice: once to choose the plural form and once as the format
                // argument, so 3 replies selects the plural for 3 and inserts 3.
                showRepliesButton.text = resources.getQuantityString(
                    R.plurals.seller_review_show_replies,
                    review.replies.size,
                    review.replies.size,
                )
                // The click toggles on the list's current visibility: a shown list is hidden and
                // the label goes back to the reply count, while a GONE list is shown and the label
                // switches to the hide text.
                showRepliesButton.setDebouncedOnClickListener {
                    if (repliesList.visibility != View.GONE) {
                        val size = review.replies.size
                        showRepliesButton.text = resources
                            .getQuantityString(R.plurals.seller_review_show_replies, size, size)
                        repliesList.animateHide()
                    } else {
                        showRepliesButton.text = resources.getString(R.string.seller_hide_replies)
                        repliesList.animateShow()
                    }
                }
                // Replies are submitted only when there are any.
                repliesAdapter.submitList(replies)
            }
        }

        /**
         * Called from onViewRecycled; it hides the list at once without animation.
         */
        fun hideReplies() {
            repliesList.isVisible = false
            ratings.clearRatings()
        }
    }

    inner class AskViewHolder(rootView: View) : InnerItemViewHolder(rootView) {

        /**
         * The click listener is set once in init, so binding a new seller does not add more
         * listeners.
         */
        private val binding = SellerAskBinding.bind(rootView)

        init {
            binding.bAsk.setDebouncedOnClickListener { listener.onAskClick() }
        }

        fun bindSeller(seller: Seller) {
            // A light theme falls back to the dark logo when there is no light one.
            val logo = seller.logo?.let { if (context.isDarkTheme) it.dark else it.light ?: it.dark }
            // The two title views swap on whether a logo resolved, so exactly one is visible. In a
            // dark theme with only a light logo, logo is null and the no-logo title shows.
            binding.tvSellerTitle.isVisible = logo != null
            binding.tvSellerTitle.text = seller.title
            binding.tvSellerTitleNoLogo.isVisible = logo == null
            binding.tvSellerTitleNoLogo.text = seller.title
            binding.ivLogo.apply {
                isVisible = logo != null
                // An image is loaded only when a logo resolved; otherwise the view stays hidden
                // and keeps whatever it held before.
                logo?.let(this::loadImage)
            }
            // The ask button shows only when the seller allows feedback.
            binding.bAsk.isVisible = seller.isShowFeedback
        }
    }
}
