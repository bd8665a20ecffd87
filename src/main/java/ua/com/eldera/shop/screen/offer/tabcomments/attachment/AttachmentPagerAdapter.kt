/*
 * Builds full-screen pages for a pager of comment attachments, each showing a zoomable photo or a
 * video preview above a bottom sheet with the comment that owns the attachment. Pages are created
 * in instantiateItem, which looks up the comment in the locally held list, binds it through
 * bindComment, and asks the listener to load it when it is absent. The attachment list, the
 * selected position and the comment list are all set by setData; addComments only appends to the
 * comment list. Zoom changes fade the bottom sheet and collapse it, while sheet drags rotate the
 * arrow and, when zoomed, scale the sheet's alpha.
 */
package ua.com.eldera.shop.screen.offer.tabcomments.attachment

import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorCompat
import androidx.core.view.ViewPropertyAnimatorListener
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.model.dto.Comment
import ua.com.eldera.shop.screen.offer.tabcomments.RepliesAdapter
import ua.com.eldera.shop.ui.view.LoadableZoomableImageView
import ua.com.eldera.shop.ui.widget.RatingBarSvg
import ua.com.eldera.shop.utils.ConsumeTouchListener
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration
import ua.com.eldera.shop.utils.SpannableBuilder
import ua.com.eldera.shop.util.ext.formatComment
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.utils.exts.toVideoPreviewUrl
import ua.com.eldera.shop.utils.exts.view.setOnSingleClickListener

/**
 * The listener receives link taps, video taps and requests to load missing comments.
 */
class AttachmentPagerAdapter(val listener: AdapterListener) : PagerAdapter() {

    private var attachments: MutableList<Attachment> = ArrayList()
    /**
     * Starts at -1 until setData stores the caller's value.
     */
    private var selectedPosition: Int = -1
    /**
     * Searched by id when a page is built, so a comment added later only reaches pages
     * instantiated afterwards unless bindComment is called on an existing view.
     */
    private var comments: MutableList<Comment> = ArrayList()

    /**
     * The page object is the inflated view itself, so it can be removed directly.
     */
    override fun destroyItem(container: ViewGroup, position: Int, view: Any) = container.removeView(view as View)

    override fun getCount() = attachments.size

    /**
     * Builds one page, wires the sheet and zoom behaviour, adds the view to the container and
     * returns that same view as the page key.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val attachment = attachments[position]
        // The view tag holds the attachment's commentId.
        val view = View.inflate(container.context, R.layout.item_attachment_with_comment, null).apply {
            tag = attachment.commentId
        }
        val image = view.findViewById(ViewIds.vImage) as LoadableZoomableImageView
        val vPlay = view.findViewById(ViewIds.vPlay) as ImageView
        val vHead = view.findViewById(ViewIds.vHead) as FrameLayout
        val vPage = view.findViewById(ViewIds.vPage) as TextView
        val vArrow = view.findViewById(ViewIds.vArrow) as ImageView
        val vBottomSheet = view.findViewById(ViewIds.vBottomSheet) as LinearLayout
        val vUserTitle = view.findViewById(ViewIds.vUserTitle) as TextView
        // Videos show a play overlay and a non-zoomable preview that opens the video on tap;
        // photos load at original size with zoom enabled and no click handling.
        if (attachment.isVideo) {
            vPlay.visibility = View.VISIBLE
            image.loadImage(attachment.sourceId?.toVideoPreviewUrl())
            image.isFocusable = true
            image.isClickable = true
            image.setZoomEnabled(false)
            image.setOnSingleClickListener {
                // Nothing happens when sourceId is null.
                attachment.sourceId?.let { listener.onVideoClick(it) }
            }
        } else {
            vPlay.visibility = View.GONE
            image.loadImageForSize(attachment.href, PhotoSize.ORIGINAL)
            image.isFocusable = false
            image.isClickable = false
            image.setZoomEnabled(true)
        }
        // The first number is one-based, so position 0 reads "1", followed by a grey " / " and the
        // stored selectedPosition.
        vPage.text = SpannableBuilder()
                .append(position + 1)
                .startSpan(ForegroundColorSpan(ContextCompat.getColor(container.context, R.color.black_40)))
                .appendText(" / ")
                .append(selectedPosition)
                .endSpan()
                .build()
        val behavior = BottomSheetBehavior.from(vBottomSheet)
        behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Only while zoomed and the sheet is moving, alpha follows the drag: offset 0
                // gives 0.3, offset 0.5 gives 0.65, offset 1 gives 1.0.
                if (image.isZoomed() && (behavior.state == BottomSheetBehavior.STATE_DRAGGING || behavior.state == BottomSheetBehavior.STATE_SETTLING)) vBottomSheet.alpha = 0.3f + slideOffset * 0.7f
                // Offset 0 leaves the arrow at 0 degrees; offset 1 turns it to 180.
                vArrow.rotation = 180 * slideOffset
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // An empty user title means no comment is bound yet, so any state change forces
                // the sheet back to collapsed.
                if (vUserTitle.length() == 0) behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        vBottomSheet.alpha = 1f
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        // A zoomed image keeps the collapsed sheet dimmed so the photo stays
                        // visible.
                        if (image.isZoomed()) vBottomSheet.alpha = 0.3f
                    }
                }
            }
        })
        // Tapping the header toggles between collapsed and expanded; dragging or settling states
        // are ignored.
        vHead.setOnSingleClickListener {
            when (behavior.state) {
                BottomSheetBehavior.STATE_COLLAPSED -> {
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
                BottomSheetBehavior.STATE_EXPANDED -> {
                    behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                }
            }
        }
        // A null result shows the progress spinner and triggers a load request for this
        // attachment's commentId.
        val comment = comments.firstOrNull { it.id == attachment.commentId }
        bindComment(view, comment)
        if (comment == null) {
            listener.loadComments(attachment.commentId)
        }
        // These locals are captured by the scale listener and persist across its calls for this
        // page only.
        var animator: ViewPropertyAnimatorCompat? = null
        var wasZoomed = false
        // Acts only when the zoomed state flips, cancelling any running fade before starting a new
        // one.
        image.vPhoto.setOnScaleChangeListener { _, _, _ ->
            if (wasZoomed != image.isZoomed()) {
                animator?.cancel()
                // Zoomed gives 0.3, unzoomed gives 1.
                val targetAlpha = if (image.isZoomed()) 0.3f else 1f
                if (targetAlpha != vBottomSheet.alpha) {
                    animator = ViewCompat.animate(vBottomSheet)
                            .setDuration(300)
                            .alpha(targetAlpha)
                            .setInterpolator(FastOutLinearInInterpolator())
                            .setListener(object : ViewPropertyAnimatorListener {
                                // Both ending and cancelling pin the alpha to the target so a
                                // cancelled fade does not leave it partway.
                                override fun onAnimationEnd(view: View) {
                                    vBottomSheet.alpha = targetAlpha
                                }

                                override fun onAnimationCancel(view: View) {
                                    vBottomSheet.alpha = targetAlpha
                                }

                                override fun onAnimationStart(view: View) {
                                }
                            })
                }
                animator!!.start()
            }
            // Any scale change collapses an expanded sheet so it does not cover the image.
            if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            wasZoomed = image.isZoomed()
        }
        // The view must be added here because the pager expects instantiateItem to attach the page
        // itself.
        container.addView(view)
        return view
    }

    /**
     * Switches the sheet between a loading state and the full comment by finding each child view
     * by id, so it can be called again on an existing page once its comment arrives.
     */
    fun bindComment(view: View, comment: Comment?) {
        val vArrow = view.findViewById(ViewIds.vArrow) as ImageView
        val vIconComment = view.findViewById(ViewIds.vIconComment) as ImageView
        val vProgressComment = view.findViewById(ViewIds.vProgressComment) as ProgressBar
        val vDate = view.findViewById(ViewIds.vDate) as TextView
        val vUserTitle = view.findViewById(ViewIds.vUserTitle) as TextView
        val vRating = view.findViewById(ViewIds.vRating) as RatingBarSvg
        val vBuyersComment = view.findViewById(ViewIds.vBuyersComment) as TextView
        val vComment = view.findViewById(ViewIds.vComment) as TextView
        val vListReplies = view.findViewById(ViewIds.vListReplies) as RecyclerView
        // The arrow is hidden while loading, matching the forced collapse in the sheet callback.
        if (comment == null) {
            vIconComment.visibility = View.GONE
            vProgressComment.visibility = View.VISIBLE
            vArrow.visibility = View.GONE
        } else {
            vIconComment.visibility = View.VISIBLE
            vProgressComment.visibility = View.GONE
            vArrow.visibility = View.VISIBLE
            vUserTitle.text = comment.userTitle
            vDate.text = comment.created.formatDate()
            vBuyersComment.visibility = if (comment.fromCustomer) View.VISIBLE else View.GONE
            vRating.rating = comment.mark
            val context = vComment.context
            // Link taps inside the formatted text are forwarded to the listener.
            val sequence = comment.formatComment(context, { listener.onLinkClick(it) })
            // An empty formatted comment hides the text view entirely.
            vComment.visibility = if (sequence.isNotEmpty()) View.VISIBLE else View.GONE
            vComment.setOnTouchListener(ConsumeTouchListener())
            vComment.text = sequence
            vComment.movementMethod = LinkMovementMethod.getInstance()
            vListReplies.addItemDecoration(SimpleDividerItemDecoration(vListReplies.context, isLast = true))
            vListReplies.isNestedScrollingEnabled = false
            vListReplies.layoutManager = LinearLayoutManager(vListReplies.context)
            // Copying a reply does nothing here; only link taps are passed on.
            vListReplies.adapter = RepliesAdapter(comment.replies, object : RepliesAdapter.OnReplyActionListener {
                override fun onLinkClick(url: String) = listener.onLinkClick(url)
                override fun onTextCopy(reply: String) {}
            })
            vListReplies.visibility = if (comment.replies.isNotEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * Returning POSITION_NONE for every page makes notifyDataSetChanged destroy and recreate all
     * pages.
     */
    override fun getItemPosition(obj: Any) = POSITION_NONE

    /**
     * Matches by identity because each page key is its view.
     */
    override fun isViewFromObject(view: View, obj: Any) = view === obj

    /**
     * Appends without notifying, so duplicates are kept and visible pages do not refresh.
     */
    fun addComments(comments: List<Comment>) {
        this.comments.addAll(comments)
    }

    /**
     * Stores the given lists themselves, then rebuilds all pages through notifyDataSetChanged.
     */
    fun setData(attachments: ArrayList<Attachment>, selectedPosition: Int, comments: ArrayList<Comment>) {
        this.attachments = attachments
        this.selectedPosition = selectedPosition
        this.comments = comments
        notifyDataSetChanged()
    }

    /**
     * Callbacks through which pages ask the host to open links and videos or fetch a comment by
     * id.
     */
    interface AdapterListener {
        fun onLinkClick(url: String)
        fun onVideoClick(url: String)
        fun loadComments(commentId: Int)
    }

}
