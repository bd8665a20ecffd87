/*
 * Shows reply, like, dislike and complain buttons for a comment in a horizontal row inflated from
 * a layout, with a counter beside like and dislike. bind paints the vote state from a Comment.
 * Each click plays a shake animation or switches the vote icons, then calls the ActionListener.
 * Because every click handler uses the lateinit listener, setOnClickListener must be called before
 * the first click. Child views are looked up by id on each access rather than cached.
 */
package ua.com.eldera.shop.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.Comment

class CommentActionsView : LinearLayout {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttrs: Int) : super(context, attrs, defStyleAttrs)

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Assigned only by the ActionListener overload below; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: ActionListener
    /**
     * Each getter calls findViewById every time, so these resolve only after inflate in init has
     * added the layout.
     */
    private val vReply: ImageView
        get() = findViewById(ViewIds.comment_actions_reply)
    private val vLike: ImageView
        get() = findViewById(ViewIds.comment_actions_like)
    private val vDislike: ImageView
        get() = findViewById(ViewIds.comment_actions_dislike)
    private val vComplain: ImageView
        get() = findViewById(ViewIds.comment_actions_complain)
    private val vLikeCounter: TextView
        get() = findViewById(ViewIds.comment_actions_like_count)
    private val vDislikeCounter: TextView
        get() = findViewById(ViewIds.comment_actions_dislike_count)

    /**
     * Inflation must come before any getter is used. In the layout editor the liked state is shown
     * so the selected icons and colors can be previewed.
     */
    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        inflate(context, R.layout.view_comment_actions, this)

        if (isInEditMode) {
            vLike.setImageResource(R.drawable.ic_comment_liked)
            vDislike.setImageResource(R.drawable.ic_comment_dislike)
            vLikeCounter.setTextColor(ContextCompat.getColor(context, R.color.rozetka_green))
            vDislikeCounter.setTextColor(ContextCompat.getColor(context, R.color.black_60))
        }

        vReply.setOnClickListener {
            handleReplyClick()
        }

        vLike.setOnClickListener {
            handleLikeClick()
        }

        vDislike.setOnClickListener {
            handleDislikeClick()
        }

        vComplain.setOnClickListener {
            handleComplainClick()
        }
    }

    private fun handleReplyClick() {
        vReply.startAnimation(AnimationUtils.loadAnimation(context, R.anim.milkshake))
        listener.onReplyClick()
    }
    /**
     * Icons and colors switch to liked only when a session token exists, but the listener is
     * notified in both cases. The counter text is not changed here; only bind changes it.
     */
    private fun handleLikeClick() {
        if (UserManager.getInstance().hasSessionToken()) {
            with(vLike) {
                setImageResource(R.drawable.ic_comment_liked)
                startAnimation(AnimationUtils.loadAnimation(context, R.anim.milkshake))
            }
            vLikeCounter.setTextColor(ContextCompat.getColor(context, R.color.rozetka_green))
            vDislike.setImageResource(R.drawable.ic_comment_dislike)
            vDislikeCounter.setTextColor(ContextCompat.getColor(context, R.color.black_60))
        }
        listener.onLikeClick()
    }
    /**
     * This mirrors the like handler. With a session token the like side is reset and dislike is
     * marked in red, and the listener is called regardless.
     */
    private fun handleDislikeClick() {
        if (UserManager.getInstance().hasSessionToken()) {
            vLike.setImageResource(R.drawable.ic_comment_like)
            vLikeCounter.setTextColor(ContextCompat.getColor(context, R.color.black_60))
            with(vDislike) {
                setImageResource(R.drawable.ic_comment_disliked)
                startAnimation(AnimationUtils.loadAnimation(context, R.anim.milkshake))
            }
            vDislikeCounter.setTextColor(ContextCompat.getColor(context, R.color.red))
        }
        listener.onDislikeClick()
    }

    private fun handleComplainClick() {
        vComplain.startAnimation(AnimationUtils.loadAnimation(context, R.anim.milkshake))
        listener.onComplainClick()
    }

    /**
     * Null or empty voting resets both sides to neutral, and "positive" or "negative" marks one
     * side. Any other value keeps the icons and colors from the previous bind, which matters when
     * the view is reused.
     */
    fun bind(comment: Comment) {
        when {
            comment.voting.isNullOrEmpty() -> {
                vLikeCounter.setTextColor(ContextCompat.getColor(context, R.color.black_60))
                vDislikeCounter.setTextColor(ContextCompat.getColor(context, R.color.black_60))

                vLike.setImageResource(R.drawable.ic_comment_like)
                vDislike.setImageResource(R.drawable.ic_comment_dislike)
            }
            comment.voting == "positive" -> {
                vLike.setImageResource(R.drawable.ic_comment_liked)
                vDislike.setImageResource(R.drawable.ic_comment_dislike)
                vLikeCounter.setTextColor(ContextCompat.getColor(context, R.color.rozetka_green))
                vDislikeCounter.setTextColor(ContextCompat.getColor(context, R.color.black_60))
            }
            comment.voting == "negative" -> {
                vLike.setImageResource(R.drawable.ic_comment_like)
                vDislike.setImageResource(R.drawable.ic_comment_disliked)
                vLikeCounter.setTextColor(ContextCompat.getColor(context, R.color.black_60))
                vDislikeCounter.setTextColor(ContextCompat.getColor(context, R.color.red))

            }
        }

        // A count of zero or below hides its counter, so the text is written only when it will be
        // shown. For example, 0 likes and 4 dislikes shows only "4".
        vLikeCounter.visibility = if (comment.positiveVoteCount > 0) VISIBLE else GONE
        if (comment.positiveVoteCount > 0) vLikeCounter.text = comment.positiveVoteCount.toString()
        vDislikeCounter.visibility = if (comment.negativeVoteCount > 0) VISIBLE else GONE
        if (comment.negativeVoteCount > 0) vDislikeCounter.text = comment.negativeVoteCount.toString()

    }


    /**
     * This overload takes an ActionListener, not a View.OnClickListener, so the row's own click
     * handling is left as it is.
     */
    fun setOnClickListener(listener: ActionListener) {
        this.listener = listener
    }

    interface ActionListener {
        fun onComplainClick()
        fun onLikeClick()
        fun onReplyClick()
        fun onDislikeClick()
    }

}
