/*
 * Extends the shared ErrorView with two controls for the comments tab: a bonus-for-comment row and
 * a leave-question button. Both error states defer to the base class and then hide these extras,
 * while showEmpty fills the base layout through show and sets the extras from the bonus count.
 * Every show method also makes the view itself visible.
 */
package ua.com.eldera.shop.screen.offer.tabcomments

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.screen.view.ErrorView
import ua.com.eldera.shop.utils.exts.formatBonus
import app.ui.ext.setOnDebouncedClickListener

class CommentsErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ErrorView(context, attrs, defStyleAttr, R.layout.view_error_comments) {

    /**
     * These getters run findViewById on each access; no view reference is cached.
     */
    private val vBonusForComment: TextView get() = findViewById(ViewIds.vBonusForComment)
    private val vLayoutBonusForComment: LinearLayout get() = findViewById(ViewIds.vLayoutBonusForComment)
    private val vLeaveQuestion: Button get() = findViewById(ViewIds.vLeaveQuestion)

    override fun showNoConnection(onRetryClick: () -> Unit) {
        super.showNoConnection(onRetryClick)
        isVisible = true
        // Hidden here because an earlier showEmpty call on the same view may have shown them.
        vLayoutBonusForComment.isVisible = false
        vLeaveQuestion.isVisible = false
    }

    override fun showBadRequest(onRetryClick: () -> Unit) {
        super.showBadRequest(onRetryClick)
        isVisible = true
        vLayoutBonusForComment.isVisible = false
        vLeaveQuestion.isVisible = false
    }

    fun showEmpty(
        count: Int,
        showLeaveQuestion: Boolean,
        onLeaveCommentClick: () -> Unit,
        onLeaveQuestionClick: () -> Unit,
        onCommentBonusInfoClick: () -> Unit
    ) {
        // A positive count selects the bonus picture: count 5 shows the bonus row and hides the
        // description, while count 0 shows the description and hides the row; a negative count
        // hides both.
        show(
            if (count > 0) R.drawable.ic_empty_comments_bonus else R.drawable.ic_empty_comments,
            R.string.comments_zero,
            R.string.comments_be_first,
            R.string.common_leave_comment,
            onLeaveCommentClick
        )
        // These lines run after show, so their visibility choices override what show set on the
        // shared views.
        vLayoutBonusForComment.setOnDebouncedClickListener { onCommentBonusInfoClick() }
        vLayoutBonusForComment.isVisible = count > 0
        vDescription.isVisible = count == 0
        vBonusForComment.text = formatBonus(count, context)
        vLeaveQuestion.setOnClickListener { onLeaveQuestionClick() }
        vLeaveQuestion.isVisible = showLeaveQuestion
        isVisible = true
    }
}
