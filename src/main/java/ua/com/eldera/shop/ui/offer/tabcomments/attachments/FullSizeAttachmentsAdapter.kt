/*
 * Shows full-size comment attachments as list rows, each with a zoomable photo or a clickable
 * video preview plus a bottom sheet holding the comment, its rating and replies. Each ViewHolder
 * sets up its sheet callback and reply list once in init, and bind then resets the sheet state,
 * its alpha and the listeners for each new item. The sheet's alpha is changed from three places:
 * bind resets it, the sheet callback sets it by state and slide, and the photo scale listener
 * fades it. Link taps from the comment text and replies, and taps on video previews, go out
 * through the AttachmentListener.
 */
package ua.com.eldera.shop.ui.offer.tabcomments.attachments

import app.ui.listeners.ClickableSpanTouchListener as TextTouchListener
import com.github.chrisbanes.photoview.OnScaleChangedListener
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorCompat
import androidx.core.view.ViewPropertyAnimatorListener
import androidx.core.text.toSpanned
import androidx.core.view.isVisible
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_DRAGGING
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_SETTLING
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.offer.tabcomments.AttachmentItems
import ua.com.eldera.shop.ui.offer.tabcomments.ReplyItem
import ua.com.eldera.shop.ui.offer.tabcomments.ReplyItemsAdapter
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration
import ua.com.eldera.shop.utils.SpannableBuilder
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.ui.view.LoadableZoomableImageView
import ua.com.eldera.shop.ui.view.RatingBarSvg
import ua.com.eldera.shop.util.ext.formatComment
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.util.ext.toImageUri

class FullSizeAttachmentsAdapter(private val listener: AttachmentListener) : ItemsListAdapter() {
    interface AttachmentListener {
        fun onAttachmentClick(url: String)
        fun onLinkClick(link: String)
    }

    /**
     * The view type is passed unchanged to inflate.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(parent.inflate(viewType))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Items of any other type are not bound, so the recycled holder keeps its previous
        // content.
        when (val item = getItem(position)) {
            is FullSizeAttachmentItem -> (holder as ViewHolder).bind(item)
        }
    }

    inner class ViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val vImage = itemView.findViewById<LoadableZoomableImageView>(R.id.iv_attachment_photo)
        private val vPlay = itemView.findViewById<ImageView>(R.id.iv_attachment_play_video)
        private val vHead = itemView.findViewById<FrameLayout>(R.id.fl_attachment_head)
        private val titleView = itemView.findViewById<TextView>(R.id.tv_attachment_title)
        private val vArrow = itemView.findViewById<ImageView>(R.id.iv_attachment_arrow_up)
        private val bottomSheetView = itemView.findViewById<LinearLayout>(R.id.ll_attachment_bottom_sheet)
        private val userNameView = itemView.findViewById<TextView>(R.id.tv_attachment_user_name)
        private val vIconComment = itemView.findViewById<ImageView>(R.id.iv_attachment_comment)
        private val vProgressComment = itemView.findViewById<ProgressBar>(R.id.pb_attachment_comment)
        private val dateView = itemView.findViewById<TextView>(R.id.tv_attachment_date)
        private val ratingBar = itemView.findViewById<RatingBarSvg>(R.id.rb_attachment_rating)
        private val vBuyersComment = itemView.findViewById<TextView>(R.id.tv_attachment_badge_buyer)
        private val commentTextView = itemView.findViewById<TextView>(R.id.tv_attachment_comment_text)
        private val vListReplies = itemView.findViewById<RecyclerView>(R.id.rv_item_replies)
        /**
         * BottomSheetBehavior.from throws if the sheet view has no BottomSheetBehavior in its
         * CoordinatorLayout params.
         */
        private val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView)

        /**
         * The cast holds because init always installs a ReplyItemsAdapter on this list.
         */
        private val repliesAdapter: ReplyItemsAdapter
            get() = vListReplies.adapter as ReplyItemsAdapter

        init {
            bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // An empty user name means bind had no comment yet. Forcing the sheet back to
                    // collapsed keeps a still-loading sheet from opening.
                    if (userNameView.text.isEmpty())
                        bottomSheetBehavior.state = STATE_COLLAPSED

                    when (newState) {
                        // A collapsed sheet over a zoomable photo is dimmed to 0.3. An expanded
                        // sheet is always fully opaque.
                        STATE_COLLAPSED -> if (vImage.isZoomEnabled) bottomSheetView.alpha =
                            PHOTO_ZOOM_ENABLED_ALPHA
                        STATE_EXPANDED -> bottomSheetView.alpha = DEFAULT_ALPHA
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    if (vImage.isZoomEnabled && (bottomSheetBehavior.state == STATE_SETTLING ||
                                bottomSheetBehavior.state == STATE_DRAGGING)
                    ) {
                        // The alpha runs linearly from 0.3 to 1 over the slide. For example, an
                        // offset of 0.5 gives 0.7 × 0.5 + 0.3 = 0.65. It changes only while the
                        // sheet is dragging or settling.
                        bottomSheetView.alpha = PHOTO_ZOOM_ENABLED_ALPHA_FACTOR * slideOffset + PHOTO_ZOOM_ENABLED_ALPHA
                    }
                    // The arrow turns from 0° when collapsed to 180° when expanded, so an offset
                    // of 0.5 gives 90°.
                    vArrow.rotation = 180f * slideOffset
                }

            })

            vListReplies.addItemDecoration(SimpleDividerItemDecoration(itemView.context, drawTopDivider = true))
            vListReplies.isNestedScrollingEnabled = false
            vListReplies.layoutManager = LinearLayoutManager(itemView.context)
            // Only link taps in replies are passed on to the adapter's listener.
            vListReplies.adapter = ReplyItemsAdapter(
              listener = object : ReplyItemsAdapter.ReplyListener {
                  override fun onLinkClick(link: String) {
                      listener.onLinkClick(link)
                  }

                  override fun onTextLongClick(reply: String) {
                      //ignored
                  }
              }
            )
        }

        fun bind(attachmentItem: FullSizeAttachmentItem) {
            val attachment = attachmentItem.attachment
            val comment = attachmentItem.comment
            // A video shows a preview built from sourceId, is clickable and has zoom off. A tap
            // sends sourceId out, and a null sourceId makes the tap do nothing.
            if (attachment.isVideo) {
                vPlay.isVisible = true
                vImage.loadUri(attachment.sourceId?.toImageUri())
                vImage.isFocusable = true
                vImage.isClickable = true
                vImage.isZoomEnabled = false
                vImage.setDebouncedClickListener(block = {
                    attachment.sourceId?.let {
                        listener.onAttachmentClick(it)
                    }
                })
            } else {
                vPlay.isVisible = false
                // A photo loads at original size with zoom on and is not clickable, so touches go
                // to the zoom view.
                vImage.loadPhoto(attachment.href, PhotoSize.ORIGINAL)
                vImage.isFocusable = false
                vImage.isClickable = false
                vImage.isZoomEnabled = true
            }
            titleView.text = SpannableBuilder()
                .append(attachmentItem.title)
                .setSpan(ForegroundColorSpan(itemView.context.getColorCompat(R.color.grey)))
                .endSpan()
                .append(attachmentItem.subtitle)
                .build()
                .toSpanned()

            // Holders are recycled, so the sheet is collapsed and made fully opaque on every bind.
            // A photo is dimmed only after a later collapse callback or scale change.
            bottomSheetBehavior.state = STATE_COLLAPSED
            bottomSheetView.alpha = DEFAULT_ALPHA
            // A tap on the head opens a collapsed sheet and collapses a settling one. Taps while
            // expanded or dragging do nothing.
            vHead.setDebouncedClickListener(block = {
                when (bottomSheetBehavior.state) {
                    STATE_SETTLING -> bottomSheetBehavior.state = STATE_COLLAPSED
                    STATE_COLLAPSED -> bottomSheetBehavior.state = STATE_EXPANDED
                }
            })
            // A new listener is set on each bind, so the animator and wasZoomEnabled start fresh
            // for every item.
            vImage.vPhoto.setOnScaleChangeListener(object : OnScaleChangedListener {
                private var animator: ViewPropertyAnimatorCompat? = null
                private var wasZoomEnabled = false
                override fun onScaleChange(scaleFactor: Float, focusX: Float, focusY: Float) {
                    // A fade runs only when zoom availability differs from the last scale event.
                    // Because wasZoomEnabled starts false, the first scale change on a photo fades
                    // the sheet to 0.3 over 300 ms.
                    if (wasZoomEnabled != vImage.isZoomEnabled) {
                        // Cancelling the previous fade first keeps two animations from fighting
                        // over the alpha.
                        animator?.cancel()
                        val targetAlpha = if (vImage.isZoomEnabled) PHOTO_ZOOM_ENABLED_ALPHA else DEFAULT_ALPHA
                        if (targetAlpha != bottomSheetView.alpha)
                            animator =
                                ViewCompat.animate(bottomSheetView)
                                    .setDuration(ZOOM_ANIMATION_TIME)
                                    .alpha(targetAlpha)
                                    .setInterpolator(FastOutLinearInInterpolator())
                                    .setListener(object : ViewPropertyAnimatorListener {
                                        override fun onAnimationStart(view: View) {}
                                        // Setting the target alpha here too makes it final,
                                        // whether or not the animation ran to its end.
                                        override fun onAnimationEnd(view: View) {
                                            bottomSheetView.alpha = targetAlpha
                                        }

                                        // A cancelled fade still lands on its target alpha rather
                                        // than stopping partway.
                                        override fun onAnimationCancel(view: View) {
                                            bottomSheetView.alpha = targetAlpha
                                        }
                                    })
                        animator?.start()
                    }
                    // Any pinch or scale change closes an open sheet so it does not cover the
                    // photo.
                    if (bottomSheetBehavior.state == STATE_EXPANDED)
                        bottomSheetBehavior.state = STATE_COLLAPSED
                    wasZoomEnabled = vImage.isZoomEnabled
                }
            })
            // With no comment yet, a progress bar replaces the comment icon and the arrow is
            // hidden. The empty user name is what the sheet callback checks to keep the sheet
            // collapsed.
            if (comment == null) {
                vIconComment.isVisible = false
                vProgressComment.isVisible = true
                vArrow.isVisible = false
                userNameView.text = ""
            } else {
                vIconComment.isVisible = true
                vProgressComment.isVisible = false
                vArrow.isVisible = true
                userNameView.text = comment.userTitle
                dateView.text = comment.created.formatDate()
                vBuyersComment.isVisible = comment.fromCustomer
                ratingBar.setRating(comment.mark.toFloat())
                // Comment text and the positive and negative parts are formatted into one text,
                // and taps on its links are forwarded to the listener.
                val formattedComment = formatComment(itemView.context, comment.text, comment.positive, comment.negative) {
                    listener.onLinkClick(it)
                }
                // An empty formatted comment hides the text view entirely.
                commentTextView.isVisible = formattedComment.isNotEmpty()
                // The touch listener together with LinkMovementMethod makes the link spans in the
                // text respond to taps.
                commentTextView.setOnTouchListener(TextTouchListener())
                commentTextView.text = formattedComment
                commentTextView.movementMethod = LinkMovementMethod.getInstance()
                val replies = comment.replies.map { ReplyItem(it) }
                vListReplies.isVisible = replies.isNotEmpty()
                // An empty list is still submitted, which clears replies left from the holder's
                // previous item.
                repliesAdapter.submitList(replies)
            }
        }
    }

    private companion object {
        const val DEFAULT_ALPHA = 1f
        const val PHOTO_ZOOM_ENABLED_ALPHA = 0.3f
        /**
         * This equals 0.7, the span the sheet alpha covers between dimmed (0.3) and full (1).
         */
        const val PHOTO_ZOOM_ENABLED_ALPHA_FACTOR = DEFAULT_ALPHA - PHOTO_ZOOM_ENABLED_ALPHA
        /**
         * The fade duration in milliseconds.
         */
        const val ZOOM_ANIMATION_TIME = 300L
    }
}
