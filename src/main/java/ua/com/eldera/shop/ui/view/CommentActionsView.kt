/*
 * A row of comment actions (reply, like, dislike and share), each of which forwards its click to
 * one ActionListener. bindComment sets the like and dislike icons, the counter colors and the
 * counters from a Comment. The like and dislike click handlers apply the same look at once when a
 * user is logged in, before they notify the listener. The listener is lateinit, so
 * setOnClickListener must be called before any button can be clicked.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.ui.binding.ViewCommentActionsBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.Comment

class CommentActionsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    interface ActionListener {
        fun onLike()
        fun onReply()
        fun onDislike()
        fun onShare()
    }

    private val binding = ViewCommentActionsBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Reading this before setOnClickListener(ActionListener) has run throws
     * UninitializedPropertyAccessException, which is what a click at that point would trigger.
     */
    private lateinit var listener: ActionListener

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER

        // Only the layout preview runs this; it shows the liked state so the icons and colors can
        // be seen in the editor.
        if (isInEditMode) {
            binding.thirdIcon.setImageResource(R.drawable.like_icon_white_filled)
            binding.secondIcon.setImageResource(R.drawable.like_icon_white)
            binding.tvLikeCounter.setTextColor(ContextCompat.getColor(context, R.color.orange_inverse))
            binding.tvDislikeCounter.setTextColor(ContextCompat.getColor(context, R.color.dark_gray_disabled))
        }

        binding.ivReply.setOnClickListener {
            it.startAnimation(AnimationUtils.loadAnimation(context, R.anim.spring))
            listener.onReply()
        }

        // The icon and color change happens only for a logged-in user, but onLike is called either
        // way, so the listener decides what a logged-out tap leads to. The counter numbers are not
        // changed here; they change only on the next bindComment.
        binding.thirdIcon.setOnClickListener {
            if (UserManager.instance.isLogged()) {
                binding.thirdIcon.setImageResource(R.drawable.like_icon_white_filled)
                binding.thirdIcon.startAnimation(AnimationUtils.loadAnimation(context, R.anim.spring))
                binding.tvLikeCounter.setTextColor(ContextCompat.getColor(context, R.color.orange_inverse))
                binding.secondIcon.setImageResource(R.drawable.like_icon_white)
                binding.tvDislikeCounter.setTextColor(ContextCompat.getColor(context, R.color.dark_gray_disabled))
            }
            listener.onLike()
        }

        // This mirrors the like handler: it sets the disliked look when a user is logged in and
        // always calls onDislike.
        binding.secondIcon.setOnClickListener {
            if (UserManager.instance.isLogged()) {
                binding.thirdIcon.setImageResource(R.drawable.dislike_icon_white)
                binding.tvLikeCounter.setTextColor(ContextCompat.getColor(context, R.color.dark_gray_disabled))
                binding.secondIcon.setImageResource(R.drawable.dislike_icon_white_filled)
                binding.secondIcon.startAnimation(AnimationUtils.loadAnimation(context, R.anim.spring))
                binding.tvDislikeCounter.setTextColor(ContextCompat.getColor(context, R.color.dark_gray_error))
            }
            listener.onDislike()
        }

        binding.firstIcon.setOnClickListener {
            it.startAnimation(AnimationUtils.loadAnimation(context, R.anim.spring))
            listener.onShare()
        }
    }

    /**
     * Each branch below sets both icons and both counter colors. A voting value other than null,
     * empty, "positive" or "negative" matches no branch and leaves the icons and colors as they
     * were before this call.
     */
    fun bindComment(comment: Comment) {
        binding.ivReply.visibility = if (comment.allowReply) View.VISIBLE else View.GONE

        when {
            comment.voting.isNullOrEmpty() -> {
                binding.tvLikeCounter.setTextColor(ContextCompat.getColor(context, R.color.dark_gray_disabled))
                binding.tvDislikeCounter.setTextColor(ContextCompat.getColor(context, R.color.dark_gray_disabled))
                binding.thirdIcon.setImageResource(R.drawable.dislike_icon_white)
                binding.secondIcon.setImageResource(R.drawable.like_icon_white)
            }
            comment.voting == "positive" -> {
                binding.thirdIcon.setImageResource(R.drawable.like_icon_white_filled)
                binding.secondIcon.setImageResource(R.drawable.like_icon_white)
                binding.tvLikeCounter.setTextColor(ContextCompat.getColor(context, R.color.orange_inverse))
                binding.tvDislikeCounter.setTextColor(ContextCompat.getColor(context, R.color.dark_gray_disabled))
            }
            comment.voting == "negative" -> {
                binding.thirdIcon.setImageResource(R.drawable.dislike_icon_white)
                binding.secondIcon.setImageResource(R.drawable.dislike_icon_white_filled)
                binding.tvLikeCounter.setTextColor(ContextCompat.getColor(context, R.color.dark_gray_disabled))
                binding.tvDislikeCounter.setTextColor(ContextCompat.getColor(context, R.color.dark_gray_error))
            }
        }

        // A counter is shown only for a count above zero: a positiveVoteCount of 0 hides the like
        // counter, and 3 shows "3". A hidden counter keeps its old text.
        val needShowLike = comment.positiveVoteCount > 0
        binding.tvLikeCounter.visibility = if (needShowLike) View.VISIBLE else View.GONE
        if (needShowLike) {
            binding.tvLikeCounter.text = comment.positiveVoteCount.toString()
        }

        val needShowDislike = comment.negativeVoteCount > 0
        binding.tvDislikeCounter.visibility = if (needShowDislike) View.VISIBLE else View.GONE
        if (needShowDislike) {
            binding.tvDislikeCounter.text = comment.negativeVoteCount.toString()
        }
    }

    /**
     * This overload takes an ActionListener, so it does not replace View.setOnClickListener, and
     * the view's own click listener stays separate.
     */
    fun setOnClickListener(actionListener: ActionListener) {
        listener = actionListener
    }
}
