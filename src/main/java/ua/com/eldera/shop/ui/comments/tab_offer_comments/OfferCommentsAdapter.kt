/*
 * Drives a comments tab list with three kinds of rows: a chip row for choosing a comment type, an
 * offer card with a leave-comment button, and comment cards. onCreateViewHolder picks a holder
 * from the view type, which is a layout resource id, and onBindViewHolder picks the bind method
 * from the item's class. Each holder wires its click listeners once, when it is built, and reads
 * the holder's item property at event time, turning each user action into one of the ListEvent
 * data classes passed to listener.onItemEvent. Two flags live on the items,
 * selectedOfferCommentTypeId and isRepliesExpanded; click handlers write them and bind methods
 * read them back, so a recycled view shows the same state again.
 */
package ua.com.eldera.shop.ui.comments.tab_offer_comments

import android.graphics.Typeface
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import databinding.CardButtonBinding
import app.ui.binding.ChipGroupBinding
import app.ui.binding.OfferCommentCardBinding
import app.ui.ext.applyCustomFont
import app.ui.ext.collapse
import app.ui.ext.context
import app.ui.ext.expand
import app.ui.ext.inflateView
import app.ui.ext.resources
import app.ui.ext.setDrawableWithSize
import app.ui.ext.setOnDebouncedClickListener
import app.ui.views.PopupMenuHolder
import app.ui.views.SpannedTextBuilder
import app.ui.listeners.ClickableSpanTouchListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.offer.tabcomments.AttachmentsAdapter
import ua.com.eldera.shop.ui.offer.tabcomments.AttachmentListItem
import ua.com.eldera.shop.ui.offer.tabcomments.ReplyItem
import ua.com.eldera.shop.ui.offer.tabcomments.ReplyItemsAdapter
import ua.com.eldera.shop.ui.view.CommentActionsView
import ua.com.eldera.shop.util.ext.buildLinkedText
import ua.com.eldera.shop.util.ext.dpToPx
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.formatPositiveAmount
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.util.ext.getColorStateListCompat

/**
 * All user actions leave the adapter through the single listener given here, as ListEvent objects.
 */
class OfferCommentsAdapter(
    private val listener: ItemsListAdapter.ItemListener,
) : ItemsListAdapter() {

    /**
     * The view is inflated from viewType before the type is checked, so viewType must be a valid
     * layout id even for types handled by the base class.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = parent.inflateView(viewType)
        return when (viewType) {
            R.layout.comment_types -> CommentTypesViewHolder(view)
            R.layout.offer_button -> OfferViewHolder(view)
            R.layout.comment_item -> CommentViewHolder(view)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // The holder casts assume the view type reported for this position built the matching
        // holder; a mismatch throws ClassCastException, while unknown item classes are left
        // unbound.
        when (val item = getItem(position)) {
            is TypeSelectorItem -> {
                (holder as CommentTypesViewHolder).bindType(item)
            }

            is LeaveCommentItem -> {
                (holder as OfferViewHolder).bindOffer(item)
            }

            is OfferCommentItem -> {
                (holder as CommentViewHolder).bindComment(item)
            }

            else -> Unit
        }
    }

    /**
     * Builds its chips once, in the binding initializer, with one chip per OfferCommentType entry;
     * each chip's view id is the type id, which lets selection work purely by id.
     */
    inner class CommentTypesViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val binding = ChipGroupBinding.bind(itemView).apply {
            // Starts from an empty group so only the generated chips are present and none are
            // added twice.
            chipGroup.removeAllViews()
            OfferCommentType.entries.forEach { type ->
                val chip: Chip = createChip(type)
                // The clicked view is the chip, so it.id is the type id. The chip is restyled at
                // once, the id is stored on the bound item so a later bind keeps the choice, and
                // then the event is sent.
                chip.setOnDebouncedClickListener {
                    updateSelection(it.id)
                    (item as TypeSelectorItem?)?.let { item -> item.selectedOfferCommentTypeId = it.id }
                    listener.onItemEvent(OnCommentTypeClick(it.id))
                }
                chipGroup.addView(chip)
            }
        }

        /**
         * Text size comes from a dimension in pixels, so it is set with COMPLEX_UNIT_PX rather
         * than sp.
         */
        private fun createChip(type: OfferCommentType) = Chip(context).apply {
            id = type.id
            applyCustomFont()
            setText(type.titleResId)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(ua.com.eldera.shop.R.dimen.subtitle4))
            // Turning off the minimum touch target lets the chip's height follow minHeight below
            // instead of the larger default touch area.
            setEnsureMinTouchTargetSize(false)
            setChipStartPaddingResource(ua.com.eldera.shop.R.dimen.chip_side_padding)
            setChipEndPaddingResource(ua.com.eldera.shop.R.dimen.chip_side_padding)
            minHeight = resources.getDimension(ua.com.eldera.shop.R.dimen.chip_height).toInt()
            gravity = Gravity.CENTER_VERTICAL
        }

        /**
         * Non-Chip children are skipped; if no chip has the given id, every chip is styled as
         * unselected.
         */
        private fun updateSelection(id: Int) {
            binding.chipGroup.children.forEach { child ->
                child.let { it as? Chip }
                    ?.styleChip(child.id == id)
            }
        }

        /**
         * A selected chip gets a 1dp brand stroke on a light brand background; an unselected one
         * has zero stroke width and a stroke color equal to its gray background, so it shows no
         * border.
         */
        private fun Chip.styleChip(isSelected: Boolean) {
            if (isSelected) {
                setTextColor(context.getColorCompat(ua.com.eldera.shop.R.color.brand_dark))
                chipStrokeColor = context.getColorStateListCompat(ua.com.eldera.shop.R.color.brand_dark)
                chipStrokeWidth = dpToPx(1).toFloat()
                chipBackgroundColor = context.getColorStateListCompat(ua.com.eldera.shop.R.color.brand_default_lighter)
            } else {
                setTextColor(context.getColorCompat(ua.com.eldera.shop.R.color.dynamic_gray_dark))
                chipStrokeColor = context.getColorStateListCompat(ua.com.eldera.shop.R.color.dynamic_gray_superlight)
                chipStrokeWidth = 0f
                chipBackgroundColor = context.getColorStateListCompat(ua.com.eldera.shop.R.color.dynamic_gray_superlight)
            }
        }

        /**
         * Only restores the styling, from the id the item carries; the chips themselves were made
         * when the holder was created.
         */
        fun bindType(item: TypeSelectorItem) {
            updateSelection(item.selectedOfferCommentTypeId)
        }
    }

    inner class OfferViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        /**
         * Both listeners read the current item when tapped, not when set up; with no item they do
         * nothing, and an item of another class would fail the LeaveCommentItem cast.
         */
        private val binding = CardButtonBinding.bind(itemView).apply {
            contentBinding.root.setOnClickListener {
                item?.let { it as LeaveCommentItem }?.offer
                    ?.let { listener.onItemEvent(OnOfferClick(it)) }
            }

            // Sends only the offer id, whereas a tap on the card body sends the whole Offer.
            button.setOnClickListener {
                item?.let {
                    listener.onItemEvent(OnLeaveCommentClick((item as LeaveCommentItem).offer.id))
                }
            }
        }

        fun bindOffer(item: LeaveCommentItem) = with(binding.contentBinding) {
            loadableImage.loadImageForSize(item.offer.image, PhotoSize.SMALL)
            subtitle.text = item.offer.title
            val iconSize = context.resources.getDimensionPixelSize(ua.com.eldera.shop.R.dimen.chip_image_width)
            tvBonus.setDrawableWithSize(R.drawable.ic_loyalty_colored, iconSize)

            // The bonus is only shown while the loyalty program is active
            val commentBonusCharged = (if (item.isLoyaltyActive) item.offer.programLoyalty?.commentBonus else null) ?: 0
            // For example, an active program with commentBonus 25 shows the badge with 25; an
            // inactive program or a null bonus gives 0 and hides it.
            tvBonus.isVisible = commentBonusCharged > 0
            // The text is built even when the badge is hidden: the amount in the warning color, a
            // space, then the bonus-points label.
            tvBonus.text = SpannedTextBuilder()
                .pushSpan(ForegroundColorSpan(context.getColorCompat(ua.com.eldera.shop.R.color.warning_default)))
                .appendCharSequence(formatPositiveAmount(commentBonusCharged, context))
                .popSpan()
                .appendSpace()
                .appendString(context.getString(R.string.product_card_get_bonus_points))
                .build()
        }
    }

    /**
     * Shows one comment either as a compact header or as a detailed footer; all listeners are set
     * in init and look up the current OfferCommentItem when they fire.
     */
    inner class CommentViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val binding: OfferCommentCardBinding = OfferCommentCardBinding.bind(itemView)
        private val handler = PopupMenuHolder()

        init {
            binding.body.apply {
                root.setOnClickListener {
                    (item as OfferCommentItem?)?.let { listener.onItemEvent(OnOfferClick(it.offer)) }
                }

                // The popup is rebuilt on every tap from the current comment, so its items always
                // match that comment's href and allowDelete.
                ivMenu.setOnClickListener { view ->
                    (item as OfferCommentItem?)?.let { item ->
                        handler.showPopup {
                            PopupMenu(context, view).apply {
                                if (!item.comment.href.isNullOrEmpty()) {
                                    // String resource ids double as menu item ids, and the order
                                    // values 0 and 1 put share above delete.
                                    menu.add(Menu.NONE, R.string.comment_menu_share, 0, R.string.comment_menu_share)
                                }
                                if (item.comment.allowDelete) {
                                    menu.add(Menu.NONE, R.string.comment_menu_delete, 1, R.string.comment_menu_delete)
                                }
                                // Returning true marks share and delete as handled; any other id
                                // returns false.
                                setOnMenuItemClickListener { menuItem: MenuItem ->
                                    when (menuItem.itemId) {
                                        R.string.comment_menu_share -> listener.onItemEvent(OnShareCommentClick(item.comment.id))
                                        R.string.comment_menu_delete -> listener.onItemEvent(OnDeleteCommentClick(item.comment.id))
                                        else -> return@setOnMenuItemClickListener false
                                    }
                                    true
                                }
                            }
                        }
                    }
                }
            }
            binding.header.apply {
                // The touch listener and LinkMovementMethod let the link spans from
                // buildLinkedText respond to taps inside the text.
                secondLabel.setOnTouchListener(ClickableSpanTouchListener())
                secondLabel.movementMethod = LinkMovementMethod.getInstance()
                // Sends the whole displayed text. It returns true in every case, so the long press
                // is consumed even when no event is sent.
                secondLabel.setOnLongClickListener {
                    val text = (it as? TextView)?.text?.toString()
                    if (text != null && (item as OfferCommentItem?)?.comment != null) {
                        listener.onItemEvent(OnCommentLongClick(text))
                    }
                    true
                }

                button.setOnClickListener {
                    (item as OfferCommentItem?)?.let {
                        listener.onItemEvent(OnCommentDetailsClick(it.comment.id))
                    }
                }
            }

            binding.footer.apply {
                // Each action returns early when no comment item is bound, so no event carries a
                // missing id.
                actionsView.setOnClickListener(object : CommentActionsView.ActionListener {
                    override fun onLike() {
                        val comment = (item as OfferCommentItem?)?.comment ?: return
                        listener.onItemEvent(OnCommentLikeClick(comment.id))
                    }

                    override fun onReply() {
                        val comment = (item as OfferCommentItem?)?.comment ?: return
                        listener.onItemEvent(OnCommentAnswerClick(comment.id))
                    }

                    override fun onDislike() {
                        val comment = (item as OfferCommentItem?)?.comment ?: return
                        listener.onItemEvent(OnCommentDislikeClick(comment.id))
                    }

                    override fun onShare() {
                        val comment = (item as OfferCommentItem?)?.comment ?: return
                        listener.onItemEvent(OnShareCommentClick(comment.id))
                    }
                })

                // The current state is taken from the replies list's visibility, not from
                // isRepliesExpanded. Each branch updates the item flag, the button label, the list
                // and then sends the new state.
                bShowReplies.setOnDebouncedClickListener {
                    val comment = (item as OfferCommentItem?)?.comment ?: return@setOnDebouncedClickListener
                    if (rvReplies.visibility != View.GONE) {
                        (item as OfferCommentItem?)?.isRepliesExpanded = false
                        // On collapse the label goes back to the count form; for example, 3
                        // replies picks the plural string for 3 with 3 filled in.
                        bShowReplies.text = resources.getQuantityString(
                            R.plurals.comment_show_replies,
                            comment.replies.size,
                            comment.replies.size,
                        )
                        rvReplies.collapse()
                        listener.onItemEvent(OnExpandRepliesClick(comment.id, false))
                    } else {
                        (item as OfferCommentItem?)?.isRepliesExpanded = true
                        bShowReplies.text = resources.getString(R.string.comment_hide_replies)
                        rvReplies.expand()
                        listener.onItemEvent(OnExpandRepliesClick(comment.id, true))
                    }
                }

                // In detailed mode this view holds the comment text, so it gets the same link
                // handling and long-press event as secondLabel in the header.
                dislikesText.setOnTouchListener(ClickableSpanTouchListener())
                dislikesText.movementMethod = LinkMovementMethod.getInstance()
                dislikesText.setOnLongClickListener {
                    val text = (it as? TextView)?.text?.toString()
                    if (text != null && (item as OfferCommentItem?)?.comment != null) {
                        listener.onItemEvent(OnCommentLongClick(text))
                    }
                    true
                }
                // The replies adapter is created once per holder and reused for every comment
                // bound to it; bindComment swaps only its list.
                rvReplies.apply {
                    layoutManager = LinearLayoutManager(context)
                    adapter = ReplyItemsAdapter(object : ReplyItemsAdapter.ReplyListener {
                        override fun onLinkClick(url: String) {
                            listener.onItemEvent(OnLinkClick(url))
                        }

                        override fun onTextLongClick(text: String) {
                            listener.onItemEvent(OnCommentLongClick(text))
                        }
                    })
                }

                rvAttachments.apply {
                    // Fixed size tells RecyclerView that changes to the list's contents do not
                    // change its own size.
                    setHasFixedSize(true)
                    layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    adapter = AttachmentsAdapter(object : AttachmentsAdapter.OnAttachmentClickListener {
                        override fun onAttachmentClick(position: Int, attachment: Attachment) {
                            // The position is the index in the combined images-plus-videos list
                            // submitted in bindComment.
                            val comment = (item as OfferCommentItem?)?.comment ?: return
                            listener.onItemEvent(OnCommentAttachmentClick(comment.id, position, attachment))
                        }
                    })
                }
            }
        }

        /**
         * These casts hold because init sets both adapters before any bind.
         */
        private fun getAttachmentsAdapter() = binding.footer.rvAttachments.adapter as AttachmentsAdapter

        private fun getRepliesAdapter() = binding.footer.rvReplies.adapter as ReplyItemsAdapter

        /**
         * The body is always filled; after that, exactly one of header and footer is shown, chosen
         * by isDetailed.
         */
        fun bindComment(item: OfferCommentItem) = with(binding) {
            val comment = item.comment
            body.apply {
                loadableImage.loadImageForSize(item.offer.image, PhotoSize.SMALL)
                subtitle.text = item.offer.title
                // The menu icon is visible exactly when the popup would get at least one item, so
                // it never opens an empty menu.
                ivMenu.isVisible = item.comment.allowDelete || !item.comment.href.isNullOrEmpty()
                val size = context.resources.getDimensionPixelSize(ua.com.eldera.shop.R.dimen.chip_image_width)
                tvBonusCharged.setDrawableWithSize(R.drawable.ic_loyalty_colored, size)
                // A null bonus counts as 0 and hides the line; for example, 10 shows the charged
                // label, a bold 10, then the bonus-points label.
                val bonusCharged = comment.bonusCharged ?: 0
                tvBonusCharged.isVisible = bonusCharged > 0
                tvBonusCharged.text = SpannedTextBuilder()
                    .appendString(context.getString(R.string.comment_bonus_charged))
                    .appendSpace()
                    .pushSpan(StyleSpan(Typeface.BOLD))
                    .appendCharSequence(formatPositiveAmount(bonusCharged, context))
                    .popSpan()
                    .appendSpace()
                    .appendString(context.getString(R.string.product_card_get_bonus_points))
                    .build()
            }

            header.root.isVisible = !item.isDetailed
            footer.root.isVisible = item.isDetailed
            if (item.isDetailed) {
                footer.apply {
                    likesText.text = comment.userTitle
                    ratingText.text = formatDate(comment.created)
                    val relations = comment.relations
                    relationsView.isVisible = relations.isNotEmpty()
                    relationsView.setRelations(relations)

                    tvBuyersComment.isVisible = comment.fromCustomer
                    val rating = comment.mark
                    // A mark of 0 or less hides the rating bar, and the rating is set only when it
                    // will be shown.
                    rbRating.isVisible = rating > 0
                    if (rating > 0) rbRating.rating = rating.toFloat()
                    // Link taps inside the comment text go out as OnLinkClick; if the built text
                    // is empty, the view is hidden.
                    val linkedCommentText =
                        context.buildLinkedText(comment.text, comment.positive, comment.negative) {
                            listener.onItemEvent(OnLinkClick(it))
                        }
                    dislikesText.isVisible = linkedCommentText.isNotEmpty()
                    dislikesText.text = linkedCommentText
                    llSolved.isVisible = comment.isSolved

                    // Images come first, then videos, and both are wrapped as ImageAttachmentItem,
                    // so attachment positions count images before videos.
                    val images = comment.images + comment.videos
                    val imagesList: List<AttachmentListItem.ImageAttachmentItem> =
                        images.map { AttachmentListItem.ImageAttachmentItem(it) }
                    rvAttachments.isVisible = imagesList.isNotEmpty()
                    getAttachmentsAdapter().submitList(imagesList)
                    actionsView.bindComment(comment)

                    // The list is submitted even when empty, so a recycled holder does not keep
                    // the previous comment's replies.
                    val replies: List<ReplyItem> = comment.replies.map { ReplyItem(it) }
                    vShowRepliesDivider.isVisible = replies.isNotEmpty()
                    bShowReplies.isVisible = replies.isNotEmpty()
                    getRepliesAdapter().submitList(replies)
                    if (replies.isNotEmpty()) {
                        // For example, an expanded item shows the hide-replies text, while a
                        // collapsed one with 2 replies shows the plural form for 2.
                        bShowReplies.text = if (item.isRepliesExpanded) {
                            resources.getText(R.string.comment_hide_replies)
                        } else {
                            resources.getQuantityString(R.plurals.comment_show_replies, replies.size, replies.size)
                        }
                    }
                    // Brings the list's visibility in line with the item flag on rebind, changing
                    // it only when the two differ, since the holder may last have shown another
                    // comment.
                    if (item.isRepliesExpanded && rvReplies.visibility == View.GONE) rvReplies.isVisible = true
                    if (!item.isRepliesExpanded && rvReplies.isVisible) rvReplies.isVisible = false
                }
            } else {
                header.apply {
                    fourthLabel.text = comment.userTitle
                    val linkedCommentText =
                        context.buildLinkedText(comment.text, comment.positive, comment.negative) {
                            listener.onItemEvent(OnLinkClick(it))
                        }
                    secondLabel.isVisible = linkedCommentText.isNotEmpty()
                    secondLabel.text = linkedCommentText
                    // Keeps its space in the layout when there are no replies
                    tvReplies.visibility = if (comment.repliesCount > 0) View.VISIBLE else View.INVISIBLE
                    // The count is written even when the view is invisible; it is hidden only for
                    // zero replies.
                    tvReplies.text = comment.repliesCount.toString()
                }
            }
        }
    }

    /**
     * The events are data classes, so they compare by their values; each carries only the ids or
     * values the listener needs to act.
     */
    data class OnCommentTypeClick(val typeId: Int) : ItemsListAdapter.ListEvent
    data class OnOfferClick(val offer: Offer) : ItemsListAdapter.ListEvent
    data class OnCommentDetailsClick(val commentId: Int) : ItemsListAdapter.ListEvent
    data class OnCommentAnswerClick(val commentId: Int) : ItemsListAdapter.ListEvent
    data class OnCommentLikeClick(val commentId: Int) : ItemsListAdapter.ListEvent
    data class OnCommentDislikeClick(val commentId: Int) : ItemsListAdapter.ListEvent
    data class OnCommentComplaintClick(val commentId: Int) : ItemsListAdapter.ListEvent
    data class OnExpandRepliesClick(val commentId: Int, val expand: Boolean) : ItemsListAdapter.ListEvent
    data class OnLeaveCommentClick(val offerId: Int) : ItemsListAdapter.ListEvent
    data class OnCommentAttachmentClick(val commentId: Int, val attachmentPosition: Int, val attachment: Attachment) :
        ItemsListAdapter.ListEvent

    data class OnLinkClick(val url: String) : ItemsListAdapter.ListEvent
    data class OnCommentLongClick(val commentText: String) : ItemsListAdapter.ListEvent
    data class OnShareCommentClick(val commentId: Int) : ItemsListAdapter.ListEvent
    data class OnDeleteCommentClick(val commentId: Int) : ItemsListAdapter.ListEvent
}
