/*
 * Shows the empty state of the comments tab: a scrollable panel with buttons to leave a comment or
 * a question, plus an optional bonus row. The panel layout is inflated once and attached as the
 * single child of the scroll view. Its clicks go through nullable callbacks, so taps before
 * setCallbacks do nothing. bindState picks the icon, the description and the bonus row from the
 * bonus amount.
 */
package ua.com.eldera.shop.ui.offer.tabcomments

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.widget.NestedScrollView
import databinding.ActionPanelBinding
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.util.ext.formatColoredAmount
import ua.com.eldera.shop.util.ext.getColorCompat

/**
 * View for empty comment list.
 */
class CommentsEmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {
    /**
     * The layout is inflated without a parent and attached in init, because NestedScrollView takes
     * only one direct child.
     */
    private val binding: ActionPanelBinding = ActionPanelBinding.inflate(LayoutInflater.from(context))

    /**
     * These stay null until setCallbacks runs, and the click lambdas read them at tap time, so
     * setting them later still takes effect.
     */
    private var onLeaveCommentClick: (() -> Unit)? = null
    private var onLeaveQuestionClick: (() -> Unit)? = null
    private var onCommentBonusInfoClick: (() -> Unit)? = null

    init {
        addView(binding.root)
        // Fill viewport stretches the panel to the full height even when its content is shorter.
        isFillViewport = true
        setBackgroundColor(context.getColorCompat(R.color.background))

        binding.bLeaveComment.setOnDebouncedClickListener { onLeaveCommentClick?.invoke() }
        binding.bLeaveQuestion.setOnDebouncedClickListener { onLeaveQuestionClick?.invoke() }
        binding.panel.llBonusForComment.setOnDebouncedClickListener { onCommentBonusInfoClick?.invoke() }
    }

    fun setCallbacks(
        onLeaveCommentClick: () -> Unit,
        onLeaveQuestionClick: () -> Unit,
        onCommentBonusInfoClick: () -> Unit
    ) {
        this.onLeaveCommentClick = onLeaveCommentClick
        this.onLeaveQuestionClick = onLeaveQuestionClick
        this.onCommentBonusInfoClick = onCommentBonusInfoClick
    }

    /**
     * Binds state.
     *
     * @param isVisible indicates visibility
     * @param commentBonus bonus for a comment
     * @param isQuestVisible indicates if need show leave question button
     */
    fun bindState(
        isVisible: Boolean,
        commentBonus: Int,
        isQuestVisible: Boolean
    ) {
        this.visibility = if (isVisible) View.VISIBLE else View.GONE

        // For example, a bonus of 5 gives the unselect icon, shows the bonus row and hides the
        // description; a bonus of 0 gives the chat icon, shows the description and hides the row;
        // a negative bonus hides both.
        val iconRes = if (commentBonus > 0) R.drawable.ic_unselect else R.drawable.ic_chat
        binding.icon.setImageResource(iconRes)

        binding.tvDescription.visibility = if (commentBonus == 0) View.VISIBLE else View.GONE

        binding.panel.llBonusForComment.visibility = if (commentBonus > 0) View.VISIBLE else View.GONE
        // The text is set even while the row is hidden.
        binding.panel.bonusText.text = commentBonus.formatColoredAmount(context)

        binding.bLeaveQuestion.visibility = if (isQuestVisible) View.VISIBLE else View.GONE
    }
}
