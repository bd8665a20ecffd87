/*
 * A RecyclerView adapter that shows two kinds of rows: a prompt to write a review for an offer,
 * and a comment left on an offer. onCreateViewHolder picks the holder from the view type, and
 * onBindViewHolder casts both the item and the holder to match. Only OfferActionListener is
 * required. The other actions reach the listener through safe casts to CommentActionListener or
 * ReviewActionListener, so a listener that lacks those interfaces simply ignores them. A comment
 * row shows either a short layout or a detailed one, and the detailed layout hosts nested reply
 * and attachment lists. Whether replies are expanded is kept on the item so that a rebind can
 * restore it.
 */
package ua.com.eldera.shop.ui.comments

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Typeface
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import se.AddCommentBinding
import se.OfferCommentBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.AdapterItem
import ua.com.eldera.shop.ui.base.adapter.BaseViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.offer.tabcomments.AttachmentItem
import ua.com.eldera.shop.ui.offer.tabcomments.AttachmentItemsAdapter
import ua.com.eldera.shop.ui.offer.tabcomments.ReplyItem
import ua.com.eldera.shop.ui.offer.tabcomments.ReplyItemsAdapter
import ua.com.eldera.shop.ui.util.Debouncer
import ua.com.eldera.shop.utils.SpannableBuilder
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.hide
import ua.com.eldera.shop.utils.exts.view.inflate
import app.ui.ext.resources
import ua.com.eldera.shop.utils.exts.view.setDebounceClickListener
import ua.com.eldera.shop.utils.exts.view.show
import ua.com.eldera.shop.ui.view.CommentActionsView
import ua.com.eldera.shop.util.ext.formatComment
import ua.com.eldera.shop.util.ext.formatDate
import ve.LinkTouchListener

class CommentItemsAdapter(private val listener: OfferActionListener) : ItemsListAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        // The view type is used directly as a layout resource id, so the view is inflated before a
        // holder is chosen; any other layout falls through to the base adapter.
        val view = parent.inflate(viewType)
        return when (viewType) {
            R.layout.item_comment_add_comment -> AddCommentViewHolder(view)
            R.layout.item_comment_offer -> OfferCommentViewHolder(view)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        // The casts assume the holder was created for the same layout as the item at this
        // position; a mismatch would throw ClassCastException. Item types other than these two are
        // left unbound here.
        when (val item = getItem(position) as AdapterItem) {
            is AddCommentItem -> (holder as AddCommentViewHolder).bindItem(item)
            is CommentItem -> (holder as OfferCommentViewHolder).bindItem(item)
        }
    }

    /**
     * Holder for the prompt row that shows the offer's image and title and a button to write a
     * review.
     */
    inner class AddCommentViewHolder(itemView: View) : InnerItemViewHolder<AddCommentItem>(itemView) {

        private val binding = AddCommentBinding.bind(itemView)

        init {
            // Listeners are set once per holder and read the holder's current item when clicked,
            // so they follow whatever item was bound last.
            binding.layoutOffer.root.setOnClickListener { onRootClick(it) }
            binding.bWriteReview.setOnClickListener { onMenuClick(it) }
        }

        private fun onRootClick(view: View) {
            item?.offer?.let {
                listener.onOfferClick(it)
            }
        }

        private fun onMenuClick(view: View) {
            // Nothing happens if no item is bound yet or the listener does not implement
            // ReviewActionListener.
            val addCommentItem = item ?: return
            (listener as? ReviewActionListener)?.onWriteReviewClick(addCommentItem.offer.id)
        }

        fun bindItem(item: AddCommentItem) {
            binding.layoutOffer.apply {
                // Only the offer header is bound; the write-review button needs no per-item state.
                ivImage.loadImage(item.offer.image, PhotoSize.SMALL)
                tvTitle.text = item.offer.title
            }
        }
    }

    /**
     * Holder for a comment row, which switches between a short layout and a detailed layout
     * depending on item.showDetails.
     */
    inner class OfferCommentViewHolder(itemView: View) : InnerItemViewHolder<CommentItem>(itemView) {

        private val binding = OfferCommentBinding.bind(itemView)
        /**
         * Shared by every popup-menu request from this holder; onOfferMenuClick shows the menu
         * through it.
         */
        private val debouncer = Debouncer()

        init {
            binding.layoutOffer.apply {
                root.setOnClickListener { onOfferClick(it) }
                ivMenu.setOnClickListener { onOfferMenuClick(it) }
            }
            binding.layoutShortComment.apply {
                tvText.apply {
                    // The touch listener and LinkMovementMethod together make the spans produced
                    // by formatComment clickable, while a long press copies the whole text.
                    setOnTouchListener(LinkTouchListener())
                    movementMethod = LinkMovementMethod.getInstance()
                    setOnLongClickListener { onTextLongClick(it) }
                }
                // In the short layout this button asks the listener to open the full comment by
                // its id.
                bOpenComment.setOnClickListener { onBuyClick(it) }
            }
            binding.layoutDetails.apply {
                // Each callback forwards the current comment's id and does nothing when no item is
                // bound.
                vActions.setOnClickListener(object : CommentActionsView.CommentActionsListener {
                    override fun onLikeClick() {
                        item?.comment?.let {
                            (listener as? CommentActionListener)?.onLikeClick(it.id)
                        }
                    }

                    override fun onDislikeClick() {
                        item?.comment?.let {
                            (listener as? CommentActionListener)?.onDislikeClick(it.id)
                        }
                    }

                    override fun onReportClick() {
                        item?.comment?.let {
                            (listener as? CommentActionListener)?.onReportClick(it.id)
                        }
                    }

                    override fun onAnswerClick() {
                        item?.comment?.let {
                            (listener as? CommentActionListener)?.onAnswerClick(it.id)
                        }
                    }
                })
                bShowReplies.setDebounceClickListener {
                    item?.comment?.let { comment ->
                        if (rvReplies.isGone) {
                            bShowReplies.text = resources(this@OfferCommentViewHolder).getString(R.string.comments_hide_all_answers)
                            rvReplies.show()
                            item?.repliesExpanded = true
                            (listener as? CommentActionListener)?.onRepliesToggled(comment.id, true)
                        } else item?.let {
                            // The collapsed label is a plural built from the reply count; for
                            // example, 3 replies selects the quantity string for 3 and formats it
                            // with 3.
                            val size = it.comment.replies.size
                            bShowReplies.text = resources(this@OfferCommentViewHolder).getQuantityString(R.plurals.comments_answer, size, size)
                            rvReplies.hide()
                            it.repliesExpanded = false
                            (listener as? CommentActionListener)?.onRepliesToggled(comment.id, false)
                        }
                    }
                }
                tvText.apply {
                    setOnTouchListener(LinkTouchListener())
                    movementMethod = LinkMovementMethod.getInstance()
                    setOnLongClickListener { onOfferTextLongClick(it) }
                }
                rvReplies.apply {
                    // Replies are listed vertically inside the comment, and their adapter is
                    // created once here and then reused on every bind.
                    layoutManager = LinearLayoutManager(context(this@OfferCommentViewHolder))
                    adapter = ReplyItemsAdapter(object : ReplyItemsAdapter.ReplyActionListener {
                        override fun onUrlClick(url: String) {
                            (listener as? CommentActionListener)?.onUrlClick(url)
                        }

                        // A reply typed in the nested list is sent up together with the id of the
                        // parent comment.
                        override fun onReplySent(reply: String) {
                            item?.comment?.let {
                                (listener as? CommentActionListener)?.onReplySent(it.id, reply)
                            }
                        }
                    })
                }
                rvAttachments.apply {
                    // Attachments scroll horizontally in a strip whose size does not depend on its
                    // content.
                    setHasFixedSize(true)
                    layoutManager = LinearLayoutManager(context(this@OfferCommentViewHolder), RecyclerView.HORIZONTAL, false)
                    adapter = AttachmentItemsAdapter(object : AttachmentItemsAdapter.AttachmentActionListener {
                        override fun onAttachmentClick(position: Int, attachment: Attachment) {
                            item?.comment?.let {
                                (listener as? CommentActionListener)?.onAttachmentClick(it.id, position, attachment)
                            }
                        }
                    })
                }
            }
        }

        /**
         * These casts rely on the adapters installed in init, which stay in place for the holder's
         * whole lifetime.
         */
        private fun getAttachmentAdapter() = binding.layoutDetails.rvAttachments.adapter as AttachmentItemsAdapter
        private fun getReplyAdapter() = binding.layoutDetails.rvReplies.adapter as ReplyItemsAdapter

        /**
         * Builds "part 1 · bold(N, bonus plural for N, ₴) · part 2"; for example, 50 produces a
         * bold "50 <plural for 50> ₴" between the two strings. It is built even when the bonus is
         * 0, and llBonus is then hidden.
         */
        private fun buildBonusText(context: Context, bonus: Int) =
                SpannableBuilder()
                        .append(context.getString(R.string.comment_bonus_charged_part_1)).appendSpace()
                        .pushSpan(StyleSpan(Typeface.BOLD)).appendNumber(bonus).appendSpace()
                        .append(context.resources.getQuantityString(R.plurals.bonus_something, bonus)).appendSpace()
                        .append("₴").popSpan().appendSpace()
                        .append(context.getString(R.string.comment_bonus_charged_part_2)).build()

        private fun onOfferClick(view: View) {
            item?.offer?.let {
                listener.onOfferClick(it)
            }
        }

        private fun onBuyClick(view: View) {
            val commentItem = item ?: return
            (listener as? CommentActionListener)?.onCommentOpen(commentItem.comment.id)
        }

        /**
         * Always returns true, so the long press counts as handled even when nothing is copied; it
         * copies the TextView's full displayed text.
         */
        private fun onTextLongClick(view: View): Boolean {
            val label = (view as? TextView)?.text?.toString() ?: return true
            val comment = item?.comment ?: return true
            copyText(view, label)
            return true
        }

        private fun onOfferTextLongClick(view: View): Boolean {
            val label = (view as? TextView)?.text?.toString() ?: return true
            val comment = item?.comment ?: return true
            copyText(view, label)
            return true
        }

        private fun copyText(view: View, text: String) {
            // If the system service is not a ClipboardManager, nothing is copied. The clip uses
            // the text as both its label and its content.
            val clipboard = view.context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
            clipboard.setPrimaryClip(ClipData.newPlainText(text, text))
        }

        private fun onOfferMenuClick(view: View) {
            val commentItem = item ?: return
            // The menu only offers the actions the comment allows
            debouncer.show {
                PopupMenu(context(this@OfferCommentViewHolder), view).apply {
                    // The menu item ids are the string resource ids themselves, which is what the
                    // click handler below matches on. Share comes first, and delete is added only
                    // when the comment allows it.
                    if (!commentItem.comment.href.isNullOrEmpty()) menu.add(0, R.string.common_share, 0, R.string.common_share)
                    if (commentItem.comment.allowDelete) menu.add(0, R.string.common_delete, 1, R.string.common_delete)
                    setOnMenuItemClickListener {
                        // Returns true only for the two known entries, so any other item is
                        // reported as not handled.
                        when (it.itemId) {
                            R.string.common_delete -> {
                                (listener as? CommentActionListener)?.onDeleteClick(commentItem.comment.id)
                                true
                            }
                            R.string.common_share -> {
                                (listener as? CommentActionListener)?.onShareClick(commentItem.comment.id)
                                true
                            }
                            else -> false
                        }
                    }
                }
            }
        }

        /**
         * The offer header is always bound, but only the layout chosen by showDetails is filled
         * in; the hidden layout keeps whatever an earlier bind put there.
         */
        fun bindItem(item: CommentItem) {
            val comment = item.comment
            binding.layoutOffer.apply {
                val offer = item.offer
                ivImage.loadImage(offer.image, PhotoSize.SMALL)
                tvTitle.text = offer.title
                // Uses the same two conditions that fill the popup menu, so the icon appears only
                // when the menu would have at least one entry.
                ivMenu.isVisible = comment.allowDelete || !comment.href.isNullOrEmpty()
            }
            binding.layoutShortComment.root.isGone = item.showDetails
            binding.layoutDetails.root.isVisible = item.showDetails
            if (item.showDetails) binding.layoutDetails.apply {
                tvAuthor.text = comment.userTitle
                tvDate.text = comment.created.formatDate()
                val relations = comment.relations
                with(vRelations) {
                    isVisible = relations.isNotEmpty()
                    setRelations(relations)
                }
                tvBuyersComment.isVisible = comment.fromCustomer
                // A mark of 0 or less hides the rating bar; a mark of 4, for example, shows a
                // rating of 4.0.
                comment.mark.let {
                    val hasStars = it > 0
                    rbRating.isVisible = hasStars
                    if (hasStars) rbRating.rating = it.toFloat()
                }
                // The comment text and its positive and negative parts are merged into one styled
                // text, and any link clicked in it goes to onUrlClick.
                val formattedComment = formatComment(context(this@OfferCommentViewHolder), comment.text, comment.positive, comment.negative) {
                    (listener as? CommentActionListener)?.onUrlClick(it)
                }
                tvText.isGone = formattedComment.isEmpty()
                tvText.text = formattedComment
                // A missing bonus counts as 0, which hides the bonus row.
                val bonusCharged = comment.bonusCharged ?: 0
                tvBonus.text = buildBonusText(context(this@OfferCommentViewHolder), bonusCharged)
                llBonus.isVisible = bonusCharged > 0
                llSolved.isVisible = comment.isSolved
                // Images come before videos. The list is submitted even when it is empty so that
                // attachments from a previously bound comment are cleared.
                val attachments = (comment.images + comment.videos).map { AttachmentItem.AttachmentItemData(it) }
                rvAttachments.isVisible = attachments.isNotEmpty()
                getAttachmentAdapter().submitList(attachments)
                vActions.setComment(comment)
                val replies = comment.replies.map { ReplyItem(it) }
                val hasReplies = replies.isNotEmpty()
                vShowRepliesDivider.isVisible = hasReplies
                bShowReplies.isVisible = hasReplies
                // Submitting an empty list clears replies left over from an earlier comment in
                // this recycled holder.
                getReplyAdapter().submitList(replies)
                // The label reflects the stored expanded state and uses the same strings as the
                // toggle handler.
                if (hasReplies) {
                    if (item.repliesExpanded)
                        bShowReplies.setText(R.string.comments_hide_all_answers)
                    else bShowReplies.text = context(this@OfferCommentViewHolder).resources.getQuantityString(R.plurals.comments_answer, replies.size, replies.size)
                }
                // Visibility is changed only when it differs from the stored state, because the
                // toggle button reads rvReplies visibility to decide its next action.
                if (item.repliesExpanded && rvReplies.isGone)
                    rvReplies.isVisible = true
                else if (!item.repliesExpanded && rvReplies.isVisible)
                    rvReplies.isGone = true
            } else binding.layoutShortComment.apply {
                tvAuthor.text = comment.userTitle
                val formattedComment = formatComment(context(this@OfferCommentViewHolder), comment.text, comment.positive, comment.negative) {
                    (listener as? CommentActionListener)?.onUrlClick(it)
                }
                tvText.isGone = formattedComment.isEmpty()
                tvText.text = formattedComment
                val bonusCharged = comment.bonusCharged ?: 0
                tvBonus.text = buildBonusText(context(this@OfferCommentViewHolder), bonusCharged)
                llBonus.isVisible = bonusCharged > 0
                tvReplies.apply {
                    // isInvisible keeps the view's space in the layout when there are no replies,
                    // while the count text is still set.
                    isInvisible = comment.repliesCount <= 0
                    text = comment.repliesCount.toString()
                }
            }
        }
    }

    /**
     * The only listener the adapter requires; both holders use it for clicks on the offer header.
     */
    interface OfferActionListener {
        fun onOfferClick(offer: Offer)
    }

    /**
     * Optional extension for comment actions; holders reach it by a safe cast, so unimplemented
     * actions are silently dropped.
     */
    interface CommentActionListener : OfferActionListener {

        fun onUrlClick(url: String)

        fun onCommentOpen(commentId: Int)

        fun onAnswerClick(comment: Int)

        fun onDeleteClick(comment: Int)

        fun onShareClick(id: Int)

        fun onRepliesToggled(comment: Int, visible: Boolean)

        fun onAttachmentClick(comment: Int, position: Int, attachment: Attachment)

        fun onReplySent(comment: Int, reply: String)

        fun onReportClick(id: Int)

        fun onLikeClick(id: Int)

        fun onDislikeClick(id: Int)
    }

    /**
     * Optional extension checked by the write-review button in AddCommentViewHolder.
     */
    interface ReviewActionListener : OfferActionListener {

        fun onWriteReviewClick(offerId: Int)
    }
}
