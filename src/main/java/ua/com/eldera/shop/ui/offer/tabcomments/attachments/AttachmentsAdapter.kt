/*
 * Shows full-size attachment pages, each with a zoomable photo or a video thumbnail and a bottom
 * sheet that holds the page counter and the attached comment with its replies. The adapter
 * inflates each holder from the view type and binds only AttachmentFullSize items. Each holder
 * wires its bottom sheet callback, header click and reply list once, and then bind refreshes every
 * view for the current item. Zooming fades the sheet to 0.3 alpha and collapses it. Video taps and
 * link taps go to the listener as OpenSourceAction and OpenUrlAction events.
 */
package ua.com.eldera.shop.ui.offer.tabcomments.attachments

import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorCompat
import androidx.core.view.ViewPropertyAnimatorListener
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.FullSizeAttachmentPageBinding
import app.ui.ext.context
import app.ui.ext.inflateView
import app.ui.ext.setOnDebouncedClickListener
import app.ui.listeners.ClickableSpanTouchListener
import app.ui.views.FilteredSpaceDecoration
import app.ui.views.SpannedTextBuilder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_DRAGGING
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_SETTLING
import com.github.chrisbanes.photoview.OnScaleChangedListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.offer.tabcomments.ReplyItem
import ua.com.eldera.shop.ui.offer.tabcomments.ReplyItemsAdapter
import ua.com.eldera.shop.util.ext.buildLinkedText
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.util.ext.youtubeHqThumbnail

class AttachmentsAdapter(private val listener: ItemsListAdapter.ItemListener) : ItemsListAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // The view type is used as the layout resource to inflate, and the holder binds it as
        // FullSizeAttachmentPageBinding, so every layout passed here must match that binding.
        return AttachmentViewHolder(parent.inflateView(viewType))
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        // Items of other types are left unbound; the cast holds because onCreateViewHolder only
        // creates AttachmentViewHolder.
        if (item is AttachmentFullSize) {
            (holder as AttachmentViewHolder).bind(item)
        }
    }

    inner class AttachmentViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = FullSizeAttachmentPageBinding.bind(itemView)
        /**
         * Created once per holder, the callback reads the shared binding, so it always acts on
         * whichever item was bound last.
         */
        private val bottomSheet = BottomSheetBehavior.from<View>(binding.infoBinding.bottomSheet).apply {
            addBottomSheetCallback(
                object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onSlide(bottomSheet: View, slideOffset: Float) {
                        // The sheet fades only while the image is zoomed and the sheet is moving.
                        // Offset 0 gives 0.3, 0.5 gives 0.65 and 1 gives 1.0, matching the
                        // collapsed and expanded alphas set in onStateChanged.
                        if (binding.zoomableImage.isZoomed()
                            && (state == STATE_SETTLING || state == STATE_DRAGGING)
                        ) {
                            binding.infoBinding.bottomSheet.alpha = 0.3f + slideOffset * 0.7f
                        }
                        // The arrow turns from 0 degrees when collapsed to 180 degrees when
                        // expanded.
                        binding.infoBinding.ivArrow.rotation = 180f * slideOffset
                    }

                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        // bind clears the user title when no comment is loaded, so an empty title
                        // forces the sheet back to collapsed.
                        if (binding.infoBinding.tvUserTitle.length() == 0) {
                            state = STATE_COLLAPSED
                        }
                        when (newState) {
                            STATE_EXPANDED -> {
                                binding.infoBinding.bottomSheet.alpha = 1f
                            }
                            STATE_COLLAPSED -> {
                                // A collapsed sheet dims only when zoomed; otherwise it keeps the
                                // alpha it already has.
                                if (binding.zoomableImage.isZoomed()) {
                                    binding.infoBinding.bottomSheet.alpha = 0.3f
                                }
                            }
                        }
                    }
                },
            )
        }

        init {
            binding.infoBinding.flHead.setOnDebouncedClickListener {
                // A header tap expands a collapsed sheet and collapses a settling one; taps while
                // expanded or dragging do nothing.
                when (bottomSheet.state) {
                    STATE_SETTLING -> bottomSheet.state = STATE_COLLAPSED
                    STATE_COLLAPSED -> bottomSheet.state = STATE_EXPANDED
                }
            }
        }

        private fun onVideoClick(attachment: Attachment, view: View) {
            // Videos without a sourceId send no event.
            attachment.sourceId?.let {
                this@AttachmentsAdapter.listener.onItemEvent(OpenSourceAction(it))
            }
        }

        init {
            // The reply adapter is created once here and reused; bind casts it back to
            // ReplyItemsAdapter to submit each item's replies. Reply link taps go out as
            // OpenUrlAction, like comment links.
            binding.infoBinding.rvReplies.apply {
                addItemDecoration(FilteredSpaceDecoration(this@AttachmentViewHolder.context))
                isNestedScrollingEnabled = false
                layoutManager = LinearLayoutManager(this@AttachmentViewHolder.context)
                adapter = ReplyItemsAdapter(object : ReplyItemsAdapter.ReplyListener {
                    override fun onLinkClick(url: String) {
                        this@AttachmentsAdapter.listener.onItemEvent(OpenUrlAction(url))
                    }

                    override fun onTextLongClick(reply: String) {
                    }
                })
            }
        }

        /**
         * Holders are recycled across pages, so bind sets every view's visibility, text and
         * listener for the new item, including the zoom listener and sheet state.
         */
        fun bind(item: AttachmentFullSize) {
            val attachment = item.attachment
            val comment = item.comment

            // Videos show the play icon and a thumbnail built from sourceId, with zoom off and
            // taps enabled. Photos load the original size with zoom on and taps off.
            if (attachment.isVideo) {
                binding.ivPlay.isVisible = true
                binding.zoomableImage.loadImage(attachment.sourceId?.let { youtubeHqThumbnail(it) })
                binding.zoomableImage.apply {
                    isFocusable = true
                    isClickable = true
                    isZoomEnabled = false

                    setOnDebouncedClickListener { onVideoClick(attachment, it) }
                }
            } else {
                binding.ivPlay.isGone = true
                binding.zoomableImage.loadPhoto(attachment.href, PhotoSize.ORIGINAL)
                binding.zoomableImage.apply {
                    isFocusable = false
                    isClickable = false
                    isZoomEnabled = true
                }
            }

            // The title reads as position, separator, total, with the separator and total drawn in
            // silver; for the third of ten pages, 3 is plain and the separator and 10 are silver.
            binding.infoBinding.tvTitle.text = SpannedTextBuilder().apply {
                appendInt(item.position)
                pushSpan(ForegroundColorSpan(context.getColorCompat(R.color.colorSilver)))
                appendSeparator()
                appendInt(item.total)
                popSpan()
            }.build()

            // Every bind starts with the sheet collapsed.
            bottomSheet.state = STATE_COLLAPSED

            // A new listener is set on each bind, so its zoomed flag starts false and no animator
            // carries over from the previous item.
            binding.zoomableImage.vPhoto.setOnScaleChangeListener(
                object : OnScaleChangedListener {
                    private var zoomed: Boolean = false
                    private var animator: ViewPropertyAnimatorCompat? = null

                    override fun onScaleChange(scaleFactor: Float, focusX: Float, focusY: Float) {
                        // Runs only when the zoom state flips. Zooming in animates the sheet alpha
                        // to 0.3 over 300 ms, and zooming out animates it back to 1. Any running
                        // animation is cancelled first, and its cancel callback snaps the alpha to
                        // that animation's own end value.
                        if (zoomed != binding.zoomableImage.isZoomed()) {
                            animator?.cancel()

                            val endValue = if (binding.zoomableImage.isZoomed()) 0.3f else 1f
                            if (endValue != binding.infoBinding.bottomSheet.alpha) {
                                animator = ViewCompat.animate(binding.infoBinding.bottomSheet)
                                    .setDuration(300)
                                    .alpha(endValue)
                                    .setInterpolator(FastOutLinearInInterpolator())
                                    .setListener(object : ViewPropertyAnimatorListener {
                                        override fun onAnimationStart(view: View) {}
                                        override fun onAnimationEnd(view: View) {
                                            binding.infoBinding.bottomSheet.alpha = endValue
                                        }

                                        override fun onAnimationCancel(view: View) {
                                            binding.infoBinding.bottomSheet.alpha = endValue
                                        }
                                    })
                            }

                            animator?.start()
                        }

                        // Any scale change collapses an expanded sheet, so the info panel does not
                        // cover the image while zooming.
                        if (bottomSheet.state == STATE_EXPANDED) {
                            bottomSheet.state = STATE_COLLAPSED
                        }

                        zoomed = binding.zoomableImage.isZoomed()
                    }
                },
            )

            // Without a comment the progress bar is shown and the arrow is hidden. The cleared
            // user title then keeps the sheet collapsed through onStateChanged.
            if (comment == null) {
                binding.infoBinding.ivComment.isGone = true
                binding.infoBinding.pbLoad.isVisible = true

                binding.infoBinding.ivArrow.isGone = true

                binding.infoBinding.tvUserTitle.text = null
                binding.infoBinding.tvText.isGone = true
                binding.infoBinding.rvReplies.isGone = true
            } else {
                binding.infoBinding.ivComment.isVisible = true
                binding.infoBinding.pbLoad.isGone = true

                binding.infoBinding.ivArrow.isVisible = true

                binding.infoBinding.tvUserTitle.text = comment.userTitle
                binding.infoBinding.tvDate.text = comment.created.formatDate()
                binding.infoBinding.tvBuyersComment.isVisible = comment.fromCustomer
                binding.infoBinding.ratingBar.rating = comment.mark.toFloat()

                // buildLinkedText merges text, positive and negative into one linked text, and
                // link taps go through onCommentLinkClick. The view stays hidden when the result
                // is empty.
                binding.infoBinding.tvText.isGone = true
                val commentText = context.buildLinkedText(
                    comment.text,
                    comment.positive,
                    comment.negative,
                ) { link -> onCommentLinkClick(link) }
                binding.infoBinding.tvText.apply {
                    isVisible = commentText.isNotEmpty()
                    setOnTouchListener(ClickableSpanTouchListener())

                    text = commentText
                    movementMethod = LinkMovementMethod.getInstance()
                }
                binding.infoBinding.rvReplies.apply {
                    // The list is hidden when there are no replies, but the empty list is still
                    // submitted, which clears replies from the item shown before.
                    isVisible = comment.replies.isNotEmpty()
                    (adapter as ReplyItemsAdapter).submitList(comment.replies.map { reply -> ReplyItem(reply) })
                }
            }
        }

        private fun onCommentLinkClick(link: String) {
            listener.onItemEvent(OpenUrlAction(link))
        }
    }

    /**
     * Sent to the listener for comment or reply link taps (url) and for video taps (sourceId).
     */
    class OpenUrlAction(val url: String) : ItemsListAdapter.ListEvent
    class OpenSourceAction(val sourceId: String) : ItemsListAdapter.ListEvent
}
