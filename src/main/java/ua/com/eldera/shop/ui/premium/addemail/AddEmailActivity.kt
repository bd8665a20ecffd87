/*
 * Collects an email address on a screen and passes it to a presenter for confirmation. When the
 * presenter reports success, the screen returns RESULT_OK to its caller and closes. The presenter
 * is restored from saved state through PresenterStateManager or created fresh. It is attached and
 * loaded on every resume, and detached on pause and before its state is saved. Errors appear on
 * the input layout and are cleared as soon as the user edits the text.
 */
package ua.com.eldera.shop.ui.premium.addemail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import views.utils.ViewHelper
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.ui.base.BaseActivity
import app.ui.ext.hideKeyboard

class AddEmailActivity : BaseActivity(), AddEmailView {

  /**
   * These getters call findViewById on every access, so each use looks the view up again instead
   * of caching it.
   */
  private val emailInput: TextInputEditText get() = findViewById(ViewIds.add_email_edit_email)
  private val emailLayout: TextInputLayout get() = findViewById(ViewIds.enter_email_til_email)
  private val confirmButton: Button get() = findViewById(ViewIds.add_email_confirm)
  private val coordinatorLayout: CoordinatorLayout get() = findViewById(ViewIds.coordinator_layout)

  private lateinit var presenter: AddEmailPresenter

  override fun setLoading(loading: Boolean) {
    // The coordinator layout is passed to ViewHelper.update before the base class applies the
    // loading state.
    ViewHelper.update(coordinatorLayout)
    super.setLoading(loading)
  }

  override val screenName: String get() = "NeedEmail"
  override fun getLayoutId(): Int = R.layout.activity_add_email

  /**
   * The presenter calls this after a successful confirmation, so the launching activity receives
   * RESULT_OK for request code 116.
   */
  override fun onEmailConfirmed() {
    setResult(Activity.RESULT_OK)
    finish()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setTitle(R.string.add_email_title)
    toolbar?.setNavigationIcon(R.drawable.ic_close_white)
    showHomeButton(false)
    showMenuButton(false)
    // The safe cast falls back to a new presenter when nothing was saved or the saved object is
    // not an AddEmailPresenter.
    presenter = PresenterStateManager.restore(savedInstanceState) as? AddEmailPresenter ?: AddEmailPresenter()

    bindListeners()
  }

  override fun onPause() {
    super.onPause()
    presenter.detachView()
  }

  override fun onResume() {
    super.onResume()
    presenter.attachView(this)
    presenter.load()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    // The view is detached here as well as in onPause, so the presenter is stored without being
    // attached to this activity.
    presenter.detachView()
    PresenterStateManager.save(presenter, outState)
    super.onSaveInstanceState(outState)
  }

  override fun showError(errorMessage: String) {
    emailLayout.error = errorMessage
  }

  private fun bindListeners() {
    emailInput.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {}
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Any edit clears the error shown on the layout, so the message only applies to the text
        // that was submitted.
        emailLayout.error = null
      }
    })

    confirmButton.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        // Validation and error reporting happen in the presenter, which reports back through
        // showError or onEmailConfirmed.
        presenter.confirmEmail(emailInput.text.toString())
        confirmButton.hideKeyboard()
      }
    })
  }

  companion object {

    fun start(activity: Activity) {
      val intent = Intent(activity, AddEmailActivity::class.java)
      // The caller must check request code 116 in onActivityResult to receive the result.
      activity.startActivityForResult(intent, 116)
    }
  }
}
