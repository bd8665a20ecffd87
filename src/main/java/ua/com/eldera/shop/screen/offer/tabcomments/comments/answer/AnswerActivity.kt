/*
 * Collects a reply to an offer comment. The activity forwards each text edit, checkbox change and
 * send tap to AnswerPresenter. The presenter stores the values in its model and calls back through
 * the AnswerView methods to show field errors, progress, the success message or the login screen.
 * The presenter is restored from the saved bundle through PresenterStateManager when possible, and
 * otherwise built from the intent extras. It is attached in onResume and detached in onPause and
 * before state is saved. A login result with RESULT_OK and request code 101 marks the user as
 * authorized, and any other result closes the screen.
 */
package ua.com.eldera.shop.screen.offer.tabcomments.comments.answer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import androidx.annotation.StringRes
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import app.ui.listeners.TextWatcherCallbacks
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.NewComment
import ua.com.eldera.shop.ui.auth.AuthActivity
import ua.com.eldera.shop.utils.exts.showInfoDialog
import app.ui.ext.clearError
import ua.com.eldera.shop.utils.exts.view.setOnSafeClickListener

class AnswerActivity : BaseActivity(), AnswerView {
    private lateinit var presenter: AnswerPresenter

    override val layoutId: Int
        get() = R.layout.activity_answer

    override val screenName: String
        get() = "CommentsAnswer"

    /**
     * Each view getter calls findViewById on every access instead of caching the view.
     */
    private val answerLayout: TextInputLayout
        get() = findViewById(ViewIds.vAnswerInputLayout)

    private val nameLayout: TextInputLayout
        get() = findViewById(ViewIds.vNameInputLayout)

    private val emailLayout: TextInputLayout
        get() = findViewById(ViewIds.vEmailInputLayout)

    private val answerEdit: TextInputEditText
        get() = findViewById(ViewIds.vAnswer)

    private val nameEdit: TextInputEditText
        get() = findViewById(ViewIds.vName)

    private val emailEdit: TextInputEditText
        get() = findViewById(ViewIds.vEmail)

    private val subscribeCheckBox: CheckBox
        get() = findViewById(ViewIds.vSubscribeOnReplies)

    private val sendButton: Button
        get() = findViewById(ViewIds.vSend)

    private val progressLayout: FrameLayout
        get() = findViewById(ViewIds.vProgressLayout)

    companion object {
        // The extras use the keys "offerId" and "comment_id", which onCreate reads back; if either
        // one is missing, onCreate closes the screen.
        fun start(context: Context, offerId: Int, commentId: Int) {
            val intent = Intent(context, AnswerActivity::class.java)
            intent.putExtra("offerId", offerId)
            intent.putExtra("comment_id", commentId)

            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.answer_review_title)

        // A presenter recovered from the bundle keeps its form values and login flags. Only when
        // none is recovered are the intent extras read, the screen tracked and the offer id handed
        // to the data manager.
        presenter = (PresenterStateManager.restoreState(savedInstanceState) as? AnswerPresenter) ?: run {
            val offerId = intent.getIntExtra("offerId", -1)
            val commentId = intent.getIntExtra("comment_id", -1)

            // -1 is the default for a missing extra, so either missing id finishes the activity.
            // Because run is inline, this return exits onCreate itself, so bindListeners is
            // skipped.
            if (offerId == -1 || commentId == -1) {
                finish()
                return
            }

            analyticsManager().trackOpenScreen(screenName)
            dataManager().setOfferId(offerId)

            AnswerPresenter(offerId, commentId).apply {
                // When a bundle exists but held no restorable presenter, the new presenter reuses
                // the id stored under "presenter_id".
                if (savedInstanceState != null) {
                    setPresenterId(savedInstanceState.getInt("presenter_id"))
                }
            }
        }

        bindListeners()
    }

    override fun onResume() {
        super.onResume()
        // updateView either fills the form from the model or, if no user is logged in, opens the
        // login screen, so this check repeats on every return to the screen.
        presenter.attachView(this)
        presenter.updateView()
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter is detached and prepared before PresenterStateManager stores it in
        // outState, which onCreate later reads back with restoreState.
        presenter.detachView()
        presenter.prepareToSave()
        PresenterStateManager.saveState(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    private fun bindListeners() {
        // Each watcher clears its field's error as soon as the text changes and passes the raw
        // text to the presenter. The presenter trims it, and also drops ';' from the answer,
        // before storing it in the model.
        answerEdit.addTextChangedListener(object : TextWatcherCallbacks {
            override fun onTextChanged(pCharSequence: CharSequence, pStart: Int, pBefore: Int, pCount: Int) {
                answerLayout.clearError()
                presenter.setComment(pCharSequence.toString())
            }
        })
        nameEdit.addTextChangedListener(object : TextWatcherCallbacks {
            override fun onTextChanged(pCharSequence: CharSequence, pStart: Int, pBefore: Int, pCount: Int) {
                nameLayout.clearError()
                presenter.setName(pCharSequence.toString())
            }
        })
        emailEdit.addTextChangedListener(object : TextWatcherCallbacks {
            override fun onTextChanged(pCharSequence: CharSequence, pStart: Int, pBefore: Int, pCount: Int) {
                emailLayout.clearError()
                presenter.setEmail(pCharSequence.toString())
            }
        })
        subscribeCheckBox.setOnCheckedChangeListener { _, isChecked -> presenter.setSubscribedOnReplies(isChecked) }
        sendButton.setOnSafeClickListener { presenter.submit() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK for request code 101 counts as a login, and the form is then refreshed
        // through the presenter's onUserChanged. A cancelled login or any other request code
        // closes the screen.
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            presenter.onUserAuthorized()
        } else {
            finish()
        }
    }

    override fun setProgressVisible(pVisible: Boolean) {
        progressLayout.visibility = if (pVisible) View.VISIBLE else View.GONE
    }

    override fun showNameRequiredError() = showFieldError(nameLayout, R.string.required_field)

    override fun showNameInvalidError() = showFieldError(nameLayout, R.string.common_error_first_name)

    override fun showEmailRequiredError() = showFieldError(emailLayout, R.string.required_field)

    override fun showEmailInvalidError() = showFieldError(emailLayout, R.string.common_error_email)

    override fun showAnswerRequiredError() = showFieldError(answerLayout, R.string.required_field)

    /**
     * Shows the success text in an info dialog. Unlike showSuccessDialog, it neither tracks
     * analytics nor closes the activity.
     */
    override fun showSuccessToast() {
        showInfoDialog(message = getString(R.string.answer_success))
    }

    /**
     * Tracks the answer action, then finishes the activity only when the user taps OK.
     */
    override fun showSuccessDialog() {
        analyticsManager().trackAction(screenName, "answer")

        MaterialAlertDialogBuilder(this)
                .setMessage(R.string.answer_success)
                .setPositiveButton(R.string.common_ok) { _, _ -> finish() }
                .show()
    }

    override fun openAuthScreen() {
        AuthActivity.startForResult(this)
    }

    override fun enableEmail() {
        emailEdit.isEnabled = true
    }

    /**
     * The presenter calls this when the logged-in user already has an email, so the filled-in
     * address cannot be edited.
     */
    override fun disableEmail() {
        emailEdit.isEnabled = false
    }

    /**
     * The cursor is moved to the end of the answer. setText fires the text watchers, so the
     * presenter re-stores each value trimmed and the field errors are cleared.
     */
    override fun fillForm(pNewComment: NewComment) {
        answerEdit.setText(pNewComment.comment)
        answerEdit.setSelection(answerEdit.length())
        nameEdit.setText(pNewComment.name)
        emailEdit.setText(pNewComment.email)
        subscribeCheckBox.isChecked = pNewComment.isSubscribedOnReplies
    }

    /**
     * Only reports the failed field keys to analytics, joined by commas; for example, ["review",
     * "email"] becomes "review,email". The visible errors were already set by the individual
     * show*Error calls.
     */
    override fun showFieldErrors(pErrorFields: List<String>) {
        val errorFields = TextUtils.join(",", pErrorFields)
        analyticsManager().trackFormErrors(screenName, "CommentAnswer", errorFields)
    }

    /**
     * Focuses the field's layout and shows the string resource as its error. The required and
     * invalid errors of a field share one layout, so a later call replaces the earlier message.
     */
    private fun showFieldError(pLayout: TextInputLayout, @StringRes pMessageId: Int) {
        pLayout.requestFocus()
        pLayout.error = getString(pMessageId)
    }
}
