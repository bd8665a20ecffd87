/*
 * Error and empty state for the comments tab, extending ErrorView with a layout that adds a bonus
 * banner, a count text and a leave-question button. The two error overrides let ErrorView show its
 * message, then hide both comment-specific extras and make the whole view visible. showEmpty fills
 * the shared message area through showMessage and decides from `count` and `can` which extras to
 * show.
 */
package ua.com.eldera.shop.ui.offer.tabcomments

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import ua.com.eldera.shop.R
import ua.com.eldera.shop.utils.exts.view.setOnDebounceClickListener
import ua.com.eldera.shop.ui.view.ErrorView
import ua.com.eldera.shop.util.ext.formatCount

class CommentsErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ErrorView(context, attrs, defStyleAttr, R.layout.view_error_comments) {

    /**
     * Looked up once at construction from the hierarchy this view holds, and reused by every show
     * call.
     */
    private val bonusForCommentLayout: LinearLayout = findViewById(R.id.ll_bonus_for_comment)
    private val textView: TextView = findViewById(R.id.tv_text)
    private val leaveQuestionButton: Button = findViewById(R.id.tab_all_b_leave_question)

    override fun showNoConnection(onRetryClick: () -> Unit) {
        super.showNoConnection(onRetryClick)
        isVisible = true
        // Hidden on errors, since showEmpty may have made these visible on an earlier call.
        bonusForCommentLayout.isVisible = false
        leaveQuestionButton.isVisible = false
    }

    override fun showServerError(onRetryClick: () -> Unit) {
        super.showServerError(onRetryClick)
        isVisible = true
        bonusForCommentLayout.isVisible = false
        leaveQuestionButton.isVisible = false
    }

    fun showEmpty(count: Int, can: Boolean, onLeaveCommentClick: () -> Unit, onLeaveQuestionClick: () -> Unit, onCommentBonusInfoClick: () -> Unit) {
        // The icon and the banner's visibility both follow `count > 0`, while the description
        // shows only for exactly zero. For example, count 3 gives the bonus icon, a visible banner
        // and a hidden description, and count 0 gives the plain icon, no banner and a visible
        // description. A negative count hides both the banner and the description.
        showMessage(
                if (count > 0) R.drawable.ic_empty_comments_bonus else R.drawable.ic_empty_comments,
                R.string.comments_zero,
                R.string.comments_be_first,
                R.string.common_leave_comment,
                onLeaveCommentClick
        )
        bonusForCommentLayout.setOnDebounceClickListener { onCommentBonusInfoClick() }
        bonusForCommentLayout.isVisible = count > 0
        vDescription.isVisible = count == 0
        // Set on every call, but seen only when the banner is visible.
        textView.text = count.formatCount(context)
        leaveQuestionButton.setOnClickListener { onLeaveQuestionClick() }
        // The button gets its click handler either way and is shown only when `can` is true.
        leaveQuestionButton.isVisible = can
        isVisible = true
    }
}
