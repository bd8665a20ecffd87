/*
 * Feeds a seller's page from one list that mixes offer cards, a seller info row with an ask
 * button, and reviews with expandable replies. onCreateViewHolder picks the holder by view type,
 * which is also the layout it inflates. onBindViewHolder picks the bind call by item class and
 * casts the holder, so each item's class must map to the matching layout. Every user action goes
 * to the single SellerItemsListener, including link and long-press events from the nested reply
 * lists, and review holders are reset when recycled.
 */
package ua.com.eldera.shop.ui.offer.seller.offers

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.SellerInfoBinding
import app.ui.ext.collapse
import app.ui.ext.expand
import app.ui.ext.getContext2
import app.ui.ext.getResources2
import app.ui.ext.inflateView
import app.ui.ext.loadUrlWithPlaceholder
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.model.dto.SellerReview
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.OfferItem
import ua.com.eldera.shop.ui.base.adapter.OfferItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.OfferViewHolder
import ua.com.eldera.shop.ui.offer.tabcomments.ReplyItem
import ua.com.eldera.shop.ui.offer.tabcomments.ReplyItemsAdapter
import ua.com.eldera.shop.ui.view.SellerReviewRatingsView
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.isDarkTheme
import ua.com.eldera.shop.util.ext.parseHtml

class SellerItemsAdapter(private val listener: SellerItemsListener) : ItemsListAdapter() {

    /**
     * The three offer layouts share OfferViewHolder, which gets getItem so it can read its own
     * item. Unknown view types fall back to the base adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = parent.inflateView(viewType)
        return when (viewType) {
            R.layout.item_offer_grid,
            R.layout.item_offer_list,
            R.layout.item_offer_default -> OfferViewHolder(
                view,
                ::getItem,
                listener
            )
            R.layout.item_seller_ask -> SellerInfoViewHolder(view)
            R.layout.item_seller_review -> ReviewViewHolder(view)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onViewAttachedToWindow(holder: ItemViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Only offer holders react on attach, and onInfoClick is called every time one is attached
        // to the window, not just on first bind.
        when (holder) {
            is OfferViewHolder -> holder.onInfoClick()
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // The when has no else, so items of any other class are left unbound, and a mismatch
        // between item class and holder type throws ClassCastException. OfferItem is bound with
        // its own stored position, not the adapter position.
        when (val item = getItem(position)) {
            is SellerListItem.Review ->
                (holder as ReviewViewHolder).bind(item.review)
            is SellerListItem.Ask ->
                (holder as SellerInfoViewHolder).bind(item.seller)
            is OfferItem ->
                (holder as OfferViewHolder).bind(
                    offer = item.offer,
                    position = item.position
                )
        }
    }

    override fun onViewRecycled(holder: ItemViewHolder) {
        super.onViewRecycled(holder)
        // bind never hides the reply list, so this reset is what stops a reused holder from
        // showing the previous review's expanded replies.
        when (holder) {
            is ReviewViewHolder -> holder.unbind()
        }
    }

    private inner class ReviewViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val vText = itemView.findViewById<TextView>(R.id.tv_text)
        private val userNameView = itemView.findViewById<TextView>(R.id.tv_user_name)
        private val dateView = itemView.findViewById<TextView>(R.id.tv_date)
        private val vProblemSolved = itemView.findViewById<LinearLayout>(R.id.layout_problem_solved)
        private val ratingsView = itemView.findViewById<SellerReviewRatingsView>(R.id.ratings_view)
        private val vShowRepliesDivider = itemView.findViewById<View>(R.id.replies_divider)
        private val vShowReplies = itemView.findViewById<Button>(R.id.b_show_replies)
        /**
         * Each review holder owns its own nested list and adapter. A link click goes to
         * onLinkClick, and a long press on reply text is passed on as onReplyClick.
         */
        private val vListReplies = itemView.findViewById<RecyclerView>(R.id.rv_replies).apply {
            layoutManager = LinearLayoutManager(getContext2())
            adapter = ReplyItemsAdapter(object : ReplyItemsAdapter.ReplyListener {
                override fun onLinkClick(url: String) {
                    listener.onLinkClick(url)
                }

                override fun onTextLongClick(text: String) {
                    listener.onReplyClick(text)
                }
            })
        }

        fun bind(review: SellerReview) {
            // The comment is parsed as HTML, and an empty comment hides the text view.
            vText.text = review.comment.parseHtml()
            vText.isVisible = review.comment.isNotEmpty()
            userNameView.text = review.userName
            // A missing creation date leaves the date text null.
            dateView.text = review.getCreatedAt()?.formatDate()
            vProblemSolved.isVisible = review.problemSolved
            with(ratingsView) {
                clear()
                // Null ratings are set as an empty list after the view is cleared.
                setRatings(review.ratings.orEmpty())
            }
            val replies = review.replies.map { ReplyItem(it) }
            // Divider and button appear only when there are replies, and with three replies the
            // caption is the plural string for quantity 3. With no replies, the old click listener
            // and the nested list's contents stay as they were.
            vShowRepliesDivider.isVisible = replies.isNotEmpty()
            vShowReplies.isVisible = replies.isNotEmpty()
            if (replies.isNotEmpty()) {
                with(vShowReplies) {
                    isVisible = true
                    text = getResources2().getQuantityString(
                        R.plurals.tab_comments_replies,
                        review.replies.size,
                        review.replies.size
                    )
                    // Toggles the replies list and the button caption
                    setOnDebouncedClickListener {
                        with(vListReplies) {
                            // isVisible = false in unbind sets GONE, so the first click after a
                            // rebind expands the list and switches the caption to the show-less
                            // text. The next click collapses the list and restores the count
                            // caption.
                            if (visibility == View.GONE) {
                                vShowReplies.text = getResources2().getString(R.string.tab_comments_show_replies_less)
                                expand()
                            } else {
                                vShowReplies.text = getResources2().getQuantityString(
                                    R.plurals.tab_comments_replies,
                                    review.replies.size,
                                    review.replies.size
                                )
                                collapse()
                            }
                        }
                    }
                }
                (vListReplies.adapter as ReplyItemsAdapter).submitList(replies)
            }
        }

        fun unbind() {
            vListReplies.isVisible = false
            ratingsView.clear()
        }
    }

    inner class SellerInfoViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = SellerInfoBinding.bind(itemView)

        init {
            // The ask listener is set once at creation, so binding does not attach a new one each
            // time.
            binding.bAsk.setOnDebouncedClickListener {
                listener.onAskClicked()
            }
        }

        fun bind(seller: Seller) {
            // Dark theme uses only the dark logo, light theme falls back to it
            val logoUrl = when (isDarkTheme(getContext2())) {
                // In dark theme, a seller with only a light logo gets null, so the logo is hidden
                // and the no-logo title shows. In light theme, a seller with only a dark logo uses
                // the dark one.
                true -> seller.logo?.dark
                false -> seller.logo?.light ?: seller.logo?.dark
            }
            with(binding.tvSellerTitle) {
                // Exactly one of the two title views is visible, chosen by whether a logo URL was
                // found.
                isVisible = logoUrl != null
                text = seller.title
            }
            with(binding.tvSellerTitleNoLogo) {
                isVisible = logoUrl == null
                text = seller.title
            }
            with(binding.ivLogo) {
                isVisible = logoUrl != null
                logoUrl?.let {
                    loadUrlWithPlaceholder(it)
                }
            }
            // The ask button follows seller.isShowFeedback() on every bind.
            binding.bAsk.isVisible = seller.isShowFeedback()
        }
    }

    /**
     * Callbacks for the whole page: offer events come from OfferListener, and onLinkClick is
     * shared with the reply lists. onReplyClick receives the long-pressed reply text, and
     * onAskClicked comes from the ask button.
     */
    interface SellerItemsListener : OfferItemsListAdapter.OfferListener, ReplyItemsAdapter.ReplyListener {
        override fun onLinkClick(url: String)

        fun onReplyClick(reply: String)

        fun onAskClicked()
    }
}
