/*
 * Shows a product's comment feed in a RecyclerView. Each view type is a layout resource id:
 * onCreateViewHolder inflates it and picks the matching holder, and onBindViewHolder matches the
 * item's subtype and casts the holder to fill it. All holders are inner classes, so they send
 * clicks, copies, votes and link taps to the one CommentActionListener given to the constructor.
 * onViewRecycled clears the relation views that bindComment appends, so a reused comment row does
 * not keep an older comment's relations.
 */
package ua.com.eldera.shop.screen.offer.tabcomments

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.card.MaterialCardView
import com.google.android.material.chip.ChipGroup
import com.google.android.material.textview.MaterialTextView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.model.dto.Comment
import ua.com.eldera.shop.screen.offer.tabcomments.CommentListItem.AttachmentsItem
import ua.com.eldera.shop.screen.offer.tabcomments.CommentListItem.BonusItem
import ua.com.eldera.shop.screen.offer.tabcomments.CommentListItem.CommentItem
import ua.com.eldera.shop.screen.offer.tabcomments.CommentListItem.TabAllBonusItem
import ua.com.eldera.shop.screen.offer.tabcomments.CommentListItem.TabAllCommentItem
import ua.com.eldera.shop.ui.adapter.itemnew.ItemViewHolder
import ua.com.eldera.shop.ui.adapter.itemnew.ItemsListAdapter
import ua.com.eldera.shop.ui.widget.CommentActionsView
import ua.com.eldera.shop.ui.view.LoadableImageView
import ua.com.eldera.shop.ui.widget.RatingBarSvg
import ua.com.eldera.shop.utils.ConsumeTouchListener
import ua.com.eldera.shop.utils.SpannableBuilder
import ua.com.eldera.shop.utils.exts.colorInt
import ua.com.eldera.shop.utils.exts.formatBonus
import ua.com.eldera.shop.util.ext.formatComment
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.parseHtml
import ua.com.eldera.shop.utils.exts.screenWidth
import ua.com.eldera.shop.ui.util.ext.unknownViewType
import ua.com.eldera.shop.utils.exts.view.hideView
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.setDelayedClickListener
import ua.com.eldera.shop.utils.exts.view.showView
import ua.com.eldera.shop.utils.exts.view.viewContext
import ua.com.eldera.shop.utils.exts.view.viewResources

/**
 * Adapter over CommentListItem subtypes; every holder reaches the constructor's listener through
 * the inner-class link, so one listener serves all rows.
 */
class CommentItemsAdapter(private val listener: CommentActionListener) : ItemsListAdapter() {
    /**
     * Every method has an empty default body, so an implementer overrides only the events it
     * handles and the rest are dropped silently.
     */
    interface CommentActionListener {
        fun onAttachmentClick(position: Int, attachment: Attachment) {}
        fun onBonusClick() {}
        fun onPhotoClick(attachmentId: Int) {}
        fun onMoreAttachmentsClick() {}
        fun onTabCommentClick(position: Int) {}
        fun onAllBonusesClick() {}
        fun onCopyComment(comment: String) {}
        fun onLinkClick(url: String) {}
        fun onCommentReply(commentId: Int) {}
        fun onComplaintClick(commentId: Int) {}
        fun onVote(commentId: Int, vote: String) {}
    }

    /**
     * Each cast assumes onCreateViewHolder built the holder for this item's layout id; a mismatch
     * throws ClassCastException. The when has no else branch, so an item of any other subtype is
     * left unbound.
     */
    override fun onBindViewHolder(holder: ItemViewHolder<*>, position: Int) {
        when (val listItem = getItem(position)) {
            is CommentItem -> (holder as CommentViewHolder).bindComment(listItem.comment)
            is AttachmentsItem -> (holder as CommentsAttachmentsViewHolder).bindAttachments(listItem.attachments, listItem.loadedCount)
            is BonusItem -> (holder as CommentBonusViewHolder).bindBonus(listItem.points)
            is TabAllBonusItem -> (holder as TabAllCommentBonusViewHolder).bindBonus(listItem.points)
            is TabAllCommentItem -> (holder as TabAllCommentViewHolder).bindComment(listItem)
        }
    }

    /**
     * The layout is inflated before the id is checked, and an id not listed here is passed to
     * unknownViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<*> {
        val view = parent.inflate(viewType)

        return when (viewType) {
            R.layout.item_comment -> CommentViewHolder(view)
            R.layout.item_comments_attachments -> CommentsAttachmentsViewHolder(view)
            R.layout.item_comments_bonus_for_comment -> CommentBonusViewHolder(view)
            R.layout.item_tab_all_bonus_for_comment -> TabAllCommentBonusViewHolder(view)
            R.layout.item_tab_all_comment -> TabAllCommentViewHolder(view)
            else -> unknownViewType(viewType)
        }
    }

    /**
     * bindComment only appends relation views and never removes them, so a recycled comment holder
     * is cleared here before it can be reused for another comment.
     */
    override fun onViewRecycled(holder: ItemViewHolder<*>) {
        super.onViewRecycled(holder)

        if (holder is CommentViewHolder) {
            holder.clearRelations()
        }
    }

    /**
     * Draws one row of fixed-size square previews built in code, not a nested list, with a
     * trailing "more" card when not all attachments fit.
     */
    inner class CommentsAttachmentsViewHolder(itemView: View) : InnerItemViewHolder<AttachmentsItem>(itemView) {

        private val attachmentsLayout: LinearLayout = itemView.findViewById(ViewIds.attachmentsLayout)
        private val loadingView: LinearLayout = itemView.findViewById(ViewIds.attachmentsLoading)

        /**
         * Only -1 is checked in loadedCount: it shows the loading view and makes the row
         * invisible, which keeps its space in the layout. Any other value rebuilds the previews
         * from attachments.
         */
        fun bindAttachments(attachments: List<Attachment>, loadedCount: Int) {
            if (loadedCount == -1) {
                attachmentsLayout.isInvisible = true
                loadingView.isVisible = true
            } else {
                attachmentsLayout.isInvisible = false
                loadingView.isVisible = false
                // Previews are recreated on every bind, so old cards are removed first to avoid
                // stacking them.
                attachmentsLayout.removeAllViews()
                var spaceSize = viewResources.getDimensionPixelOffset(R.dimen.dp_4)
                // This cast requires the attachments row to sit inside a FrameLayout; its left and
                // right margins are taken off the usable width.
                val lParams = attachmentsLayout.layoutParams as FrameLayout.LayoutParams
                val startMargin = lParams.leftMargin
                val endMargin = lParams.rightMargin
                val screenWidth = screenWidth(viewContext) - startMargin - endMargin
                val matrixW = viewResources.getDimensionPixelOffset(R.dimen.comment_photo_height)
                // Spread the previews over the full width; when not all fit, the last slot holds the "more" card
                var spanCount = screenWidth / (matrixW + spaceSize)
                // Example: width 1000, square 200, gap 10 gives 1000 / 210 = 4 slots. With 4 or
                // more attachments the gap widens to (1000 - 800) / 3 = 66 so the row fills the
                // width. With more than 4, one slot is given to the "more" card and 3 previews are
                // shown. With fewer attachments than slots, the gap stays at dp_4.
                if (spanCount <= attachments.size) spaceSize = (screenWidth - spanCount * matrixW) / (spanCount - 1)
                if (spanCount < attachments.size) spanCount--
                val layoutParams = LinearLayout.LayoutParams(matrixW, matrixW)
                // One LayoutParams object is shared by every card and the "more" card, so all of
                // them get the same size and the same right-hand gap.
                layoutParams.setMargins(0, 0, spaceSize, 0)
                // take stops at spanCount, so only as many previews are built as there are slots,
                // even for a long list.
                for (attachment in attachments.take(spanCount)) {
                    val imageView = LoadableImageView(viewContext).apply {
                        scaleType = ImageView.ScaleType.CENTER_CROP
                    }
                    val card = MaterialCardView(viewContext).apply {
                        cardElevation = 0f
                        radius = viewResources.getDimension(R.dimen.dp_8)
                        // The click passes the attachment's id, not its index in the row.
                        setDelayedClickListener { listener.onPhotoClick(attachment.id) }
                    }
                    card.addView(imageView)
                    attachmentsLayout.addView(card, layoutParams)
                    // An attachment that is neither an image nor a video still gets its card and
                    // click, but no image is loaded.
                    when {
                        attachment.isImage -> {
                            imageView.loadImage(attachment.previewImage)
                        }
                        attachment.isVideo -> {
                            val youtubeImageView = ImageView(viewContext).apply {
                                setImageResource(R.drawable.ic_youtube)
                            }
                            imageView.loadImage(attachment.previewImage)
                            // For videos a YouTube icon is added as a centred child of the
                            // preview, on top of the loaded frame.
                            imageView.addView(
                                youtubeImageView,
                                FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.WRAP_CONTENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT,
                                    Gravity.CENTER,
                                ),
                            )
                        }
                    }
                }
                // This is true only when spanCount was reduced above, so the "more" card takes the
                // slot that was kept free for it.
                if (spanCount < attachments.size) {
                    val more = MaterialTextView(viewContext).apply {
                        gravity = Gravity.CENTER
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, viewResources.getDimension(R.dimen.sp_16))
                        text = viewContext.getString(R.string.common_more)
                    }
                    val moreCard = MaterialCardView(viewContext).apply {
                        setCardBackgroundColor(ContextCompat.getColor(context, R.color.black_5))
                        cardElevation = 0f
                        radius = viewResources.getDimension(R.dimen.dp_8)
                    }
                    moreCard.setDelayedClickListener { listener.onMoreAttachmentsClick() }
                    moreCard.addView(more)
                    attachmentsLayout.addView(moreCard, layoutParams)
                }
            }
        }
    }

    inner class CommentBonusViewHolder(itemView: View) : InnerItemViewHolder<BonusItem>(itemView) {

        private val bonusText: TextView = itemView.findViewById(ViewIds.bonusText)

        /**
         * The click listener is set again on each bind and always calls onBonusClick; the points
         * only change the text.
         */
        fun bindBonus(points: Int) {
            itemView.setDelayedClickListener { listener.onBonusClick() }
            bonusText.text = formatBonus(points, viewContext)
        }
    }

    /**
     * Holds a full comment: author, date, relations, rating, text with links, solved flag, a
     * nested attachments list, vote and complaint actions, and a collapsible replies list.
     */
    inner class CommentViewHolder(itemView: View) : InnerItemViewHolder<CommentItem>(itemView) {

        private val nameText: TextView = itemView.findViewById(ViewIds.commentUserTitle)
        private val ratingView: RatingBarSvg = itemView.findViewById(ViewIds.commentRating)
        private val createdText: TextView = itemView.findViewById(ViewIds.commentDate)
        private val relationsGroup: ChipGroup = itemView.findViewById(ViewIds.commentRelations)
        private val buyersCommentView: TextView = itemView.findViewById(ViewIds.commentBuyersComment)
        private val commentText: TextView = itemView.findViewById(ViewIds.commentText)
        private val solvedLayout: LinearLayout = itemView.findViewById(ViewIds.commentSolvedLayout)
        private val attachmentsList: RecyclerView = itemView.findViewById(ViewIds.commentAttachmentsList)
        private val actionsView: CommentActionsView = itemView.findViewById(ViewIds.commentActions)
        private val repliesDivider: View = itemView.findViewById(ViewIds.commentRepliesDivider)
        private val showRepliesButton: Button = itemView.findViewById(ViewIds.commentShowReplies)
        private val repliesList: RecyclerView = itemView.findViewById(ViewIds.commentRepliesList)

        /**
         * Copies the whole displayed text of the long-pressed view. Returning true consumes the
         * long press, so no other long-click handling runs.
         */
        private fun onTextLongClick(view: View): Boolean {
            val text = (view as TextView).text.toString()

            listener.onCopyComment(text)
            return true
        }

        /**
         * The view id is the hash of a string built from the relation, so equal string forms give
         * equal ids. The start margin is 16dp and the top margin 8dp; right and bottom keep the
         * new params' own values.
         */
        private fun createRelationView(relation: Comment.Relation) = TextView(viewContext).apply {
            id = "item_comment_tv_relation_$relation".hashCode()
            layoutParams = FlexboxLayoutManager.LayoutParams(
                FlexboxLayoutManager.LayoutParams.WRAP_CONTENT,
                FlexboxLayoutManager.LayoutParams.WRAP_CONTENT,
            ).apply {
                setMargins(
                    viewContext.resources.getDimensionPixelSize(R.dimen.dp_16),
                    viewContext.resources.getDimensionPixelSize(R.dimen.dp_8),
                    rightMargin,
                    bottomMargin,
                )
            }
            // The title with its colon and the relation value are joined into one text. The colour
            // span is applied between the two appends, and the view's base colour is black_60.
            text = SpannableBuilder().apply {
                append("${relation.title}: ")
                applySpan(ForegroundColorSpan(colorInt(viewContext, R.color.rozetka_black)))
                append(relation.value)
            }.build()
            textSize = 12f
            setTextColor(colorInt(viewContext, R.color.black_60))
        }

        fun bindComment(comment: Comment) {
            nameText.text = comment.userTitle
            createdText.text = formatDate(comment.created)
            // Relation views are appended, not replaced; the group relies on clearRelations from
            // onViewRecycled to start empty.
            for (relation in comment.relations) {
                relationsGroup.addView(createRelationView(relation))
            }
            buyersCommentView.visibility = if (comment.fromCustomer) View.VISIBLE else View.GONE
            ratingView.apply {
                // A mark of 0 or less hides the stars; the rating is set only when they are shown.
                isVisible = comment.mark > 0
                if (isVisible) rating = comment.mark.toFloat()
            }
            commentText.apply {
                // formatComment is given listener::onLinkClick, so link taps in the text reach the
                // listener. Text that formats to empty hides the view, and LinkMovementMethod
                // makes the links clickable.
                formatComment(comment, viewContext, listener::onLinkClick).let { text ->
                    isVisible = text.isNotEmpty()
                    setOnTouchListener(ConsumeTouchListener())
                    this.text = text
                    movementMethod = LinkMovementMethod.getInstance()
                    setOnLongClickListener { view -> onTextLongClick(view) }
                }
            }
            solvedLayout.isVisible = comment.isSolved
            // Without images or videos the nested list is hidden. Otherwise a new
            // CommentAttachmentsAdapter is made on each bind with all images first and then all
            // videos, and its clicks are forwarded unchanged.
            if (comment.images.isEmpty() && comment.videos.isEmpty()) {
                attachmentsList.isVisible = false
            } else {
                val callback = object : CommentAttachmentsAdapter.OnAttachmentClickListener {
                    override fun onAttachmentClick(position: Int, attachment: Attachment) {
                        listener.onAttachmentClick(position, attachment)
                    }
                }
                val adapter = CommentAttachmentsAdapter(callback).apply {
                    attachments = comment.images + comment.videos
                }
                attachmentsList.run {
                    isVisible = true
                    setHasFixedSize(true)
                    layoutManager = LinearLayoutManager(viewContext, RecyclerView.HORIZONTAL, false)
                    this.adapter = adapter
                }
            }
            // The callbacks read the holder's current item when clicked, not the comment passed to
            // this method; if item is null the click does nothing. A like or dislike is sent only
            // when it differs from the comment's current voting value.
            actionsView.setOnClickListener(object : CommentActionsView.ActionListener {
                override fun onReplyClick() {
                    item?.let { listener.onCommentReply(it.comment.id) }
                }

                override fun onLikeClick() {
                    item?.let {
                        if (it.comment.voting != "positive") {
                            listener.onVote(it.comment.id, "positive")
                        }
                    }
                }

                override fun onDislikeClick() {
                    item?.let {
                        if (it.comment.voting != "negative") {
                            listener.onVote(it.comment.id, "negative")
                        }
                    }
                }

                override fun onComplainClick() {
                    item?.let { listener.onComplaintClick(it.comment.id) }
                }
            })
            actionsView.bind(comment)
            // The replies list starts hidden on every bind. The divider and the toggle button are
            // shown only when the comment has replies.
            with(repliesList) {
                isVisible = false
                val isAnswerVisible = comment.replies.isNotEmpty()
                repliesDivider.isVisible = isAnswerVisible
                showRepliesButton.isVisible = isAnswerVisible
                if (isAnswerVisible) {
                    showRepliesButton.isVisible = true
                    // The reply count is both the plural selector and the format argument. For
                    // example, 3 replies picks the plural form for 3 and puts 3 into it.
                    showRepliesButton.text = viewResources.getQuantityString(
                        R.plurals.comments_answer,
                        comment.replies.size,
                        comment.replies.size,
                    )
                    showRepliesButton.setDelayedClickListener {
                        // The toggle checks whether the replies list is gone. If so, it shows the
                        // list and sets the "hide" label. Otherwise it hides the list and restores
                        // the count label, taken from the current item's replies.
                        if (isGone) {
                            showRepliesButton.text = viewResources.getString(R.string.comments_hide_all_answers)
                            showView()
                        } else {
                            item?.let { item ->
                                val size = item.comment.replies.size
                                showRepliesButton.text = viewResources.getQuantityString(
                                    R.plurals.comments_answer,
                                    size,
                                    size,
                                )
                                hideView()
                            }
                        }
                    }
                    layoutManager = LinearLayoutManager(viewContext)
                    // A new RepliesAdapter is built on each bind; its link and copy events go to
                    // the same listener methods as the main comment text.
                    adapter = RepliesAdapter(
                        replies = comment.replies,
                        onReplyActionListener = object : RepliesAdapter.OnReplyActionListener {
                            override fun onLinkClick(url: String) {
                                listener.onLinkClick(url)
                            }

                            override fun onTextCopy(reply: String) {
                                listener.onCopyComment(reply)
                            }
                        },
                    )
                }
            }
        }

        /**
         * Removes every relation view added by bindComment; called from onViewRecycled.
         */
        fun clearRelations() = relationsGroup.removeAllViews()
    }

    /**
     * Works like CommentBonusViewHolder, but a click calls onAllBonusesClick.
     */
    inner class TabAllCommentBonusViewHolder(itemView: View) : InnerItemViewHolder<TabAllCommentItem>(itemView) {

        private val bonusText: TextView = itemView.findViewById(ViewIds.bonusText)

        fun bindBonus(points: Int) {
            itemView.setDelayedClickListener { listener.onAllBonusesClick() }
            bonusText.text = formatBonus(points, viewContext)
        }
    }

    inner class TabAllCommentViewHolder(itemView: View) : InnerItemViewHolder<TabAllBonusItem>(itemView) {

        private val cardView: MaterialCardView = itemView.findViewById(ViewIds.tabAllCommentCard)
        private val titleText: TextView = itemView.findViewById(ViewIds.tabAllCommentUserTitle)
        private val dateText: TextView = itemView.findViewById(ViewIds.tabAllCommentDate)
        private val buyersCommentView: TextView = itemView.findViewById(ViewIds.tabAllCommentBuyersComment)
        private val ratingView: RatingBarSvg = itemView.findViewById(ViewIds.tabAllCommentRating)
        private val contentText: TextView = itemView.findViewById(ViewIds.tabAllCommentText)

        /**
         * Builds the summary text in a fixed order: main text, bold positive label with its text,
         * bold negative label with its text. A blank line goes between two sections only when both
         * are non-empty. Tag-like runs left after parseHtml in the main text become spaces and the
         * result is trimmed; the positive and negative parts are not stripped this way.
         */
        private fun buildContent(comment: Comment): Spannable {
            val builder = SpannableStringBuilder()
            if (comment.text.isNotEmpty()) {
                builder.append(parseHtml(comment.text).replace("<[^>]*>".toRegex(), " ").trim())
                if (comment.positive.isNotEmpty() || comment.negative.isNotEmpty()) builder.append("\n\n")
            }
            if (comment.positive.isNotEmpty()) {
                builder.append(
                    SpannableString(viewContext.getString(R.string.comments_positive)).apply {
                        setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    },
                )
                builder.append(parseHtml(comment.positive))
                if (comment.negative.isNotEmpty()) builder.append("\n\n")
            }
            if (comment.negative.isNotEmpty()) {
                builder.append(
                    SpannableString(viewContext.getString(R.string.comments_negative)).apply {
                        setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    },
                )
                builder.append(parseHtml(comment.negative))
            }
            return builder
        }

        fun bindComment(item: TabAllCommentItem) {
            val comment = item.comment
            // The position is read when tapped, not when bound. It is -1 (NO_POSITION) if the
            // holder no longer has an adapter position at that moment.
            cardView.setDelayedClickListener { listener.onTabCommentClick(absoluteAdapterPosition) }
            titleText.text = comment.userTitle
            dateText.text = formatDate(comment.created)
            buyersCommentView.isVisible = comment.fromCustomer
            ratingView.apply {
                isVisible = comment.mark > 0
                // Unlike the full comment row, the rating is set even when the stars are hidden.
                rating = comment.mark.toFloat()
            }
            contentText.apply {
                val text = buildContent(comment)
                // When all three parts are empty the built text is empty and the content view is
                // hidden.
                isVisible = text.isNotEmpty()
                this.text = text
            }
        }
    }

    companion object
}
