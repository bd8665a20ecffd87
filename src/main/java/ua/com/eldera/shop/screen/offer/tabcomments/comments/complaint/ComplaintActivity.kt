/*
 * Screen for filing a complaint against a comment, where the user ticks reasons in a list and
 * types a comment, and each change goes to ComplaintPresenter, which validates, sends and answers
 * through the ComplaintView methods here. The presenter is bound in onResume and unbound in
 * onPause. On state save it is stored through PresenterStateManager, so a recreated activity
 * reuses it with its selections. Users who are not logged in are sent to AuthActivity, and its
 * result is passed back to the presenter.
 */
package ua.com.eldera.shop.screen.offer.tabcomments.comments.complaint

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.CommentComplaintReason
import app.ui.listeners.TextWatcherCallbacks
import ua.com.eldera.shop.ui.auth.AuthActivity
import app.ui.ext.clearError
import ua.com.eldera.shop.utils.exts.view.setDebouncedOnClickListener
import ua.com.eldera.shop.utils.exts.view.showError

class ComplaintActivity : BaseActivity(), ComplaintView {
    private lateinit var presenter: ComplaintPresenter

    private val reviewText get() = findViewById<TextInputEditText>(ViewIds.vComment)
    private val reasonText get() = findViewById<TextInputLayout>(ViewIds.vCommentInputLayout)
    private val reasonView get() = findViewById<TextView>(ViewIds.vReasonTitle)
    private val reasonsList get() = findViewById<RecyclerView>(ViewIds.vReasons)
    /**
     * Valid only after initViews has installed the adapter; before that the cast fails.
     */
    private val reasonsAdapter get() = reasonsList.adapter as ComplaintReasonsAdapter
    private val sendButton get() = findViewById<Button>(ViewIds.vSend)

    override fun getScreenName() = "CommentComplain"
    override fun getLayoutId() = R.layout.activity_complaint

    private fun initViews() {
        reasonsList.apply {
            adapter = ComplaintReasonsAdapter(object : ComplaintReasonsAdapter.Listener {
                override fun onReasonCheckedChange(index: Int, isChecked: Boolean) {
                    presenter.toggleReason(index, isChecked)
                }
            })
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(this@ComplaintActivity)
        }
        // Every edit clears the field's error and stores the text; the presenter trims it, so a
        // comment of only spaces still counts as empty when sending.
        reviewText.addTextChangedListener(object : TextWatcherCallbacks {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                reasonText.clearError()
                presenter.setComment(s.toString())
            }
        })
        sendButton.setDebouncedOnClickListener { presenter.onSendClick() }
    }

    /**
     * Used when the presenter redraws its cached comment; setText also fires the watcher above,
     * which writes the same text back, and the cursor is then moved to the end.
     */
    override fun showComment(comment: String) {
        reviewText.setText(comment)
        reviewText.setSelection(comment.length)
    }

    override fun showRequiredFieldError() {
        reasonText.showError(R.string.required_field)
    }

    /**
     * Turns the reason header red with a prompt; showReasonSelected below restores the normal
     * colour and title.
     */
    override fun showReasonNotSelected() {
        reasonView.apply {
            setTextColor(ContextCompat.getColor(this@ComplaintActivity, R.color.red))
            text = getString(R.string.complain_review_set_reason)
        }
    }

    override fun openAuth() {
        AuthActivity.startForResult(this)
    }

    override fun showReasons(complaintReasons: List<CommentComplaintReason>, complaintReasonsIds: List<Int>) {
        reasonsAdapter.setData(complaintReasons, complaintReasonsIds)
    }

    override fun showSuccessDialog() {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.thanks_for_action)
            .setMessage(R.string.complaint_review_success_title)
            .setCancelable(false)
            .setPositiveButton(R.string.common_ok) { _, _ -> finish() }
            .show()
    }

    override fun showReasonSelected() {
        reasonView.apply {
            setTextColor(ContextCompat.getColor(this@ComplaintActivity, R.color.rozetka_black))
            text = getString(R.string.review_complain_reason)
        }
    }

    /**
     * Only request code 101 is handled: OK just marks the login as done and the reload waits for
     * the user change, while any other result closes the screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101) when (resultCode) {
            RESULT_OK -> presenter.onAuthSuccess()
            else -> finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.review_complain_title)
        // A presenter kept by PresenterStateManager is reused as is, so its reasons, checked ids
        // and comment survive recreation; only a fresh start reads the extra and records
        // analytics.
        val restoredPresenter = PresenterStateManager.restore(savedInstanceState) as? ComplaintPresenter
        presenter = if (restoredPresenter != null) {
            restoredPresenter
        } else {
            val commentId = intent.getIntExtra(EXTRA_COMMENT_ID, -1)
            // -1 is the default when the extra is missing, and the activity closes before
            // initViews runs.
            if (commentId == -1) {
                finish()
                return
            }
            screenTracker.trackScreen("CommentComplain")
            analyticsManager.trackCommentComplaint(commentId)
            ComplaintPresenter(commentId)
        }
        initViews()
    }

    override fun onPause() {
        super.onPause()
        presenter.unbindView()
    }

    /**
     * Each resume reattaches the view and calls refresh, which loads the reasons, redraws the
     * cached state or opens login.
     */
    override fun onResume() {
        super.onResume()
        presenter.bindView(this)
        presenter.refresh()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        presenter.unbindView()
        PresenterStateManager.save(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    companion object {
        private const val EXTRA_COMMENT_ID = "commentId"

        fun start(context: Context, commentId: Int) {
            context.startActivity(Intent(context, ComplaintActivity::class.java).apply {
                putExtra(EXTRA_COMMENT_ID, commentId)
                // SINGLE_TOP keeps a second copy from being stacked when this screen is already on
                // top.
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            })
        }
    }
}
