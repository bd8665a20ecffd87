/*
 * Turns a list of items into three kinds of rows: a chip row for choosing a comment type, an offer
 * header, and a comment card that is either compact or expanded. The view type doubles as the
 * layout resource. onCreateViewHolder uses it to pick the holder, and onBindViewHolder picks the
 * bind method from the item's class. Each holder sets its click listeners once in init and reads
 * the holder's current item only when a click happens, so a recycled holder reports the item it
 * shows now. Holders write selectedTypeId and isRepliesExpanded back onto the items, and later
 * binds read them to restore the chip selection and the replies section.
 */
package ua.com.eldera.shop.ui.comments.tab_offer_comments

import app.ui.listeners.ClickableSpanTouchListener as TextTouchListener
import databinding.CommentItemBinding
import databinding.CommentTypeSelectorBinding
import databinding.OfferItemBinding

import android.graphics.Typeface
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.core.view.children
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.chip.Chip

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.offer.tabcomments.AttachmentItems
import ua.com.eldera.shop.ui.offer.tabcomments.AttachmentItemsAdapter
import ua.com.eldera.shop.ui.offer.tabcomments.ReplyItem
import ua.com.eldera.shop.ui.offer.tabcomments.ReplyItemsAdapter
import app.ui.views.PopupMenuHolder
import ua.com.eldera.shop.utils.SpannableBuilder
import ua.com.eldera.shop.ui.util.ext.applyFont
import ua.com.eldera.shop.ui.util.ext.animateHide
import ua.com.eldera.shop.ui.util.ext.animateShow
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.inflate
import app.ui.ext.resources
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.utils.exts.view.setDrawable
import ua.com.eldera.shop.ui.view.CommentActionsView
import ua.com.eldera.shop.util.ext.dpToPx
import ua.com.eldera.shop.util.ext.formatComment
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.util.ext.getColorStateListCompat

/**
 * Binds three row kinds, a comment type selector, an offer header and a comment card, and reports
 * every user action to the listener as a ListEvent value instead of handling it here.
 */
class OfferCommentItemsAdapter(
    private val listener: ItemsListAdapter.ItemListener
) : ItemsListAdapter() {

    /**
     * The inflated layout and the holder class come from the same viewType value. Any value other
     * than the three listed layouts is handed to the base class's onCreateViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = parent.inflate(viewType)

        // A new layout needs a branch here and a matching branch in onBindViewHolder. Without it,
        // the base class builds the holder and the casts below can fail.
        return when (viewType) {
            R.layout.comment_type_selector -> CommentTypeSelector(view)
            R.layout.offer_item -> OfferViewHolder(view)
            R.layout.comment_item -> OfferCommentViewHolder(view)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * Each cast assumes the holder was created for the same item class, which holds while the view
     * type follows the item. Items of any other class get no binding here.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is CommentTypeItem -> (holder as CommentTypeSelector).bindType(item)
            is OfferItem -> (holder as OfferViewHolder).bindOffer(item)
            is CommentItem -> (holder as OfferCommentViewHolder).bindComment(item)
        }
    }

    /**
     * Chips are built once per holder, not on every bind, so binding only restyles the existing
     * chips.
     */
    inner class CommentTypeSelector(viewItemView: View) : InnerItemViewHolder(viewItemView) {
        private val binding = CommentTypeSelectorBinding.bind(itemView)
        init {
            with(binding.cgCommentTypes) {
                // Clears any children the layout already had, so the chip group holds only the
                // generated chips and their ids match type ids.
                removeAllViews()
                OfferCommentType.all.forEach { type ->
                    addView(createChip(type).apply {
                        setDebouncedClickListener {
                            // Restyles at once, stores the choice on the bound item so a later
                            // bindType restores it, and only then reports the click. The id here
                            // is the chip's view id, which createChip set to the type id.
                            selectType(id)
                            (item as CommentTypeItem?)?.selectedTypeId = id
                            listener.onItemClick(OnCommentTypeClick(id))
                        }
                    })
                }
            }
        }

        /**
         * Every Chip child is restyled and other children are skipped. If no chip has the given
         * id, every chip shows as unselected.
         */
        private fun selectType(id: Int) {
            binding.cgCommentTypes.children.forEach { child ->
                if (child is Chip) {
                    styleChip(child, child.id == id)
                }
            }
        }

        private fun createChip(type: OfferCommentType): Chip {
            return Chip(context).apply {
                // Setting the view id to the type id lets the click listener and selectType use
                // the view id as the type id, with no separate lookup.
                this.id = type.id

                applyFont()

                text = type.title

                // getDimension already returns pixels, so the size is applied in PX units to avoid
                // scaling it a second time.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_14))
                // Without the extra minimum touch padding, the chip's height follows the minHeight
                // set below.
                setEnsureMinTouchTargetSize(false)
                setChipStartPaddingResource(R.dimen.chip_padding)
                setChipEndPaddingResource(R.dimen.chip_padding)
                minHeight = resources.getDimension(R.dimen.chips_height).toInt()
                gravity = Gravity.CENTER_VERTICAL
            }
        }

        /**
         * A selected chip gets primary-colored text, a 1 dp primary stroke and a light primary
         * background. An unselected chip gets muted text and a grey background with a zero-width
         * stroke, so its stroke color never shows.
         */
        private fun styleChip(chip: Chip, isSelected: Boolean) {
            if (isSelected) {
                chip.apply {
                    setTextColor(this@CommentTypeSelector.context.getColorCompat(R.color.colorPrimary))
                    chipStrokeColor = this@CommentTypeSelector.context.getColorStateListCompat(R.color.colorPrimary)
                    chipStrokeWidth = dpToPx(1)
                    chipBackgroundColor = this@CommentTypeSelector.context.getColorStateListCompat(R.color.colorPrimary10)
                }
            } else {
                chip.apply {
                    setTextColor(this@CommentTypeSelector.context.getColorCompat(R.color.colorText65))
                    chipStrokeColor = this@CommentTypeSelector.context.getColorStateListCompat(R.color.colorGrey0)
                    chipStrokeWidth = 0f
                    chipBackgroundColor = this@CommentTypeSelector.context.getColorStateListCompat(R.color.colorGrey0)
                }
            }
        }

        /**
         * Binding only moves the highlight to the stored selectedTypeId. The chip set itself never
         * changes after init.
         */
        fun bindType(item: CommentTypeItem) {
            selectType(item.selectedTypeId)
        }
    }

    /**
     * typeId is the id of the chip that was tapped, which is the matching OfferCommentType id.
     */
    data class OnCommentTypeClick(val typeId: Int): ItemsListAdapter.ListEvent

    inner class OfferViewHolder(
        itemView: View
    ) : InnerItemViewHolder(itemView) {
        private val binding = OfferItemBinding.bind(itemView)

        init {
            with(binding) {
                // The offer is read when the click happens. A click before any bind sends nothing,
                // because item is null.
                offerInfo.root.setOnClickListener {
                    (item as OfferItem?)?.offer?.let {
                        listener.onItemClick(OnOfferClick(it))
                    }
                }

                leaveComment.setOnClickListener {
                    (item as OfferItem?)?.let {
                        // Carries only the offer id, unlike the header click, which sends the
                        // whole Offer.
                        listener.onItemClick(OnLeaveCommentClick(it.offer.id))
                    }
                }
            }
        }

        fun bindOffer(item: OfferItem) {
            with(binding.offerInfo){
                val offer = item.offer

                // The row shows the offer's small image and title, plus a bonus line when a bonus
                // applies.
                image.setImage(offer.image, PhotoSize.SMALL)
                title.setText(offer.title)

                val drawableSize = context.resources.getDimensionPixelSize(R.dimen.icon_24)
                tvBonus.setDrawable(
                    R.drawable.ic_bonus_to_comment_wrapper,
                    drawableSize
                )

                // The bonus is zero unless loyalty data exists, item.isBonusEnabled is true and
                // commentBonus is set. With commentBonus 15 and the flag on, the result is 15.
                // With the flag off, or commentBonus null, it is 0.
                val bonusCharged = offer.programLoyalty?.let { programLoyalty ->
                    if (item.isBonusEnabled) programLoyalty.commentBonus ?: 0 else 0
                } ?: 0
                // The row is hidden when the bonus is 0, but its text below is still built.
                tvBonus.isVisible = bonusCharged > 0

                val bonuses = context.getString(R.string.bonuses)
                val bonusText = SpannableBuilder()
                    .span(ForegroundColorSpan(context.getColorCompat(R.color.colorAccentDark)))
                    .appendPrice(bonusCharged.formatPrice(context))
                    .space()
                    .bold()
                    .append(bonuses)
                    .build()

                tvBonus.text = bonusText
            }
        }
    }

    data class OnOfferClick(val offer: Offer): ItemsListAdapter.ListEvent
    data class OnLeaveCommentClick(val offerId: Int): ItemsListAdapter.ListEvent

    inner class OfferCommentViewHolder(
        itemView: View
    ) : InnerItemViewHolder(itemView) {
        private val binding = CommentItemBinding.bind(itemView)
        /**
         * Both getters read the adapter from the RecyclerView each time. The casts depend on init
         * having installed these adapter classes, and only bindComment uses them.
         */
        private val attachmentAdapter get() = binding.expandedComment.rvAttachments.adapter as AttachmentItemsAdapter
        private val replyAdapter get() = binding.expandedComment.rvReplies.adapter as ReplyItemsAdapter

        private val clickHandler = PopupMenuHolder()

        init {
            with(binding.offerInfo) {
                root.setOnClickListener {
                    (item as CommentItem?)?.offer?.let {
                        listener.onItemClick(OnOfferClick(it))
                    }
                }

                // The menu is built on each tap from the current comment, so its entries always
                // follow the latest bind.
                ivMenu.setOnClickListener {
                    (item as CommentItem?)?.let { item ->
                        clickHandler.showPopup {
                            val popupMenu = PopupMenu(context, it)

                            // Share is added only when href is present and not empty. This is the
                            // same rule that ivMenu's visibility uses in bindComment.
                            item.comment.href?.let {
                                if (it.isNotEmpty()) {
                                    // The string resource id doubles as the menu item id, so the
                                    // click listener dispatches on the same constant. Order 0 puts
                                    // Share above Delete, which has order 1.
                                    popupMenu.menu.add(Menu.NONE, R.string.action_share, 0, R.string.action_share)
                                }
                            }

                            if (item.comment.allowDelete) {
                                popupMenu.menu.add(Menu.NONE, R.string.action_delete, 1, R.string.action_delete)
                            }

                            popupMenu.setOnMenuItemClickListener { menuItem ->
                                when (menuItem.itemId) {
                                    R.string.action_delete -> listener.onItemClick(OnDeleteCommentClick(item.comment.id))
                                    R.string.action_share -> listener.onItemClick(OnShareCommentClick(item.comment.id))
                                    else -> return@setOnMenuItemClickListener false
                                }

                                true
                            }

                            return@showPopup popupMenu
                        }
                    }
                }
            }

            binding.compactComment.apply {
                text.setOnTouchListener(TextTouchListener())
                // With LinkMovementMethod, clickable spans in the text from formatComment react to
                // taps.
                text.movementMethod = LinkMovementMethod.getInstance()

                // The long press is always consumed, even when no event is sent. The event carries
                // the displayed text rather than the comment id.
                text.setOnLongClickListener {
                    (it as? TextView)?.text?.let { text ->
                        if ((item as CommentItem?)?.comment != null) {
                            listener.onItemClick(OnCommentLongClick(text.toString()))
                        }
                    }

                    true
                }

                details.setOnClickListener {
                    (item as CommentItem?)?.let {
                        listener.onItemClick(OnCommentDetailsClick(it.comment.id))
                    }
                }
            }

            binding.expandedComment.apply {
                // Each action sends the current comment's id. Nothing is sent while no comment
                // item is bound.
                actions.setOnClickListener(object : CommentActionsView.CommentActionsListener {
                    override fun onLikeClick() {
                        (item as CommentItem?)?.comment?.let {
                            listener.onItemClick(OnCommentLikeClick(it.id))
                        }
                    }

                    override fun onAnswerClick() {
                        (item as CommentItem?)?.comment?.let {
                            listener.onItemClick(OnCommentAnswerClick(it.id))
                        }
                    }

                    override fun onDislikeClick() {
                        (item as CommentItem?)?.comment?.let {
                            listener.onItemClick(OnCommentDislikeClick(it.id))
                        }
                    }

                    override fun onComplaintClick() {
                        (item as CommentItem?)?.comment?.let {
                            listener.onItemClick(OnCommentComplaintClick(it.id))
                        }
                    }
                })

                // Whether to open or close is decided from the list's current visibility, not from
                // the item flag. The flag is then updated so the next bind restores the same
                // state.
                bShowReplies.setDebouncedClickListener {
                    (item as CommentItem?)?.comment?.let {
                        if (rvReplies.visibility == View.GONE) {
                            bShowReplies.text = resources.getString(R.string.hide_replies)
                            rvReplies.animateShow()

                            (item as CommentItem?)?.isRepliesExpanded = true
                            listener.onItemClick(OnExpandRepliesClick(it.id, true))
                        } else {
                            (item as CommentItem?)?.let { item ->
                                val repliesCount = item.comment.replies.size
                                // The collapsed label counts replies on the item. With 3 replies,
                                // the show_replies plural is used with quantity 3, and 3 also
                                // fills its placeholder.
                                bShowReplies.text =
                                    resources.getQuantityString(R.plurals.show_replies, repliesCount, repliesCount)
                                rvReplies.animateHide()

                                item.isRepliesExpanded = false

                                listener.onItemClick(OnExpandRepliesClick(it.id, false))
                            }
                        }
                    }
                }

                text.setOnTouchListener(TextTouchListener())
                text.movementMethod = LinkMovementMethod.getInstance()
                text.setOnLongClickListener {
                    (it as? TextView)?.text?.let { text ->
                        if ((item as CommentItem?)?.comment != null) {
                            listener.onItemClick(OnCommentLongClick(text.toString()))
                        }
                    }

                    true
                }

                // Replies are laid out vertically, and their link clicks and long presses go out
                // as the same events as the comment's own.
                rvReplies.layoutManager = LinearLayoutManager(context)
                rvReplies.adapter = ReplyItemsAdapter(object : ReplyItemsAdapter.ReplyListener {
                    override fun onLinkClick(url: String) {
                        listener.onItemClick(OnLinkClick(url))
                    }

                    override fun onReplyLongClick(reply: String) {
                        listener.onItemClick(OnCommentLongClick(reply))
                    }
                })

                rvAttachments.setHasFixedSize(true)
                // Attachments scroll horizontally. Fixed size tells the RecyclerView that changes
                // to its contents do not change its own size.
                rvAttachments.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                rvAttachments.adapter = AttachmentItemsAdapter(object : AttachmentItemsAdapter.OnAttachmentClickListener {
                    // position is the attachment's index in the list built in bindComment, where
                    // images come before videos.
                    override fun onAttachmentClick(position: Int, attachment: Attachment) {
                        (item as CommentItem?)?.comment?.let {
                            listener.onItemClick(
                                OnCommentAttachmentClick(it.id, position, attachment)
                            )
                        }
                    }
                })
            }
        }

        /**
         * Binds the shared header and bonus line first. Then, depending on item.isExpanded, it
         * fills either the expanded card or the compact card.
         */
        fun bindComment(item: CommentItem) {
            val comment = item.comment
            val offer = item.offer

            with(binding) {
                offerInfo.apply {
                    image.setImage(offer.image, PhotoSize.SMALL)
                    title.setText(offer.title)

                    // The menu icon is shown only when the popup will have at least one entry,
                    // Delete or Share.
                    ivMenu.isVisible = comment.allowDelete || comment.href.isNullOrEmpty().not()
                }

                val drawableSize = context.resources.getDimensionPixelSize(R.dimen.icon_24)
                tvBonusCharged.setDrawable(R.drawable.ic_bonus_to_comment_wrapper, drawableSize)
                // A missing bonusCharged counts as 0 and hides the line. The spanned text is built
                // either way.
                val bonusValue = comment.bonusCharged ?: 0
                tvBonusCharged.isVisible = bonusValue > 0

                tvBonusCharged.text = SpannableBuilder()
                    .append(context.getString(R.string.you_got))
                    .bold()
                    .span(StyleSpan(Typeface.BOLD))
                    .appendPrice(bonusValue.formatPrice(context))
                    .space()
                    .bold()
                    .append(context.getString(R.string.bonuses))
                    .build()

                // Exactly one of the two cards is visible. Only the visible one is filled below,
                // so the hidden one keeps older content.
                compactComment.root.isVisible = item.isExpanded.not()
                expandedComment.root.isVisible = item.isExpanded

                if (item.isExpanded) {
                    expandedComment.apply {
                        userName.setText(comment.userTitle)

                        date.setText(comment.created.formatDate())

                        val relations = comment.relations
                        this.relations.isVisible = relations.isNotEmpty()
                        this.relations.setRelations(relations)

                        tvBuyersComment.isVisible = comment.fromCustomer

                        val mark = comment.mark
                        // A mark of 0 or less hides the rating bar and leaves its previous rating
                        // unchanged.
                        rbRating.isVisible = mark > 0
                        if (mark > 0) rbRating.rating = mark.toFloat()

                        // Link taps inside the formatted text are sent as OnLinkClick with the
                        // tapped link.
                        val commentText = context.formatComment(comment.text, comment.positive, comment.negative) {
                            listener.onItemClick(OnLinkClick(it))
                        }

                        with(text) {
                            isVisible = commentText.isNotEmpty()
                            text = commentText
                        }
                        llSolved.isVisible = comment.isSolved

                        // Images come first, then videos, so attachment positions reported by
                        // clicks index into this combined order.
                        val attachmentItems = comment.images.plus(comment.videos).map {
                            AttachmentItems.AttachmentItem(it)
                        }
                        rvAttachments.isVisible = attachmentItems.isNotEmpty()
                        attachmentAdapter.submitList(attachmentItems)

                        actions.setComment(comment)

                        val replies = comment.replies.map { ReplyItem(it) }
                        vShowRepliesDivider.isVisible = replies.isNotEmpty()
                        bShowReplies.isVisible = replies.isNotEmpty()

                        replyAdapter.submitList(replies)

                        // The label comes from the item flag, not from the list's visibility. With
                        // 2 replies collapsed, it is the show_replies plural for 2.
                        if (replies.isNotEmpty()) {
                            if (item.isRepliesExpanded) {
                                bShowReplies.setText(R.string.hide_replies)
                            } else {
                                bShowReplies.text = context.resources.getQuantityString(R.plurals.show_replies, replies.size, replies.size)
                            }
                        }

                        when {
                            // A recycled holder may keep the reply list's visibility from another
                            // comment. These branches snap it to the item flag without animation,
                            // and change it only when the two disagree.
                            item.isRepliesExpanded && expandedComment.rvReplies.visibility == View.GONE -> {
                                expandedComment.rvReplies.isVisible = true
                            }

                            !item.isRepliesExpanded && expandedComment.rvReplies.isVisible -> {
                                expandedComment.rvReplies.isGone = true
                            }
                        }
                    }
                } else {
                    compactComment.apply {
                        userName.setText(comment.userTitle)

                        val commentText = context.formatComment(comment.text, comment.positive, comment.negative) {
                            listener.onItemClick(OnLinkClick(it))
                        }

                        with(text) {
                            isVisible = commentText.isNotEmpty()
                            text = commentText
                        }

                        tvReplies.apply {
                            // isInvisible keeps the view's space when the count is 0 or negative.
                            // The text is set either way.
                            isInvisible = comment.repliesCount <= 0
                            text = comment.repliesCount.toString()
                        }
                    }
                }
            }
        }
    }

    /**
     * Each of these events carries the id of the comment whose action was used.
     */
    data class OnCommentLikeClick(val commentId: Int): ItemsListAdapter.ListEvent
    data class OnCommentAnswerClick(val commentId: Int): ItemsListAdapter.ListEvent
    data class OnCommentDislikeClick(val commentId: Int): ItemsListAdapter.ListEvent
    data class OnCommentComplaintClick(val commentId: Int): ItemsListAdapter.ListEvent
    /**
     * expand is true when the replies were just shown and false when they were hidden.
     */
    data class OnExpandRepliesClick(val commentId: Int, val expand: Boolean): ItemsListAdapter.ListEvent
    /**
     * attachmentPosition indexes the combined images-then-videos list.
     */
    data class OnCommentAttachmentClick(val commentId: Int, val attachmentPosition: Int, val attachment: Attachment): ItemsListAdapter.ListEvent
    /**
     * Carries the pressed text itself, either the whole comment text or a reply's text, rather
     * than an id.
     */
    data class OnCommentLongClick(val commentText: String): ItemsListAdapter.ListEvent
    data class OnDeleteCommentClick(val commentId: Int): ItemsListAdapter.ListEvent
    data class OnShareCommentClick(val commentId: Int): ItemsListAdapter.ListEvent
    data class OnLinkClick(val url: String): ItemsListAdapter.ListEvent
    data class OnCommentDetailsClick(val commentId: Int): ItemsListAdapter.ListEvent
}
