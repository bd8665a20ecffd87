/*
 * Shows an offer's comments tab as a RecyclerView with three kinds of rows: a strip of attachment
 * thumbnails, a bonus row and comment cards. Rows live in the `items` list inherited from
 * ItemsAdapter. setAttachments keeps the strip at position 0, addBonus and setComments hand new
 * rows to the inherited addItem and addItems, and clearComments keeps only HEADER rows.
 * onCreateViewHolder picks a holder by ViewType ordinal, and onBindViewHolder dispatches by
 * CommentItem subtype. Every tap, copy and vote goes to the CommentListener; like and dislike also
 * change the bound Comment in place when a user is logged in.
 */
package ua.com.eldera.shop.screen.offer.tabcomments

import android.text.method.LinkMovementMethod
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
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.model.dto.Comment
import ua.com.eldera.shop.screen.offer.tabcharacteristics.RepliesAdapter
import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.adapter.ItemsAdapter
import ua.com.eldera.shop.ui.adapter.ViewType
import ua.com.eldera.shop.ui.widget.CommentActionsView
import ua.com.eldera.shop.ui.view.LoadableImageView
import ua.com.eldera.shop.ui.widget.RatingBarSvg
import ua.com.eldera.shop.utils.TextTouchListener
import ua.com.eldera.shop.utils.exts.formatBonus
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.utils.exts.formatText
import ua.com.eldera.shop.utils.exts.screenWidth
import ua.com.eldera.shop.utils.exts.view.collapseView
import ua.com.eldera.shop.utils.exts.view.expandView
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.setThrottledClickListener

/**
 * The listener passed here receives the events of every row type, including nested attachment and
 * reply lists.
 */
class TabCommentsAdapter(
        private val listener: CommentListener
) : ItemsAdapter() {

    /**
     * Lays out one row of square tiles that fits the screen width minus the strip's side margins.
     * When not every attachment fits, the last slot becomes a "+N" tile.
     */
    inner class CommentsAttachmentsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val layoutAttachments: LinearLayout = itemView.findViewById(ViewIds.layoutAttachments) as LinearLayout
        private val attachmentsLoading: LinearLayout = itemView.findViewById(ViewIds.attachmentsLoading) as LinearLayout

        /**
         * Any progress other than -1 builds the tiles from attachments.
         */
        fun bind(attachments: List<Attachment>, progress: Int) {
            // -1 means the attachments are still loading
            if (progress == -1) {
                with(layoutAttachments) {
                    // INVISIBLE still takes layout space, so the row keeps the strip's height
                    // while the loading view is shown.
                    visibility = View.INVISIBLE
                }
                with(attachmentsLoading) {
                    visibility = View.VISIBLE
                }
            } else {
                with(layoutAttachments) {
                    visibility = View.VISIBLE
                    // Holders are recycled, so tiles from an earlier bind must be removed or they
                    // would pile up behind the new ones.
                    removeAllViews()
                }
                attachmentsLoading.visibility = View.GONE
                val margin = itemView.resources.getDimensionPixelOffset(R.dimen.dp_4)
                // This cast requires layoutAttachments to sit in a FrameLayout in
                // item_comments_attachments. Its left and right margins are taken off the screen
                // width so the tiles fit the visible area.
                val leftMargin = (layoutAttachments.layoutParams as FrameLayout.LayoutParams).leftMargin
                val rightMargin = (layoutAttachments.layoutParams as FrameLayout.LayoutParams).rightMargin
                val layoutWidth: Int = itemView.context.screenWidth() - leftMargin - rightMargin
                val size = itemView.resources.getDimensionPixelOffset(R.dimen.comment_photo_height)
                // For example, with layoutWidth 1000, size 200 and margin 10: 1000 / 210 gives 4
                // slots, and remaining is 1000 - 800 = 200.
                var numberPerPage = layoutWidth / (size + margin)
                val remaining = layoutWidth - numberPerPage * size
                // When there are at least as many attachments as slots, the leftover width is
                // spread across the gaps (200 / 3 = 66 in the example). Otherwise the base margin
                // is kept.
                val newMargin = if (numberPerPage <= attachments.size) {
                    remaining / (numberPerPage - 1)
                } else {
                    margin
                }
                // leave the last slot for the "+N" tile
                if (numberPerPage < attachments.size) {
                    // With 6 attachments and 4 slots, 3 photos are shown and the fourth slot holds
                    // a "+3" tile. With 2 attachments, take(4) yields only 2 tiles and no extra
                    // tile is added.
                    numberPerPage--
                }
                // One LayoutParams instance is shared by every tile, including the "+N" tile, so
                // all tiles get the same size and right margin.
                val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(size, size)
                params.setMargins(0, 0, newMargin, 0)
                attachments.take(numberPerPage).forEach { attachment ->
                    val photo = LoadableImageView(itemView.context)
                    photo.scaleType = ImageView.ScaleType.CENTER_CROP
                    val frame = MaterialCardView(itemView.context)
                    frame.cardElevation = 0f
                    frame.radius = itemView.resources.getDimension(R.dimen.dp_8)
                    // The click reports the attachment's id, not its index in the row.
                    frame.setThrottledClickListener { listener.onPhotoClick(attachment.id) }
                    frame.addView(photo)
                    layoutAttachments.addView(frame, params)
                    // Images load href at tile size. Videos load a preview image and get a
                    // centered play icon layered inside the LoadableImageView. An attachment that
                    // is neither gets an empty tile that can still be clicked.
                    if (attachment.isImage()) {
                        photo.load(attachment.href, size)
                    } else if (attachment.isVideo()) {
                        val videoPlay = ImageView(itemView.context)
                        videoPlay.setImageResource(R.drawable.ic_youtube)
                        photo.loadPreview(attachment.previewImage)
                        // This local params shadows the row params and is used only to center the
                        // play icon.
                        val params = FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                Gravity.CENTER
                        )
                        photo.addView(videoPlay, params)
                    }
                }
                // This is the same condition as the decrement above, so the "+N" tile takes the
                // slot freed there.
                if (numberPerPage < attachments.size) {
                    val text = MaterialTextView(itemView.context)
                    text.gravity = Gravity.CENTER
                    text.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.resources.getDimension(R.dimen.sp_16))
                    // The number shown is the count of attachments that got no tile, e.g. 6 - 3 =
                    // 3.
                    val plusStr = itemView.context.getString(R.string.plus_value, attachments.size - numberPerPage)
                    text.text = plusStr
                    val frame = MaterialCardView(itemView.context)
                    frame.setCardBackgroundColor(ContextCompat.getColor(frame.context, R.color.black_5))
                    frame.cardElevation = 0f
                    frame.radius = itemView.resources.getDimension(R.dimen.dp_8)
                    frame.setThrottledClickListener { listener.onMoreAttachmentsClick() }
                    frame.addView(text)
                    layoutAttachments.addView(frame, params)
                }
            }
        }
    }

    inner class CommentBonusViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val bonusView: TextView = itemView.findViewById(ViewIds.bonusForComment) as TextView

        /**
         * The whole row is clickable, and the label is built by formatBonus from the percent.
         */
        fun bind(bonusPercent: Int) {
            itemView.setThrottledClickListener { listener.onBonusClick() }
            bonusView.text = formatBonus(bonusPercent, itemView.context)
        }
    }

    inner class CommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameView: TextView = itemView.findViewById(ViewIds.commentName) as TextView
        private val ratingView: RatingBarSvg = itemView.findViewById(ViewIds.commentRating) as RatingBarSvg
        private val dateView: TextView = itemView.findViewById(ViewIds.commentDate) as TextView
        private val buyersCommentView: TextView = itemView.findViewById(ViewIds.buyersComment) as TextView
        private val textView: TextView = itemView.findViewById(ViewIds.commentText) as TextView
        private val attachmentsList: RecyclerView = itemView.findViewById(ViewIds.commentAttachments) as RecyclerView
        private val actionsView: CommentActionsView = itemView.findViewById(ViewIds.commentActions) as CommentActionsView
        private val repliesDivider: View = itemView.findViewById(ViewIds.showRepliesDivider)
        private val showRepliesButton: Button = itemView.findViewById(ViewIds.showReplies) as Button
        private val repliesList: RecyclerView = itemView.findViewById(ViewIds.commentReplies) as RecyclerView

        /**
         * Holders are recycled, so every bind sets visibility, text and listeners again instead of
         * relying on the previous state.
         */
        fun bind(comment: Comment) {
            nameView.text = comment.userTitle
            with(comment) {
                dateView.text = created.formatDate()
                buyersCommentView.apply { visibility = if (fromCustomer) View.VISIBLE else View.GONE }
                ratingView.apply {
                    // A mark of 0 or below hides the rating bar entirely.
                    val hasMark = mark > 0
                    visibility = if (hasMark) View.VISIBLE else View.GONE
                    if (hasMark) {
                        rating = mark.toFloat()
                    }
                }
                textView.apply {
                    // formatText builds the displayed text with links routed to
                    // listener.onLinkClick. An empty result hides the text view.
                    val commentText = comment.formatText(context, listener::onLinkClick)
                    visibility = if (commentText.isNotEmpty()) View.VISIBLE else View.GONE
                    setOnTouchListener(TextTouchListener())
                    text = commentText
                    // LinkMovementMethod makes the link spans clickable. The long-press handler
                    // copies the plain text and returns true so the long click is consumed.
                    movementMethod = LinkMovementMethod.getInstance()
                    setOnLongClickListener {
                        listener.onCopyText((it as TextView).text.toString())
                        true
                    }
                }
                if (images.isEmpty() && videos.isEmpty()) {
                    attachmentsList.visibility = View.GONE
                } else {
                    // A new adapter is created on each bind. Images come first and then videos, so
                    // the position passed to onAttachmentClick indexes into that combined list.
                    val adapter = CommentAttachmentsAdapter(object : CommentAttachmentsAdapter.AttachmentClickListener {
                        override fun onAttachmentClick(position: Int, attachment: Attachment) {
                            listener.onAttachmentClick(position, attachment)
                        }
                    })
                    adapter.setItems(images + videos)
                    with(attachmentsList) {
                        visibility = View.VISIBLE
                        setHasFixedSize(true)
                        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                        this.adapter = adapter
                    }
                }
                // Each callback reads items[adapterPosition] at click time rather than capturing
                // the comment, so it acts on whatever item the holder shows then.
                actionsView.setOnClickListener(object : CommentActionsView.CommentActionsListener {
                    override fun onReplyClick() {
                        val item = items[adapterPosition] as CommentItem.Comment
                        listener.onReplyClick(item.comment.id)
                    }

                    // Only reacts when the comment is not already liked. For example, voting
                    // "negative" with 3 positive and 2 negative votes becomes "positive" with 4
                    // and 1. The vote is always sent to the listener, but counts and state change
                    // locally only for a logged-in user; a second like does nothing.
                    override fun onLikeClick() {
                        val item = items[adapterPosition] as CommentItem.Comment
                        with(item.comment) {
                            if (voting.isNullOrEmpty() || voting == "negative") {
                                listener.onVote(id, "positive")
                                if (UserManager.getInstance().isLoggedIn()) {
                                    positiveVoteCount += 1
                                    if (voting == "negative") {
                                        negativeVoteCount -= 1
                                    }
                                    voting = "positive"
                                    actionsView.setLiked()
                                    actionsView.bind(this)
                                }
                            }
                        }
                    }

                    override fun onReportClick() {
                        val item = items[adapterPosition] as CommentItem.Comment
                        listener.onReportClick(item.comment.id)
                    }

                    // Mirrors onLikeClick: from "positive" with 4 positive and 1 negative votes it
                    // becomes "negative" with 3 and 2.
                    override fun onDislikeClick() {
                        val item = items[adapterPosition] as CommentItem.Comment
                        with(item.comment) {
                            if (voting.isNullOrEmpty() || voting == "positive") {
                                listener.onVote(id, "negative")
                                if (UserManager.getInstance().isLoggedIn()) {
                                    negativeVoteCount += 1
                                    if (voting == "positive") {
                                        positiveVoteCount -= 1
                                    }
                                    voting = "negative"
                                    actionsView.setDisliked()
                                    actionsView.bind(this)
                                }
                            }
                        }
                    }
                })
                // Draws the current vote counts and state when the row is first bound; the vote
                // callbacks call bind again after changing them.
                actionsView.bind(this)
                // Replies start collapsed on every bind, so a recycled holder never shows another
                // comment's replies expanded.
                repliesList.visibility = View.GONE
                val hasReplies = replies.isNotEmpty()
                repliesDivider.visibility = if (hasReplies) View.VISIBLE else View.GONE
                showRepliesButton.visibility = if (hasReplies) View.VISIBLE else View.GONE
                if (hasReplies) {
                    showRepliesButton.apply {
                        visibility = View.VISIBLE
                        // Uses a plural resource with the reply count as both quantity and
                        // argument.
                        text = itemView.resources.getQuantityString(R.plurals.comments_answer, replies.size, replies.size)
                        setThrottledClickListener {
                            // The toggle is driven by repliesList visibility. Expanding switches
                            // the button to the "hide" label, and collapsing restores the count
                            // label from the current item.
                            if (repliesList.visibility == View.GONE) {
                                showRepliesButton.text = itemView.resources.getString(R.string.comments_hide_all_answers)
                                repliesList.expandView()
                            } else {
                                val item = items[adapterPosition] as CommentItem.Comment
                                text = itemView.resources.getQuantityString(R.plurals.comments_answer, item.comment.replies.size,
                                        item.comment.replies.size)
                                repliesList.collapseView()
                            }
                        }
                    }
                    // The replies list gets its own adapter over this comment's replies. Its link
                    // and copy events are forwarded to the same listener.
                    repliesList.layoutManager = LinearLayoutManager(itemView.context)
                    repliesList.adapter = RepliesAdapter(replies, object : RepliesAdapter.RepliesListener {
                        override fun onLinkClick(url: String) {
                            listener.onLinkClick(url)
                        }

                        override fun onTextCopy(reply: String) {
                            listener.onCopyText(reply)
                        }
                    })
                }

            }
        }
    }

    /**
     * Keeps only HEADER rows, meaning the attachments strip, and drops bonus and comment rows. The
     * whole list is then redrawn.
     */
    fun clearComments() {
        items.removeAll { it.type() != ViewType.HEADER }
        notifyDataSetChanged()
    }

    fun addBonus(bonusPercent: Int) {
        // Wraps the percent in a BonusRow item and hands it to the inherited addItem.
        addItem(CommentItem.BonusRow(bonusPercent))
    }

    /**
     * Wraps each Comment in a CommentItem.Comment. Existing rows are not removed here;
     * clearComments does that.
     */
    fun setComments(comments: List<Comment>) {
        val list = mutableListOf<AdapterItem>()
        comments.forEach { list.add(CommentItem.Comment(it)) }
        addItems(list)
    }

    // progress 0 removes the attachments header
    fun setAttachments(attachments: List<Attachment>, progress: Int) {
        // Any nonzero progress inserts an Attachments row at 0 when no HEADER row is there. If one
        // exists, it is replaced only when its list is empty, such as a loading row at -1 with no
        // attachments. A strip that already holds attachments is left unchanged.
        if (progress != 0) {
            if (items.size == 0 || items[0].type() != ViewType.HEADER) {
                items.add(0, CommentItem.Attachments(attachments, progress))
                notifyItemInserted(0)
            } else {
                // This cast relies on the HEADER row always being a CommentItem.Attachments.
                val item = (items[0] as CommentItem.Attachments)
                if (item.attachments.isEmpty()) {
                    items[0] = CommentItem.Attachments(attachments, progress)
                    notifyItemChanged(0)
                }
            }
        } else {
            if (items.size <= 0 || items[0].type() != ViewType.HEADER) {

            } else {
                items.removeAt(0)
                notifyItemRemoved(0)
            }
        }
    }

    /**
     * The holder casts rely on onCreateViewHolder mapping each view type to the matching holder.
     * Other item kinds are not bound here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is CommentItem.Comment -> (holder as CommentViewHolder).bind(item.comment)
            is CommentItem.Attachments -> (holder as CommentsAttachmentsViewHolder).bind(item.attachments, item.progress)
            is CommentItem.BonusRow -> (holder as CommentBonusViewHolder).bind(item.bonusPercent)
        }
    }


    /**
     * HEADER maps to the attachments strip, HEADER_SECOND to the bonus row and COMMENT to a
     * comment card. Any other type goes to ItemsAdapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            viewType == ViewType.HEADER.ordinal -> CommentsAttachmentsViewHolder(parent.inflate(R.layout.item_comments_attachments))
            viewType == ViewType.HEADER_SECOND.ordinal -> CommentBonusViewHolder(parent.inflate(R.layout.item_comments_bonus_for_comment))
            viewType == ViewType.COMMENT.ordinal -> CommentViewHolder(parent.inflate(R.layout.item_comment))
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * Callbacks the host screen implements. Reply, report and vote pass the comment id, and
     * onPhotoClick passes the attachment id. This adapter sends scoreCode as "positive" or
     * "negative".
     */
    interface CommentListener {
        fun onLinkClick(url: String)
        fun onReplyClick(id: Int)
        fun onAttachmentClick(position: Int, attachment: Attachment)
        fun onReportClick(id: Int)
        fun onVote(id: Int, scoreCode: String)
        fun onMoreAttachmentsClick()
        fun onCopyText(text: String)
        fun onPhotoClick(id: Int)
        fun onBonusClick()
    }
}
