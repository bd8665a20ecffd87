/*
 * A reply form for a product comment: it collects the reply text, name, email and a
 * subscribe-to-replies flag, and passes each edit and the send tap to AnswerViewModel. The view
 * model answers through LiveData that this fragment turns into field errors, a login or captcha
 * screen, a toast, or a success dialog. Tapping send disables the button, and each outcome that
 * keeps the user on the form enables it again. Views are looked up through requireView on every
 * access, so they can be used only while the fragment's view exists.
 */
package ua.com.eldera.shop.screen.offer.tabcomments.comments.answer

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import androidx.annotation.StringRes
import androidx.fragment.app.viewModels
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.ui.auth.AuthActivity
import ua.com.eldera.shop.ui.captcha.CaptchaActivity
import ua.com.eldera.shop.utils.exts.showToast
import app.ui.ext.clearError
import ua.com.eldera.shop.utils.exts.view.disable
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.utils.exts.view.showError

class AnswerFragment : BaseViewModelFragment<AnswerViewModel>(
    R.layout.fragment_answer, R.id.answerFragment, "CommentsAnswer"
) {
    override val viewModel: AnswerViewModel by viewModels()

    /**
     * These getters run findViewById on every access instead of caching the view, and requireView
     * throws if called before the view is created or after it is destroyed.
     */
    private val answerEditText get() = requireView().findViewById<TextInputEditText>(ViewIds.vAnswer)
    private val answerLayout get() = requireView().findViewById<TextInputLayout>(ViewIds.vAnswerInputLayout)
    private val nameEditText get() = requireView().findViewById<TextInputEditText>(ViewIds.vName)
    private val nameLayout get() = requireView().findViewById<TextInputLayout>(ViewIds.vNameInputLayout)
    private val emailEditText get() = requireView().findViewById<TextInputEditText>(ViewIds.vEmail)
    private val emailLayout get() = requireView().findViewById<TextInputLayout>(ViewIds.vEmailInputLayout)
    private val subscribeCheckBox get() = requireView().findViewById<CheckBox>(ViewIds.vSubscribeOnReplies)
    private val sendButton get() = requireView().findViewById<Button>(ViewIds.vSend)

    /**
     * Launchers are created as field initializers because the Activity Result API requires
     * registration before the fragment is started. A null login result closes this screen; any
     * other result hands control back to the view model.
     */
    private val authLauncher =
        registerForActivityResult(AuthActivity.AuthContract()) { result ->
            if (result == null) {
                popBackStackTo()
            } else {
                viewModel.setCaptchaRequired()
            }
        }

    /**
     * A result without a token does nothing, so the form stays editable with send enabled.
     */
    private val captchaLauncher = registerForActivityResult(CaptchaActivity.Contract()) { result ->
        result?.captchaToken?.let { token -> viewModel.setCaptcha(token) }
    }

    private fun observeViewModel() {
        viewModel.loginRequired.observe(viewLifecycleOwner) {
            // Send is enabled before the login screen opens, so the user can submit again after
            // returning.
            sendButton.isEnabled = true
            authLauncher.launch(AuthActivity.AuthContract.AuthInput())
        }
        viewModel.showEmailField.observe(viewLifecycleOwner) {
            emailEditText.isEnabled = it
        }
        // setText fires the TextWatchers added in setupListeners, which push the same values back
        // to the view model and clear any field errors. The selection call puts the cursor after
        // the restored reply text.
        viewModel.comment.observe(viewLifecycleOwner) {
            answerEditText.setText(it.comment)
            answerEditText.setSelection(answerEditText.length())
            nameEditText.setText(it.name)
            emailEditText.setText(it.email)
            subscribeCheckBox.isChecked = it.isSubscribedOnReplies
        }
        viewModel.reviewRequired.observe(viewLifecycleOwner) {
            showFieldError(answerLayout, R.string.required_field)
        }
        viewModel.nameError.observe(viewLifecycleOwner) { showFieldError(nameLayout, it) }
        viewModel.emailError.observe(viewLifecycleOwner) { showFieldError(emailLayout, it) }
        viewModel.userExists.observe(viewLifecycleOwner) {
            sendButton.isEnabled = true
            requireContext().showToast(R.string.answer_success)
        }
        // Send stays disabled here, so the reply cannot be posted twice; only OK leaves the
        // screen.
        viewModel.commentAdded.observe(viewLifecycleOwner) {
            MaterialAlertDialogBuilder(requireContext())
                .setMessage(R.string.answer_success)
                .setPositiveButton(R.string.common_ok) { _, _ -> popBackStackTo() }
                .show()
        }
        viewModel.duplicateComment.observe(viewLifecycleOwner) {
            sendButton.isEnabled = true
            captchaLauncher.launch(Unit)
        }
    }

    /**
     * with(viewModel) lets the setters and validateAndSubmit below resolve to view model methods.
     */
    private fun setupListeners() = with(viewModel) {
        setToolbarTitleRes(R.string.answer_review_title)
        answerEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {}
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}
            // Every keystroke clears the field's error and sends the whole current text, not just
            // the change.
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                answerLayout.clearError()
                setCommentText(sequence.toString())
            }
        })
        nameEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {}
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                nameLayout.clearError()
                setName(sequence.toString())
            }
        })
        emailEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {}
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                emailLayout.clearError()
                setEmail(sequence.toString())
            }
        })
        subscribeCheckBox.setOnCheckedChangeListener { _, isChecked ->
            setSubscribedOnReplies(isChecked)
        }
        // Disabling the button first blocks further taps until an observer enables it again.
        sendButton.setOnDebouncedClickListener {
            it.disable()
            validateAndSubmit()
        }
    }

    /**
     * Focus moves to the failing field so the user sees the message, and send is enabled so the
     * corrected form can be submitted.
     */
    private fun showFieldError(layout: TextInputLayout, @StringRes textResId: Int) {
        layout.requestFocus()
        layout.showError(textResId)
        sendButton.isEnabled = true
    }

    /**
     * Listeners are attached before observers so restored comment values pass through the
     * TextWatchers.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        observeViewModel()
    }
}
