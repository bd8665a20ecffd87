/*
 * Shows a form for complaining about a comment: a list of reasons to tick, a free-text comment and
 * a send button, with every user action forwarded to ComplaintPresenter. The presenter drives the
 * screen back through the ComplaintView methods here: it fills the reasons and comment, colours
 * the reason title, flags a missing comment, asks for login and shows the final dialog. The
 * presenter is attached in onResume, detached in onPause and saved with PresenterStateManager, so
 * a recreated activity picks up the same presenter and its state.
 */
package ua.com.eldera.shop.ui.offer.tabcomments.comments.complaint

import android.app.Activity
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
import app.ui.listeners.TextWatcherCallbacks
import ua.com.eldera.shop.App
import ua.com.eldera.shop.managers.AnalyticsTracker
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.ComplaintsReason
import ua.com.eldera.shop.ui.base.BaseActivity
import ua.com.eldera.shop.utils.exts.view.hideError
import ua.com.eldera.shop.utils.exts.view.showError

class ComplaintActivity : BaseActivity(), ComplaintView {

  /**
   * Set in onCreate, either restored from the saved bundle or built fresh for the comment id from
   * the intent.
   */
  private lateinit var presenter: ComplaintPresenter

  override fun getLayoutId() = R.layout.activity_complaint
  override val screenName = "CommentComplain"

  /**
   * The cast only holds after initViews has installed a ComplaintReasonsAdapter on the list.
   */
  private fun getReasonsAdapter() = getReasonsList().adapter as ComplaintReasonsAdapter
  /**
   * Views are looked up with findViewById on every call, and no reference is cached.
   */
  private fun getCommentEditText() = findViewById<TextInputEditText>(ViewIds.complaint_et_comment)
  private fun getCommentInputLayout() = findViewById<TextInputLayout>(ViewIds.complaint_til_comment)
  private fun getReasonTitle() = findViewById<TextView>(ViewIds.complaint_tv_complain_reason_title)
  private fun getReasonsList() = findViewById<RecyclerView>(ViewIds.complaint_rv_complaint_reasons)
  private fun getSendButton() = findViewById<Button>(ViewIds.complaint_btn_send)

  private fun initViews() {
    getReasonsList().apply {
      adapter = ComplaintReasonsAdapter(object : ComplaintReasonsAdapter.Listener {
        override fun onReasonChecked(reasonId: Int, checked: Boolean) {
          presenter.onReasonChecked(reasonId, checked)
        }
      })
      // With nested scrolling off, the list does not take scroll gestures itself.
      isNestedScrollingEnabled = false
      layoutManager = LinearLayoutManager(this@ComplaintActivity)
    }
    getCommentEditText().addTextChangedListener(object : TextWatcherCallbacks {

      // Every edit clears a shown required-field error at once and hands the whole current text to
      // the presenter, not just the changed part.
      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        getCommentInputLayout().hideError()
        presenter.onCommentChanged(s.toString())
      }

    })
    getSendButton().setOnClickListener { presenter.onSendClick() }
  }

  override fun setCommentText(comment: String) {
    getCommentEditText().setText(comment)
    // Moves the cursor to the end of the restored text so that typing goes on after it.
    getCommentEditText().setSelection(comment.length)
  }

  /**
   * The adapter gets all reasons together with the id list that goes with them, and redraws from
   * both.
   */
  override fun showReasons(complaintReasons: List<ComplaintsReason>, complaintReasonsIds: List<Int>) {
    getReasonsAdapter().setReasons(complaintReasons, complaintReasonsIds)
  }

  override fun showReasonNotSet() {
    getReasonTitle().apply {
      // Red title text marks that sending was tried with no reason chosen; showReasonPrompt puts
      // the normal colour and prompt back.
      setTextColor(ContextCompat.getColor(this@ComplaintActivity, R.color.red))
      text = getString(R.string.complain_review_set_reason)
    }
  }

  override fun showReasonPrompt() {
    getReasonTitle().apply {
      setTextColor(ContextCompat.getColor(this@ComplaintActivity, R.color.rozetka_black))
      text = getString(R.string.review_complain_reason)
    }
  }

  /**
   * The dialog cannot be cancelled, so its OK button is the only way out, and it closes the
   * screen.
   */
  override fun showSuccessDialog() {
    MaterialAlertDialogBuilder(this)
        .setTitle(R.string.thanks_for_action)
        .setMessage(R.string.complaint_review_success_title)
        .setCancelable(false)
        .setPositiveButton(R.string.common_ok) { _, _ -> finish() }
        .show()
  }

  override fun showCommentRequiredError() {
    getCommentInputLayout().showError(R.string.required_field)
  }

  override fun openAuthScreen() {
    // Its result comes back in onActivityResult under REQUEST_AUTH.
    App.ACTIVITY_MEDIATOR.showAuthChooser(this, REQUEST_AUTH)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    when (requestCode) {
      REQUEST_AUTH -> {
        // A login that is cancelled or fails closes the whole screen instead of leaving it open
        // without a user.
        if (resultCode == Activity.RESULT_OK) {
          presenter.onAuthSuccess()
        } else {
          finish()
        }
      }
    }
  }

  /*
   * Activity lifecycle
   */

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setTitle(R.string.review_complain_title)

    // A presenter restored from the bundle is used as it is, so the screen tracking and complaint
    // analytics below fire only when a new presenter is built.
    presenter = with(PresenterStateManager.restorePresenter(savedInstanceState)) {
      if (this is ComplaintPresenter) this
      else {
        val commentId = intent.getIntExtra(COMMENT_ID, -1)
        // -1 is the default used when the intent has no comment id. Finishing and returning here
        // skips initViews, and an activity finished inside onCreate does not go on to onResume or
        // onPause, so the uninitialised presenter is never touched.
        if (commentId == -1) {
          finish()
          return
        }
        AnalyticsTracker.trackScreen("CommentComplain")
        AnalyticsTracker.trackCommentComplaint(commentId)
        ComplaintPresenter(commentId)
      }
    }

    initViews()
  }

  override fun onResume() {
    super.onResume()
    // Attaching, then updateView, lets the presenter redraw its current state each time the screen
    // comes back to the front.
    presenter.attachView(this)
    presenter.updateView()
  }

  override fun onPause() {
    super.onPause()
    presenter.detachView()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    // The presenter is detached before it is saved, so the saved object keeps no link to this
    // activity.
    presenter.detachView()
    PresenterStateManager.savePresenter(presenter, outState)
    super.onSaveInstanceState(outState)
  }

  companion object {

    private const val REQUEST_AUTH = 101

    private const val COMMENT_ID = "comment_id"

    fun start(context: Context, commentId: Int) {
      Intent(context, ComplaintActivity::class.java).apply {
        putExtra(COMMENT_ID, commentId)
        // With SINGLE_TOP, starting this screen while it is already on top reuses that instance
        // and does not stack a second one.
        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
      }.also {
        context.startActivity(it)
      }
    }
  }
}
