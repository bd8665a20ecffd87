/*
 * Sign-in form that sends credentials and social sign-in requests to an AuthViewModel owned by the
 * parent fragment, and draws that model's login events back into its inputs. onViewCreated wires
 * the input listeners and buttons first, then subscribes to loginErrors. The keyboard Done action
 * and the login button both read the two fields through getTextOrEmpty and make the same
 * signInWithCredentials call. Incoming events either set error messages by key or refill the login
 * and password fields.
 */
package ua.com.eldera.shop.ui.auth

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import app.ui.ext.clearError
import app.ui.ext.getRequiredContext
import app.ui.ext.getText
import app.ui.ext.getTextOrEmpty
import app.ui.ext.setErrorRes
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.setTextIfChanged
import app.ui.listeners.TextInputErrorWatcher
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentSignInBinding
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.util.ext.isGmsAvailable
import viewbinding.viewBinding

class SignInFragment : HiltSignInFragment(R.layout.fragment_sign_in, "") {

  // Shared with the parent auth screen
  private val viewModel: AuthViewModel by viewModels({ requireParentFragment() })

  private val binding by viewBinding(FragmentSignInBinding::bind)

  private fun observeViewModel() {
    with(binding) {
      // Observed with viewLifecycleOwner, so the subscription ends when this view is destroyed
      // even though the model, held by the parent, lives on.
      viewModel.loginErrors.observe(viewLifecycleOwner) {
        when (it) {
          is BaseViewModel.ShowErrors -> {
            with(it.errors) {
              if (hasError("login")) {
                // An empty login field gets the required-field message; any other text flagged
                // under "login" is reported as an incorrect phone number.
                tilLogin.setErrorRes(if (etLogin.length() == 0) R.string.required_field else R.string.input_correct_phone)
              }
              if (hasError("password")) {
                tilPassword.setErrorRes(R.string.required_field)
              }
              // Checked after the plain "password" key, so when both keys are present the
              // invalid-password message is the one left on the field.
              if (hasError("invalid_password")) {
                tilPassword.setErrorRes(R.string.invalid_password)
              }
            }
          }
          is AuthViewModel.ShowLoginInput -> etLogin.setTextIfChanged(it.login)
          is AuthViewModel.ShowPasswordInput -> etPassword.setTextIfChanged(it.password)
        }
      }
    }
  }

  private fun setupViews() {
    with(binding) {
      // Each watcher is bound to its own layout and clears that field's error as the user edits.
      etLogin.addTextChangedListener(TextInputErrorWatcher(tilLogin))
      etPassword.addTextChangedListener(TextInputErrorWatcher(tilPassword))

      // Returning true consumes the Done action; any other action returns false so the keyboard's
      // default handling still runs.
      etPassword.setOnEditorActionListener { v, actionId, event ->
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          val login = etLogin.getTextOrEmpty()
          val password = etPassword.getTextOrEmpty()
          viewModel.signInWithCredentials(login, password)
          true
        } else {
          false
        }
      }
      etPassword.setOnDebouncedClickListener { tilPassword.clearError() }

      bRemindPassword.setOnDebouncedClickListener { viewModel.showRemindPassword(tilLogin.getText()) }

      bFacebook.setOnDebouncedClickListener { viewModel.requestFacebookPermissions() }

      // The Google button is hidden when isGmsAvailable reports false for this context.
      bGoogle.isVisible = getRequiredContext().isGmsAvailable()
      bGoogle.setOnDebouncedClickListener { viewModel.requestGoogleSignIn() }

      bLogin.setOnDebouncedClickListener {
        val login = etLogin.getTextOrEmpty()
        val password = etPassword.getTextOrEmpty()
        viewModel.signInWithCredentials(login, password)
      }
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setupViews()
    observeViewModel()
  }
}
