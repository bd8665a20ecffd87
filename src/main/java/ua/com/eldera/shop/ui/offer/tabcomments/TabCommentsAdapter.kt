/*
 * Shows the comments tab of an offer as one RecyclerView list: an optional attachments header at
 * index 0, a bonus row and one row per comment, all kept in the inherited `items` list. The public
 * setters change that list and send the matching notify calls. onCreateViewHolder picks a holder
 * by ViewType ordinal, and onBindViewHolder picks the bind call by the item's CommentItem
 * subclass. Every click, vote, link tap and copy request goes out through TabCommentsListener. The
 * vote handlers also change the bound Comment object in place when UserManager.isAuthorized(), so
 * the counts on screen update without a reload.
 */
package ua.com.eldera.shop.ui.offer.tabcomments

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.model.dto.Comment
import ua.com.eldera.shop.ui.adapter.ItemsAdapter
import ua.com.eldera.shop.ui.adapter.ViewType
import ua.com.eldera.shop.ui.offer.RepliesAdapter
import ua.com.eldera.shop.ui.widget.CommentActionsView
import ua.com.eldera.shop.ui.view.LoadableImageView
import ua.com.eldera.shop.ui.widget.RatingBarSvg
import ua.com.eldera.shop.utils.CollectionUtils.AppUtils
import ua.com.eldera.shop.utils.CollectionUtils.DateFormatter
import ua.com.eldera.shop.utils.CollectionUtils.NumberFormatter
import ua.com.eldera.shop.utils.Linkifier
import ua.com.eldera.shop.utils.TextLinkTouchListener
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.hide
import ua.com.eldera.shop.utils.exts.view.inflate
import app.ui.ext.resources
import ua.com.eldera.shop.utils.exts.view.show

class TabCommentsAdapter(private val listener: TabCommentsListener) : ItemsAdapter() {
    /**
     * Callbacks the host screen implements. The holders below forward user actions here instead of
     * handling them.
     */
    interface TabCommentsListener {
        fun onAttachmentClick(position: Int, attachment: Attachment)
        fun onShowAllAttachments()
        fun onComplaintClick(commentId: Int)
        fun onVoteClick(commentId: Int, vote: String)
        fun onBonusClick()
        fun onReplyClick(commentId: Int)
        fun onLinkClick(href: String)
        fun onPhotoClick(attachmentId: Int)
        fun onCopyText(text: String)
    }

    /**
     * Wraps each Comment in a CommentItem.Comment and passes the whole list to setItems.
     */
    fun setComments(comments: List<Comment>) {
        val mappedComments = comments.map { CommentItem.Comment(it) }
        setItems(mappedComments)
    }

    /**
     * Adds one bonus row through addItem. BonusViewHolder later formats the value with
     * NumberFormatter.
     */
    fun addBonus(bonus: Int) {
        addItem(CommentItem.Bonus(bonus))
    }

    /**
     * Keeps only HEADER-typed items, so the attachments header stays when the comments are
     * reloaded. It uses notifyDataSetChanged because the removed positions are not tracked one by
     * one.
     */
    fun clearComments() {
        items.removeAll { it.type() != ViewType.HEADER }
        notifyDataSetChanged()
    }

    /**
     * Keeps at most one header at index 0. A totalCount of 0 removes it. A non-zero count adds it
     * if index 0 is not a HEADER. If the header already exists, it is replaced only when its
     * attachment list is empty, so a header that has attachments is not overwritten by later
     * calls.
     */
    fun setAttachments(attachments: List<Attachment>, totalCount: Int) {
        if (totalCount == 0) {
            if (items.size > 0 && items[0].type() == ViewType.HEADER) {
                items.removeAt(0)
                notifyItemRemoved(0)
            }
        } else {
            if (items.size == 0 || items[0].type() != ViewType.HEADER) {
                items.add(0, CommentItem.Attachments(attachments, totalCount))
                notifyItemInserted(0)
            } else {
                val attachmentsItem: CommentItem.Attachments
                // Relies on a HEADER item at index 0 always being a CommentItem.Attachments.
                attachmentsItem = items[0] as CommentItem.Attachments

                // only an empty header is replaced
                if (attachmentsItem.attachments.size == 0) {
                    items[0] = CommentItem.Attachments(attachments, totalCount)
                    notifyItemChanged(0)
                }
            }
        }
    }

    /**
     * View type ints are ViewType ordinals. Any type not handled here falls through to the
     * ItemsAdapter implementation.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ViewType.HEADER.ordinal -> AttachmentsViewHolder(viewGroup.inflate(R.layout.item_comments_attachments))
            ViewType.HEADER_SECOND.ordinal -> BonusViewHolder(viewGroup.inflate(R.layout.item_comments_bonus_for_comment))
            ViewType.COMMENT.ordinal -> CommentViewHolder(viewGroup.inflate(R.layout.item_comment))
            else -> super.onCreateViewHolder(viewGroup, viewType)
        }
    }

    /**
     * The holder casts assume that each item's view type produced the matching holder in
     * onCreateViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (item) {
            is CommentItem.Comment -> (holder as CommentViewHolder).bind(item.comment)
            is CommentItem.Attachments -> (holder as AttachmentsViewHolder).bindAttachments(
                item.attachments,
                item.count
            )
            is CommentItem.Bonus -> (holder as BonusViewHolder).bind(item.value)
        }
    }

    inner class AttachmentsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val attachmentsLayout =
            itemView.findViewById<LinearLayout>(ViewIds.item_comment_attachments_ll_attachments)
        private val loadingView =
            itemView.findViewById<LinearLayout>(ViewIds.item_comment_attachments_ll_loading)

        /**
         * A count of -1 keeps the strip invisible and shows the loading view. Any other count
         * rebuilds the photo strip from scratch.
         */
        fun bindAttachments(attachments: List<Attachment>, count: Int) {
            when {
                count == -1 -> {
                    attachmentsLayout.visibility = View.INVISIBLE
                    loadingView.visibility = View.VISIBLE
                }
                else -> {
                    attachmentsLayout.visibility = View.VISIBLE
                    loadingView.visibility = View.GONE
                    // Holders are recycled, so cards from an earlier bind are removed before new
                    // ones are added.
                    attachmentsLayout.removeAllViews()

                    val margin = resources.getDimensionPixelOffset(R.dimen.dp_4)
                    val attachmentsLayoutLeftMargin =
                        (attachmentsLayout.layoutParams as FrameLayout.LayoutParams).leftMargin
                    val attachmentsLayoutRightMargin =
                        (attachmentsLayout.layoutParams as FrameLayout.LayoutParams).rightMargin
                    // Estimates the strip width from the screen width minus the strip's own left
                    // and right margins, not from its measured width.
                    val attachmentsLayoutWidth =
                        AppUtils.getScreenWidth(context) - attachmentsLayoutLeftMargin - attachmentsLayoutRightMargin
                    val photoWidth =
                        resources.getDimensionPixelOffset(R.dimen.comment_photo_height)
                    // Integer division gives the number of photoWidth + margin slots that fit. For
                    // example, 1048 px / (200 + 8) gives 5 slots.
                    val attachmentsCount = attachmentsLayoutWidth / (photoWidth + margin)
                    // When the slots are filled, the spare width is spread into equal gaps. With
                    // the numbers above, (1048 - 5*200) / 4 = 12 px. With fewer attachments than
                    // slots, the plain dp_4 margin is used.
                    val horMargin = if (attachmentsCount <= attachments.size) {
                        (attachmentsLayoutWidth - attachmentsCount * photoWidth) / (attachmentsCount - 1)
                    } else {
                        margin
                    }

                    // the last slot is left for the "+N" card when not all attachments fit
                    val maxAttachments = if (attachmentsCount < attachments.size) {
                        attachmentsCount - 1
                    } else {
                        attachmentsCount
                    }

                    // One LayoutParams instance is shared by every card: a square of photoWidth
                    // with the gap as a right margin.
                    val attachmentLayoutParams = LinearLayout.LayoutParams(photoWidth, photoWidth)
                    attachmentLayoutParams.setMargins(0, 0, horMargin, 0)
                    attachments.take(maxAttachments).forEach { attachment ->
                        val photo = LoadableImageView(context)
                        photo.scaleType = ImageView.ScaleType.CENTER_CROP

                        val card = MaterialCardView(context)
                        card.cardElevation = 0f
                        card.radius = resources.getDimension(R.dimen.dp_8)
                        // The click reports the attachment's id, not its index in the strip.
                        card.setOnClickListener {
                            listener.onPhotoClick(attachment.id)
                        }
                        card.addView(photo)

                        attachmentsLayout.addView(card, attachmentLayoutParams)
                        // Images load resized to the slot width. Videos show their preview image
                        // with a centered ic_youtube icon on top. Any other attachment leaves its
                        // card blank.
                        if (attachment.isImage) {
                            photo.loadResized(attachment.href, photoWidth)
                        } else if (attachment.isVideo) {
                            val icon = ImageView(context)
                            icon.setImageResource(R.drawable.ic_youtube)
                            photo.load(attachment.previewImage)
                            photo.addView(
                                icon,
                                FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    Gravity.CENTER
                                )
                            )
                        }
                    }

                    // The count card takes the slot left free above and shows how many attachments
                    // are hidden. Tapping it asks the host to show all of them.
                    if (maxAttachments < attachments.size) {
                        val countView = MaterialTextView(context)
                        countView.gravity = Gravity.CENTER
                        countView.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            resources.getDimension(R.dimen.sp_16)
                        )
                        countView.text =
                            context.getString(R.string.plus_value, attachments.size - maxAttachments)

                        val card = MaterialCardView(context)
                        card.setCardBackgroundColor(
                            ContextCompat.getColor(
                                card.context,
                                R.color.black_5
                            )
                        )
                        card.cardElevation = 0f
                        card.radius = resources.getDimension(R.dimen.dp_8)
                        card.setOnClickListener { listener.onShowAllAttachments() }
                        card.addView(countView)

                        attachmentsLayout.addView(card, attachmentLayoutParams)
                    }
                }
            }
        }
    }

    inner class BonusViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val bonusText = itemView.findViewById<TextView>(ViewIds.bonus_for_comment_tv_text)

        /**
         * The click listener is set again on every bind, because the holder may be reused.
         */
        fun bind(bonus: Int) {
            itemView.setOnClickListener { listener.onBonusClick() }
            bonusText.text = NumberFormatter.format(bonus, context)
        }
    }

    inner class CommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameView = itemView.findViewById<TextView>(ViewIds.item_comment_tv_name)
        private val ratingView = itemView.findViewById<RatingBarSvg>(ViewIds.item_comment_rb_rating)
        private val dateView = itemView.findViewById<TextView>(ViewIds.item_comment_tv_date)
        private val buyersCommentView =
            itemView.findViewById<TextView>(ViewIds.item_comment_tv_buyers_comment)
        private val textView = itemView.findViewById<TextView>(ViewIds.item_comment_tv_text)
        private val attachmentsList =
            itemView.findViewById<RecyclerView>(ViewIds.item_comment_rv_comment_attachments)
        private val actionsView = itemView.findViewById<CommentActionsView>(ViewIds.item_comment_actions)
        private val showRepliesDivider =
            itemView.findViewById<View>(ViewIds.item_comment_v_show_answers_divider)
        private val showRepliesButton =
            itemView.findViewById<Button>(ViewIds.item_comment_btn_show_answers)
        private val repliesList = itemView.findViewById<RecyclerView>(ViewIds.item_comment_rv_replies)

        /**
         * Builds the link spans in the app's link color. A tap on a link passes its href to the
         * host.
         */
        private fun linkifyHtml(text: String): Spannable {
            val color = ContextCompat.getColor(context, R.color.rozetka_green)
            return Linkifier(color) { href -> listener.onLinkClick(href) }.linkify(text)
        }

        fun bind(item: Comment) {
            nameView.text = item.userTitle
            dateView.text = DateFormatter.format(item.created)
            buyersCommentView.visibility =
                if (item.fromCustomer) View.VISIBLE else View.GONE
            // A mark of 0 or less hides the rating bar instead of showing zero stars.
            val markVisibility = item.mark > 0
            ratingView.visibility = if (markVisibility) View.VISIBLE else View.GONE
            if (markVisibility) ratingView.rating = item.mark.toFloat()
            // The text is built as: comment text, then a bold "positive" label with the positive
            // text, then a bold "negative" label with the negative text. A blank line goes before
            // a section only if something already precedes it, so a comment with only positive
            // text starts with its label.
            var spannable =
                SpannableStringBuilder(this@CommentViewHolder.linkifyHtml(item.text))
            if (item.positive.isNotEmpty()) {
                if (spannable.isNotEmpty()) {
                    spannable.append("\n\n")
                }
                val positive =
                    context.getString(R.string.comments_positive)
                val ss = SpannableString(positive)
                ss.setSpan(StyleSpan(Typeface.BOLD), 0, positive.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.append(ss)
                spannable.append(this@CommentViewHolder.linkifyHtml(item.positive))
            }
            if (item.negative.isNotEmpty()) {
                if (spannable.isNotEmpty()) {
                    spannable.append("\n\n")
                }
                val negative = context.getString(R.string.comments_negative)
                val ss = SpannableString(negative)
                ss.setSpan(StyleSpan(Typeface.BOLD), 0, negative.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.append(ss)
                spannable.append(this@CommentViewHolder.linkifyHtml(item.negative))
            }
            textView.visibility =
                if (spannable.isNotEmpty()) View.VISIBLE else View.GONE
            // The touch listener and LinkMovementMethod together make the link spans respond to
            // taps.
            textView.setOnTouchListener(TextLinkTouchListener())
            textView.setText(spannable)
            textView.movementMethod = LinkMovementMethod.getInstance()

            // Reads the comment from `items` at the holder's current position rather than the
            // captured `item`. It builds plain copy text with single newlines and no spans, so the
            // copied text differs from the displayed layout. Returning true consumes the long
            // press.
            textView.setOnLongClickListener {
                val comment = (items[adapterPosition] as CommentItem.Comment).comment
                var copiedText = comment.text
                if (comment.positive.isNotEmpty()) {
                    copiedText += "\n${context.getString(R.string.comments_positive)}${comment.positive}"
                }
                if (comment.negative.isNotEmpty()) {
                    copiedText += "\n${context.getString(R.string.comments_negative)}${comment.negative}"
                }
                listener.onCopyText(copiedText)
                true
            }

            // Images come first, then videos, in one horizontal list. A new AttachmentsAdapter is
            // created on every bind.
            if (item.images.isEmpty() && item.videos.isEmpty()) {
                attachmentsList.visibility = View.GONE
            } else {
                val adapter =
                    AttachmentsAdapter(object : AttachmentsAdapter.OnAttachmentClickListener {
                        override fun onAttachmentClick(
                            position: Int,
                            commentAttachment: Attachment
                        ) {
                            listener.onAttachmentClick(position, commentAttachment)
                        }
                    })
                adapter.setItems(item.images + item.videos)
                attachmentsList.visibility = View.VISIBLE
                attachmentsList.setHasFixedSize(true)
                val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                attachmentsList.layoutManager = layoutManager
                attachmentsList.adapter = adapter
            }

            // Each action looks up the comment by adapterPosition when clicked, so it acts on
            // whatever item the holder shows at that time.
            actionsView.setOnClickListener(object : CommentActionsView.ActionsListener {
                override fun onReplyClick() {
                    listener.onReplyClick((items[adapterPosition] as CommentItem.Comment).comment.id)
                }

                // A positive vote is sent only when there is no vote yet or the current vote is
                // negative, so a repeated positive click does nothing. The host is always
                // notified. Local counts change only for an authorized user. For example, 3
                // positive / 1 negative with voting "negative" becomes 4 / 0 with voting
                // "positive".
                override fun onPositiveVoteClick() {
                    val commentItem = items[adapterPosition] as CommentItem.Comment
                    val comment = commentItem.comment
                    if (comment.voting.isNullOrEmpty() || comment.voting == "negative") {
                        listener.onVoteClick(comment.id, "positive")
                        if (UserManager.isAuthorized()) {
                            comment.positiveVoteCount += 1
                            if (comment.voting == "negative") {
                                comment.negativeVoteCount -= 1
                            }
                            comment.voting = "positive"
                            actionsView.markPositiveVote()
                            actionsView.bind(comment)
                        }
                    }
                }

                override fun onComplaintClick() {
                    listener.onComplaintClick((items[adapterPosition] as CommentItem.Comment).comment.id)
                }

                // Mirrors the positive case: it runs only with no vote or a positive vote, and
                // switching from positive decrements positiveVoteCount.
                override fun onNegativeVoteClick() {
                    val commentItem = items[adapterPosition] as CommentItem.Comment
                    val comment = commentItem.comment
                    if (comment.voting.isNullOrEmpty() || comment.voting == "positive") {
                        listener.onVoteClick(comment.id, "negative")
                        if (UserManager.isAuthorized()) {
                            comment.negativeVoteCount += 1
                            if (comment.voting == "positive") {
                                comment.positiveVoteCount -= 1
                            }
                            comment.voting = "negative"
                            actionsView.markNegativeVote()
                            actionsView.bind(comment)
                        }
                    }
                }
            })
            // Binds the counts after the listener is attached. The vote handlers call bind again
            // after changing the comment.
            actionsView.bind(item)
            // Replies start collapsed on every bind, so a recycled holder never keeps an expanded
            // list from a previous comment.
            repliesList.visibility = View.GONE

            val showRepliesVisibility = item.replies.isNotEmpty()
            showRepliesDivider.visibility = if (showRepliesVisibility) View.VISIBLE else View.GONE
            showRepliesButton.visibility = if (showRepliesVisibility) View.VISIBLE else View.GONE
            if (showRepliesVisibility) {
                showRepliesButton.visibility = View.VISIBLE
                showRepliesButton.text = resources.getQuantityString(
                    R.plurals.comments_answer,
                    item.replies.size,
                    item.replies.size
                )
                // Toggles on the list's visibility. Expanding shows the "hide all" text.
                // Collapsing restores the plural reply count.
                showRepliesButton.setOnClickListener {
                    if (repliesList.visibility == View.GONE) {
                        showRepliesButton.text =
                            resources.getString(R.string.comments_hide_all_answers)
                        repliesList.show()
                    } else {
                        // Re-reads the reply count from the current item, so the label matches the
                        // comment now bound to this holder.
                        val repliesCount =
                            (items[adapterPosition] as CommentItem.Comment).comment.replies.size
                        showRepliesButton.text = resources.getQuantityString(
                            R.plurals.comments_answer,
                            repliesCount,
                            repliesCount
                        )
                        repliesList.hide()
                    }
                }
                repliesList.layoutManager =
                    LinearLayoutManager(context)
                // Reply link taps and long presses go to the same host callbacks as the parent
                // comment's text.
                val replyListener = object : RepliesAdapter.ReplyListener {
                    override fun onLinkClick(href: String) {
                        listener.onLinkClick(href)
                    }

                    override fun onTextLongClick(reply: String) {
                        listener.onCopyText(reply)
                    }

                }
                // A new RepliesAdapter is created for this comment's replies on each bind that has
                // replies.
                repliesList.adapter =
                    RepliesAdapter(item.replies, replyListener)
            }
        }
    }
}
