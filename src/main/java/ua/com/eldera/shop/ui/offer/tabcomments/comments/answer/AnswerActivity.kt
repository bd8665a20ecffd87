/*
 * Hosts the form for replying to a product comment, with answer text, name, email and a
 * subscribe-to-replies checkbox. Every edit, checkbox change and send click is forwarded to an
 * AnswerPresenter, which drives the screen back through the AnswerView methods to fill the form,
 * flag fields, toggle progress, open auth and report success. The presenter is attached in
 * onResume, detached in onPause and before state is saved, and restored from the saved bundle
 * through PresenterStateManager when possible. The screen needs offer and comment ids as intent
 * extras, which start() supplies.
 */
package ua.com.eldera.shop.ui.offer.tabcomments.comments.answer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout

import androidx.annotation.StringRes
import androidx.core.view.isGone

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.App
import ua.com.eldera.shop.managers.AnalyticsTracker
import ua.com.eldera.shop.managers.OfferManagers
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.NewComment
import ua.com.eldera.shop.ui.base.BaseActivity
import app.ui.listeners.TextWatcherCallbacks
import app.ui.ext.clearError
import ua.com.eldera.shop.utils.exts.showMessage

class AnswerActivity : BaseActivity(), AnswerView {
    /**
     * Assigned once in onCreate, either restored from saved state or newly built from the intent
     * extras.
     */
    private lateinit var presenter: AnswerPresenter

    /**
     * These helpers look the view up again on every call; nothing is cached.
     */
    private fun findAnswerEditText() = findViewById<TextInputEditText>(ViewIds.answer_et_answer)
    private fun findAnswerInputLayout() = findViewById<TextInputLayout>(ViewIds.answer_til_answer)
    private fun findEmailEditText() = findViewById<TextInputEditText>(ViewIds.answer_et_email)
    private fun findEmailInputLayout() = findViewById<TextInputLayout>(ViewIds.answer_til_email)
    private fun findNameEditText() = findViewById<TextInputEditText>(ViewIds.answer_et_name)
    private fun findNameInputLayout() = findViewById<TextInputLayout>(ViewIds.answer_til_name)
    private fun findProgressLayout() = findViewById<FrameLayout>(ViewIds.horizontal_progress_fl_loader)
    private fun findSendButton() = findViewById<Button>(ViewIds.answer_btn_send)
    private fun findSubscribeCheckBox() = findViewById<CheckBox>(ViewIds.answer_cb_subscribe_on_replies)

    override fun getLayoutId() = R.layout.activity_answer

    override val screenName = "CommentsAnswer"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.answer_review_title)

        // A presenter restored from the bundle wins; otherwise the immediately invoked lambda
        // builds one. The lambda yields null when an extra is missing, and the trailing return
        // then stops onCreate before any listeners are attached.
        presenter = PresenterStateManager.restorePresenter(savedInstanceState) as? AnswerPresenter ?: {
            val offerId = intent.getIntExtra("offer_id", -1)
            val commentId = intent.getIntExtra("comment_id", -1)
            when {
                // -1 is the default for an absent extra, so a missing offer or comment id closes
                // the screen.
                offerId == -1 || commentId == -1 -> {
                    finish()
                    null
                }
                else -> {
                    // Screen tracking and the error-logger offer id run only when a fresh
                    // presenter is built, not when one is restored.
                    AnalyticsTracker.trackScreenOpened("CommentsAnswer")
                    OfferManagers.ErrorLogger.setOfferId(offerId)
                    AnswerPresenter(offerId, commentId).also {
                        // If a bundle exists but no presenter came back from it, the saved
                        // presenter_id is carried over to the new presenter.
                        if (savedInstanceState != null) {
                            it.presenterId = savedInstanceState.getInt("presenter_id")
                        }
                    }
                }
            }
        }() ?: return

        addTextWatchers()
    }

    /**
     * Each field's watcher first clears that field's error and then pushes the new text, so a
     * validation message disappears as soon as the user edits the field.
     */
    private fun addTextWatchers() {
        findAnswerEditText().addTextChangedListener(object : TextWatcherCallbacks {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                findAnswerInputLayout().clearError()
                presenter.onAnswerChanged(s.toString())
            }
        })

        findNameEditText().addTextChangedListener(object : TextWatcherCallbacks {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                findNameInputLayout().clearError()
                presenter.onNameChanged(s.toString())
            }
        })

        findEmailEditText().addTextChangedListener(object : TextWatcherCallbacks {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                findEmailInputLayout().clearError()
                presenter.onEmailChanged(s.toString())
            }
        })

        findSubscribeCheckBox().setOnCheckedChangeListener { _, isChecked -> presenter.onSubscribeChanged(isChecked) }

        findSendButton().setOnClickListener { presenter.onSendClick() }
    }

    /**
     * Attach comes before loadData so the presenter has a view to call back into when data is
     * ready.
     */
    override fun onResume() {
        super.onResume()
        presenter.attachView(this)
        presenter.loadData()
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    /**
     * Order matters: the view is detached, the presenter saves its own state, and only then is it
     * stored in the bundle, all before super writes the rest.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        presenter.detachView()
        presenter.saveState()
        PresenterStateManager.savePresenter(presenter, outState)

        super.onSaveInstanceState(outState)
    }

    override fun trackErrorFields(errorFields: List<String>) {
        // Field names are joined with commas, e.g. ["name", "email"] becomes "name,email".
        AnalyticsTracker.trackFormErrors("CommentsAnswer", "CommentAnswer", TextUtils.join(",", errorFields))
    }

    override fun showSuccessDialog() {
        AnalyticsTracker.trackEvent("CommentsAnswer", "answer")
        // Tapping OK closes the screen; showSuccessMessage instead shows the same text without
        // leaving.
        MaterialAlertDialogBuilder(this)
            .setMessage(R.string.answer_success)
            .setPositiveButton(R.string.common_ok) { _, _ -> finish() }
            .show()
    }

    override fun showSuccessMessage() {
        showMessage(message = getString(R.string.answer_success))
    }

    override fun showEmailRequiredError() {
        showFieldError(findEmailInputLayout(), R.string.required_field)
    }

    override fun showEmailInvalidError() {
        showFieldError(findEmailInputLayout(), R.string.common_error_email)
    }

    override fun showNameRequiredError() {
        showFieldError(findNameInputLayout(), R.string.required_field)
    }

    override fun showNameInvalidError() {
        showFieldError(findNameInputLayout(), R.string.common_error_first_name)
    }

    override fun showAnswerRequiredError() {
        showFieldError(findAnswerInputLayout(), R.string.required_field)
    }

    /**
     * Focus moves to the flagged field's layout before its error text is set.
     */
    private fun showFieldError(layout: TextInputLayout, @StringRes message: Int) {
        layout.apply {
            requestFocus()
            error = getString(message)
        }
    }

    override fun fillForm(newComment: NewComment) {
        findAnswerEditText().apply {
            setText(newComment.text)
            // Places the cursor after the restored answer text instead of at its start.
            setSelection(length())
        }
        findNameEditText().setText(newComment.name)
        findEmailEditText().setText(newComment.email)
        findSubscribeCheckBox().isChecked = newComment.subscribedOnReplies
    }

    override fun setProgressVisible(isVisible: Boolean) {
        findProgressLayout().isGone = !isVisible
    }

    override fun openAuth() {
        // Request code 101 is the one onActivityResult treats as a completed auth.
        App.ACTIVITY_MEDIATOR.showAuthChooser(this, 101)
    }

    override fun disableEmailInput() {
        findEmailEditText().isEnabled = false
    }

    override fun enableEmailInput() {
        findEmailEditText().isEnabled = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any non-OK result closes the screen; an OK result with code 101 tells the presenter auth
        // succeeded, while OK with any other code, e.g. 7, also closes it.
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                101 -> presenter.onAuthSuccess()
                else -> finish()
            }
            else -> finish()
        }
    }

    companion object {
        fun start(context: Context, offerId: Int, commentId: Int) {
            context.startActivity(
                Intent(context, AnswerActivity::class.java)
                    .putExtra("offer_id", offerId)
                    .putExtra("comment_id", commentId)
            )
        }
    }
}
