/*
 * Renders an offer's comment section as a RecyclerView list of mixed rows: titles, full comment
 * cards with replies and media, an attachment preview strip, a show-all counter, a bonus row and
 * compact review cards. onCreateViewHolder treats the view type as a layout resource and picks the
 * matching holder. onBindViewHolder sends each CommentsAdapterItem subtype to that holder's bind
 * method. Holders pass user actions to the single CommentListener given to the constructor.
 * Several click handlers read the holder's current item when tapped rather than capturing it at
 * bind, so they act on whatever row the recycled holder shows at that moment.
 */
package ua.com.eldera.shop.ui.offer.tabcomments

import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.di.FeatureFlags
import app.ui.binding.CardWrapperBinding
import app.ui.binding.ReviewCardBinding
import app.ui.binding.SimpleTextBinding
import databinding.TextRowBinding
import app.ui.ext.collapse
import app.ui.ext.expand
import app.ui.ext.getContext
import app.ui.ext.getResources
import app.ui.ext.inflateView
import app.ui.ext.setOnDebouncedClickListener
import app.ui.listeners.ClickableSpanTouchListener
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.model.dto.Comment
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.view.CommentActionsView
import ua.com.eldera.shop.ui.view.LoadableImageView
import ua.com.eldera.shop.util.ext.buildLinkedText
import ua.com.eldera.shop.utils.exts.formatAmount
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.getScreenWidth

/**
 * Holders are inner classes so they can reach listener. The base ItemsListAdapter provides getItem
 * and the fallback holder used for unknown view types.
 */
class CommentItemsAdapter(
    private val listener: CommentListener
) : ItemsListAdapter() {

    /**
     * Plain title row. setTitle only writes the text.
     */
    inner class TitleViewHolder(
        itemView: View
    ) : InnerItemViewHolder(itemView) {

        private val binding = SimpleTextBinding.bind(itemView)

        fun setTitle(title: String) {
            binding.textView.text = title
        }
    }

    /**
     * Compact review card. Its binding fields are used as they stand: reviewCountText holds the
     * user title, priceText the formatted date and dateText the comment body.
     */
    inner class TabAllCommentViewHolder(
        itemView: View
    ) : InnerItemViewHolder(itemView) {

        private val binding: ReviewCardBinding = ReviewCardBinding.bind(itemView)

        init {
            // Set once per holder, this reports the holder's current adapter position rather than
            // the comment, so the listener has to look the item up itself. Nothing is sent while
            // item is null.
            binding.card.setOnDebouncedClickListener { (item as CommentsAdapterItem.CommentHeaderItem?)?.run { listener.onCommentClick(absoluteAdapterPosition) } }
        }

        fun bind(item: CommentsAdapterItem.CommentHeaderItem) {
            val comment = item.comment
            binding.run {
                reviewCountText.text = comment.userTitle
                priceText.text = comment.created.formatDate()
                titleText.isVisible = comment.fromCustomer
                ratingBar.run {
                    isVisible = comment.mark > 0
                    rating = comment.mark.toFloat()
                }
                // Translation applies only when originalText is non-empty and FeatureFlags allows
                // it, and ratingText is then shown. For the "uk" UI language the original text is
                // displayed, otherwise comment.text. In every other case comment.text is used and
                // ratingText is hidden.
                val text = if (!comment.originalText.isNullOrEmpty() && !FeatureFlags.translationDisabled) {
                    binding.ratingText.isVisible = true
                    if (UserManager.instance.getLanguage() == "uk") {
                        comment.originalText ?: ""
                    } else {
                        comment.text
                    }
                } else {
                    binding.ratingText.isVisible = false
                    comment.text
                }
                dateText.run {
                    // The body plus the comment's positive and negative values go to
                    // buildLinkedText, and link taps go to listener.onLinkClick. Visibility is
                    // decided from the plain chosen text, not the built result.
                    val linkedText = context.buildLinkedText(text, comment.positive, comment.negative, listener::onLinkClick)
                    isVisible = text.isNotEmpty()
                    setText(linkedText)
                }
            }
        }
    }

    /**
     * Full comment card: author, date, relations, rating, a translatable body, a solved footer, a
     * media strip, vote and reply actions, and a collapsible replies list.
     */
    inner class CommentViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val binding: CardWrapperBinding = CardWrapperBinding.bind(itemView)

        init {
            // Everything wired in init is set once per holder and survives recycling. The reply
            // adapter created here is reused for every comment this holder later shows.
            binding.contentBinding.run {
                with(repliesList) {
                    layoutManager = LinearLayoutManager(context)
                    // Reply callbacks are forwarded unchanged, so link taps and long presses
                    // inside replies reach the same listener as the parent comment.
                    adapter = ReplyItemsAdapter(object : ReplyItemsAdapter.ReplyListener {
                        override fun onLinkClick(url: String) {
                            listener.onLinkClick(url)
                        }

                        override fun onTextLongClick(reply: String) {
                            listener.onTextLongClick(reply)
                        }
                    })
                }

                // Toggles the body between translated and original text. onBindViewHolder resets
                // showOriginal to false, which matches the bind state: comment.text is shown and
                // the button offers the original. First tap: the label switches to translate,
                // originalText is shown and the flag becomes true. The next tap reverses that.
                primaryButton.setOnDebouncedClickListener {
                    (item as CommentsAdapterItem.CommentItem?)?.run {
                        val shownText = if (showOriginal) {
                            primaryButton.text = getContext().getString(R.string.label_comment_original)
                            this.comment.text
                        } else {
                            primaryButton.text = getContext().getString(R.string.label_comment_translate)
                            this.comment.originalText ?: ""
                        }
                        dislikesText.setText(
                            getContext().buildLinkedText(
                                shownText,
                                this.comment.positive,
                                this.comment.negative,
                                listener::onLinkClick
                            )
                        )
                        showOriginal = !showOriginal
                    }
                }

                // The touch listener together with LinkMovementMethod lets spans built by
                // buildLinkedText receive taps inside the text.
                with(dislikesText) {
                    setOnTouchListener(ClickableSpanTouchListener())
                    movementMethod = LinkMovementMethod.getInstance()
                    // A long press sends whichever text is currently displayed, translated or
                    // original. It always returns true, so the press is consumed even when item is
                    // null.
                    setOnLongClickListener {
                        (item as CommentsAdapterItem.CommentItem?)?.run {
                            listener.onTextLongClick(dislikesText.getText().toString())
                        }
                        true
                    }
                }
            }
        }

        /**
         * Takes only the Comment. The showOriginal flag lives on the adapter item, and the caller
         * resets it before this runs.
         */
        fun bind(comment: Comment) {
            binding.contentBinding.run {
                likesText.text = comment.userTitle
                ratingText.text = comment.created.formatDate()
                val relations = comment.relations
                relationsView.apply {
                    isVisible = relations.isNotEmpty()
                    setRelations(relations)
                }
                dateText.isVisible = comment.fromCustomer
                // ratingBar's value is only written for a positive mark, so a hidden bar may keep
                // the previous comment's rating until a new mark is bound.
                val hasMark = comment.mark > 0
                ratingBar.run {
                    isVisible = hasMark
                    if (hasMark) rating = comment.mark.toFloat()
                }
                // Same translation rule as the review card, plus the toggle button. For "uk" the
                // original is shown and both primaryButton and authorText are hidden. Otherwise
                // the translated text is shown and the button offers the original. headerLayout is
                // visible only when translation applies.
                val text = if (!comment.originalText.isNullOrEmpty() && !FeatureFlags.translationDisabled) {
                    headerLayout.isVisible = true
                    if (UserManager.instance.getLanguage() == "uk") {
                        primaryButton.isVisible = false
                        authorText.isVisible = false
                        comment.originalText ?: ""
                    } else {
                        primaryButton.isVisible = true
                        authorText.isVisible = true
                        primaryButton.text = getContext().getString(R.string.label_comment_original)
                        comment.text
                    }
                } else {
                    headerLayout.isVisible = false
                    comment.text
                }
                dislikesText.run {
                    val linkedText =
                        context.buildLinkedText(text, comment.positive, comment.negative, listener::onLinkClick)
                    // Unlike the review card, visibility here depends on the built linked text.
                    isVisible = linkedText.isNotEmpty()
                    setText(linkedText)
                }
                footerLayout.isVisible = comment.isSolved
                // A new AttachmentsAdapter and layout manager are created on every bind that has
                // media, replacing whatever the recycled holder had attached.
                if (comment.images.isEmpty() && comment.videos.isEmpty()) {
                    photosList.isVisible = false
                } else {
                    val photosAdapter = AttachmentsAdapter(object : AttachmentsAdapter.OnAttachmentClickListener {
                        override fun onAttachmentClick(position: Int, attachment: Attachment) {
                            listener.onAttachmentClick(position, attachment)
                        }
                    })
                    // Images come first, then videos, and every one is wrapped as
                    // ImageAttachmentItem. For example, two images and one video give three items
                    // in that order.
                    val list = (comment.images + comment.videos).map { AttachmentListItem.ImageAttachmentItem(it) }
                    photosAdapter.submitList(list)
                    photosList.run {
                        isVisible = true
                        setHasFixedSize(true)
                        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                        adapter = photosAdapter
                    }
                }
                // A fresh action listener is attached on each bind. Its handlers read the holder's
                // current item at tap time, and nothing is sent while it is null.
                actionsView.setOnClickListener(object : CommentActionsView.ActionListener {
                    override fun onLike() {
                        val item = (item as CommentsAdapterItem.CommentItem?)
                        // A vote is sent only when it differs from the comment's current voting,
                        // so tapping like on an already positive vote sends nothing.
                        if (item != null && item.comment.voting != "positive") {
                            listener.onVoteClick(item.comment.id, "positive")
                        }
                    }

                    override fun onDislike() {
                        val item = (item as CommentsAdapterItem.CommentItem?)
                        if (item != null && item.comment.voting != "negative") {
                            listener.onVoteClick(item.comment.id, "negative")
                        }
                    }

                    override fun onReply() {
                        val item = (item as CommentsAdapterItem.CommentItem?)
                        if (item != null) {
                            listener.onCommentReply(item.comment.id)
                        }
                    }

                    override fun onShare() {
                        val item = (item as CommentsAdapterItem.CommentItem?)
                        if (item != null) {
                            listener.onCommentComplain(item.comment.id)
                        }
                    }
                })
                // bindComment gets the same comment after the action listener is attached.
                actionsView.bindComment(comment)

                // Replies always start collapsed after bind, so a recycled holder never shows the
                // previous comment's list expanded.
                repliesList.isVisible = false

                // Inside run, text, resources and isVisible refer to the button. The button and
                // divider show only when there are replies. With none, the earlier click listener
                // stays attached but the button is hidden.
                secondaryButton.run {
                    val replies = comment.replies.map { ReplyItem(it) }
                    isVisible = replies.isNotEmpty()
                    dividerView.isVisible = replies.isNotEmpty()
                    if (replies.isNotEmpty()) {
                        isVisible = true
                        // The label is the plural resource for the reply count, with the count
                        // also passed as the format argument. For example, 3 replies picks the
                        // form for 3 and inserts 3.
                        this.text = resources.getQuantityString(
                            R.plurals.plural_product_comments,
                            comment.replies.size,
                            comment.replies.size
                        )
                        setOnDebouncedClickListener {
                            // GONE counts as collapsed and any other visibility as expanded.
                            // Collapsing restores the count label from the current item's replies.
                            // Expanding switches the label to the hide text. This handler is
                            // replaced on each bind that has replies.
                            if (repliesList.visibility != View.GONE) {
                                (item as CommentsAdapterItem.CommentItem?)?.run {
                                    val amount = this.comment.replies.size
                                    secondaryButton.text = resources.getQuantityString(
                                        R.plurals.plural_product_comments,
                                        amount,
                                        amount
                                    )
                                    repliesList.collapse()
                                }
                            } else {
                                secondaryButton.text = resources.getString(R.string.button_comment_hide)
                                repliesList.expand()
                            }
                        }
                        // The list goes to the adapter created in init, through the cast in
                        // getReplyAdapter.
                        getReplyAdapter().submitList(replies)
                    }
                }
            }
        }

        /**
         * The reply adapter is created once in init. This cast holds as long as nothing else
         * replaces repliesList.adapter.
         */
        private fun getReplyAdapter() = binding.contentBinding.repliesList.adapter as ReplyItemsAdapter
    }

    /**
     * Preview strip of attachments sized to the screen width, ending with a "more" tile when not
     * all fit. Its tiles are built in code on each bind.
     */
    inner class AttachmentsViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val attachmentsLayout: LinearLayout = itemView.findViewById(R.id.layoutAttachments)
        private val loadingView: LinearLayout = itemView.findViewById(R.id.layoutLoading)

        /**
         * A position of -1 shows the loading layout and makes the strip INVISIBLE, so it still
         * takes layout space. Any other value clears the strip and rebuilds every tile.
         */
        fun bind(attachments: List<Attachment>, position: Int) {
            if (position == -1) {
                attachmentsLayout.visibility = View.INVISIBLE
                loadingView.visibility = View.VISIBLE
            } else {
                attachmentsLayout.visibility = View.VISIBLE
                loadingView.visibility = View.GONE
                attachmentsLayout.removeAllViews()
                // Fit as many previews as the screen width allows and spread the remaining space between them
                val margin = getResources().getDimensionPixelOffset(R.dimen.small_margin)
                val offsetLeft = (attachmentsLayout.layoutParams as FrameLayout.LayoutParams).leftMargin
                val offsetRight = (attachmentsLayout.layoutParams as FrameLayout.LayoutParams).rightMargin
                // Usable width is the screen width minus the strip's own left and right margins.
                // The layoutParams cast requires the strip's parent in the layout to be a
                // FrameLayout.
                val screenWidth = getContext().getScreenWidth() - offsetLeft - offsetRight
                val imageSize = getResources().getDimensionPixelOffset(R.dimen.product_attachment_comment_size)
                // Example: width 1000 px, tile 100 and margin 10 give itemCount = 1000 / 110 = 9.
                // With 9 or more attachments, the gap is (1000 - 9*100) / 8 = 12 px, spreading the
                // tiles across the width. With fewer attachments, the plain 10 px margin is used.
                var itemCount = screenWidth / (imageSize + margin)
                val freeSpace = if (itemCount <= attachments.size) {
                    (screenWidth - itemCount * imageSize) / (itemCount - 1)
                } else {
                    margin
                }
                // When attachments exceed the fit, one slot is given up for the more tile. For
                // example, 12 attachments with itemCount 9 show 8 previews plus the more tile.
                if (itemCount < attachments.size) itemCount -= 1
                // A single LayoutParams instance with the same size and right gap is shared by
                // every tile added below, including the more tile.
                val marginParams = LinearLayout.LayoutParams(imageSize, imageSize).apply {
                    setMargins(0, 0, freeSpace, 0)
                }
                attachments.take(itemCount).forEach { attachment ->
                    val imageView = LoadableImageView(getContext()).apply { setScaleType(ImageView.ScaleType.CENTER_CROP) }
                    val container = MaterialCardView(getContext()).apply {
                        cardElevation = 0f
                        radius = getResources().getDimension(R.dimen.cards_radius)
                        setOnDebouncedClickListener { listener.onAttachmentPreviewClick(attachment.id) }
                        addView(imageView)
                    }
                    attachmentsLayout.addView(container, marginParams)
                    // Videos get their preview plus a centred play icon inside the
                    // LoadableImageView. An attachment that is neither image nor video still gets
                    // its card, but nothing is loaded into it.
                    if (attachment.isImage) {
                        imageView.loadImage(attachment.previewImage)
                    } else if (attachment.isVideo) {
                        val playView = ImageView(getContext()).apply { setImageResource(R.drawable.ic_play) }
                        imageView.loadImage(attachment.previewImage)
                        imageView.addView(
                            playView,
                            FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                Gravity.CENTER
                            )
                        )
                    }
                }
                // Same condition as the decrement above: the more tile is added only when some
                // attachments were left out.
                if (itemCount < attachments.size) {
                    val moreView = MaterialTextView(getContext()).apply {
                        gravity = Gravity.CENTER
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_small))
                        text = getContext().getString(R.string.product_comment_more_attachment)
                    }
                    val container = MaterialCardView(getContext()).apply {
                        setCardBackgroundColor(ContextCompat.getColor(context, R.color.gray_20))
                        cardElevation = 0f
                        radius = getResources().getDimension(R.dimen.cards_radius)
                        // The more tile does not state how many remain. The listener decides what
                        // to open.
                        setOnDebouncedClickListener { listener.onAttachmentsMoreClick() }
                        addView(moreView)
                    }
                    attachmentsLayout.addView(container, marginParams)
                }
            }
        }
    }

    /**
     * Bonus row showing a points amount.
     */
    inner class BonusViewHolder(
        itemView: View
    ) : InnerItemViewHolder(itemView) {

        private val binding: TextRowBinding = TextRowBinding.bind(itemView)

        init {
            binding.llBonusForComment.setOnDebouncedClickListener {
                // The click fires only while a BonusItem is bound to this holder.
                (item as CommentsAdapterItem.BonusItem?)?.run { listener.onBonusClick() }
            }
        }

        /**
         * formatAmount formats points using the holder's context.
         */
        fun bind(points: Int) {
            binding.text.text = points.formatAmount(getContext())
        }
    }

    /**
     * Footer row showing a total count that opens the full list.
     */
    inner class ShowAllViewHolder(
        itemView: View
    ) : InnerItemViewHolder(itemView) {

        private val countText = itemView.findViewById<TextView>(R.id.textCount)

        fun bind(count: Int) {
            // The click listener is set again on every bind rather than once in init. It carries
            // no item data.
            itemView.setOnDebouncedClickListener { listener.onShowAllClick() }
            countText.text = count.formatAmount(getContext())
        }
    }

    /**
     * viewType is a layout resource id and is inflated directly, so every layout used as a type
     * must map to its holder here. Unknown ids fall through to the base adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemView = parent.inflateView(viewType)

        return when (viewType) {
            R.layout.item_card_wrapper -> CommentViewHolder(itemView)
            R.layout.item_attachments -> AttachmentsViewHolder(itemView)
            R.layout.item_attachment_last -> ShowAllViewHolder(itemView)
            R.layout.item_simple_text -> TitleViewHolder(itemView)
            R.layout.item_text_row -> BonusViewHolder(itemView)
            R.layout.card_review -> TabAllCommentViewHolder(itemView)
            else -> {
                super.onCreateViewHolder(parent, viewType)
            }
        }
    }

    /**
     * Each cast assumes the holder created for this position's view type is the matching class. A
     * mismatch throws ClassCastException.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        when (val listItem = getItem(position)) {
            is CommentsAdapterItem.CommentItem -> {
                // Resetting the flag keeps the translate toggle in step with the text that
                // CommentViewHolder.bind displays.
                listItem.showOriginal = false
                (holder as CommentViewHolder).bind(listItem.comment)
            }
            is CommentsAdapterItem.AttachmentsItem -> (holder as AttachmentsViewHolder).bind(
                listItem.attachments.map {
                    // Image and video wrappers both unwrap to their Attachment. The strip tells
                    // them apart later through isImage and isVideo.
                    when (it) {
                        is AttachmentListItem.ImageAttachmentItem -> it.attachment
                        is AttachmentListItem.VideoAttachmentItem -> it.attachment
                    }
                },
                listItem.position
            )
            is CommentsAdapterItem.CountItem -> (holder as ShowAllViewHolder).bind(listItem.count)
            is CommentsAdapterItem.TitleItem -> (holder as TitleViewHolder).setTitle(listItem.title)
            is CommentsAdapterItem.BonusItem -> (holder as BonusViewHolder).bind(listItem.points)
            is CommentsAdapterItem.CommentHeaderItem -> (holder as TabAllCommentViewHolder).bind(listItem)
        }
    }

    /**
     * Every callback has an empty default, so an implementer overrides only the events its screen
     * handles.
     */
    interface CommentListener {

        fun onCommentClick(position: Int) {}

        fun onCommentComplain(commentId: Int) {}

        fun onCommentReply(commentId: Int) {}

        fun onShowAllClick() {}

        fun onLinkClick(url: String) {}

        fun onVoteClick(commentId: Int, vote: String) {}

        fun onBonusClick() {}

        /**
         * The preview strip calls this with attachment.id, whatever the parameter is named.
         */
        fun onAttachmentPreviewClick(position: Int) {}

        fun onAttachmentsMoreClick() {}

        fun onAttachmentClick(position: Int, attachment: Attachment) {}

        fun onTextLongClick(comment: String) {}
    }
}
