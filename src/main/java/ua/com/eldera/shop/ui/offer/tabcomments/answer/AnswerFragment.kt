/*
 * Shows a form for answering a comment (answer text, name, email and a consent checkbox) and keeps
 * it in sync with AnswerViewModel. Each edit is pushed to the view model as it happens, and the
 * view model's userUiState is drawn back into the fields. Tapping send calls submit, and the view
 * model replies with events handled in onUnhandledEvent: open the captcha screen, show a
 * confirmation dialog, or mark validation errors. Closing, cancelling and confirming each publish
 * an "ANSWER_FRAGMENT" result carrying RESULT_ANSWER_ADDED so the calling screen learns the
 * outcome. FeatureFlags.isPoland switches the hints and which consent controls are shown.
 */
package ua.com.eldera.shop.ui.offer.tabcomments.answer

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.CompoundButton
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.clearFragmentResult
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import viewbinding.viewBinding
import app.ui.views.SpannedTextBuilder
import app.ui.views.ValidationErrors
import app.di.FeatureFlags
import app.ui.ext.clearError
import app.ui.ext.hideKeyboard
import ua.com.eldera.shop.utils.exts.obtainContext
import app.ui.ext.setErrorRes
import app.ui.ext.setHtmlWithLinks
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.showKeyboard
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentAnswerBinding
import ua.com.eldera.shop.ui.auth.AuthViewModel
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.captcha.CaptchaFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.util.ext.navigateUpIfPossible

class AnswerFragment : AnswerHiltFragment(R.layout.fragment_answer, R.id.rootView, "comments_answer") {

    override val viewModel: AnswerViewModel by viewModels()
    var isActive: Boolean = false
        private set

    private val binding by viewBinding(FragmentAnswerBinding::bind)

    private fun bindState(uiState: AnswerViewModel.UiState) {
        with(binding) {
            etAnswer.setText(uiState.newComment.text)
            // setText moves the cursor to the start, so it is put back at the end and typing
            // carries on after the restored text.
            etAnswer.setSelection(etAnswer.length())
            etName.setText(uiState.newComment.name)
            etEmail.setText(uiState.newComment.email)
            // When the user already has an email, the field is disabled and cannot take focus, so
            // that email cannot be edited.
            tilEmail.isEnabled = !uiState.userHasEmail
            etEmail.isFocusable = !uiState.userHasEmail
            etEmail.isFocusableInTouchMode = !uiState.userHasEmail

            // Each checkbox's listener is detached while isChecked is set, so a state redraw does
            // not report the same value back to the view model as a user change.
            cbSubscribeOnReplies.setOnCheckedChangeListener(null)
            cbSubscribeOnReplies.isChecked = uiState.newComment.subscribedOnReplies
            cbSubscribeOnReplies.setOnCheckedChangeListener(::onSubscribeChanged)
            firstCheckBox.setOnCheckedChangeListener(null)
            firstCheckBox.isChecked = uiState.newComment.subscribedOnReplies
            firstCheckBox.setOnCheckedChangeListener(::onAcceptTermsChanged)
        }
    }

    private fun onSubscribeChanged(buttonView: CompoundButton, isChecked: Boolean) {
        viewModel.toggleSubscribedOnReplies(isChecked)
    }

    /**
     * The checkbox tint goes green when checked and grey when not. The label goes back to the hint
     * color, which undoes the red that applyErrors sets for "accept_terms".
     */
    private fun onAcceptTermsChanged(buttonView: CompoundButton, isChecked: Boolean) {
        with(binding) {
            val color = if (isChecked) R.color.button_green else R.color.button_disabled
            firstCheckBox.buttonTintList = requireContext().getColorStateList(color)
            titleView.setTextColor(obtainContext().getColorCompat(R.color.hint_color))
            viewModel.setSubscribedOnReplies(isChecked)
        }
    }

    private fun registerCaptchaListener() {
        // Any result already stored under this key is dropped first, so a stale captcha token is
        // not handed to the new listener.
        clearFragmentResult("CAPTCHA_FRAGMENT")
        setFragmentResultListener("CAPTCHA_FRAGMENT") { key, bundle ->
            onCaptchaResult(key, bundle)
        }
    }

    private fun onCaptchaResult(key: String, bundle: Bundle) {
        // A missing key becomes an empty string rather than null before it reaches the view model.
        val token = bundle.getString("RESULT_TOKEN").orEmpty()
        val client = bundle.getString("RESULT_CLIENT").orEmpty()
        viewModel.setCaptcha(token, client)
    }

    private fun setupViews() = with(binding) {
        setTitle(R.string.offer_tab_answer_title)
        getToolbar()?.setNavigationOnClickListener(::onCloseClick)
        etAnswer.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Each keystroke clears the field's error and stores the full current text. The name
            // and email watchers below do the same for their fields.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                tilAnswer.clearError()
                viewModel.setAnswerText(s.toString())
            }
        })
        // Focus and the keyboard are forced only when the answer is empty. When text was restored,
        // the keyboard does not pop up.
        if (etAnswer.length() == 0) {
            etAnswer.requestFocus()
            etAnswer.showKeyboard()
        }

        val isPoland = FeatureFlags.isPoland

        tilName.hint = getString(if (isPoland) R.string.checkout_name_pl else R.string.your_name)
        etName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                tilName.clearError()
                viewModel.setName(s.toString())
            }
        })

        tilEmail.hint = getString(if (isPoland) R.string.checkout_email_pl else R.string.your_email)
        etEmail.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                tilEmail.clearError()
                viewModel.setEmail(s.toString())
            }
        })

        // Exactly one of the two consent controls is visible: the subscribe checkbox, or the
        // Polish rules block.
        cbSubscribeOnReplies.isGone = isPoland
        llPolandRules.isGone = !isPoland

        // Text between each pushSpan and its popSpan carries that span. The first phrase toggles
        // firstCheckBox when tapped. The rules phrase is green, underlined and opens the rules.
        val spannable = SpannedTextBuilder()
            .pushSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    firstCheckBox.isChecked = !firstCheckBox.isChecked
                }
                // Overriding without calling super skips ClickableSpan's default link color and
                // underline, so the toggle phrase keeps the label's own color.
                override fun updateDrawState(ds: TextPaint) {
                    titleView.invalidate()
                }
            })
            .appendString(getString(R.string.comments_notife))
            .popSpan()
            .appendSpace()
            .pushSpan(ForegroundColorSpan(obtainContext().getColorCompat(R.color.green)))
            .pushSpan(UnderlineSpan())
            .pushSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    viewModel.openRules()
                }
            })
            .appendString(getString(R.string.comments_rules))
            .popSpan()
            .popSpan()
            .popSpan()
            .build()
        // LinkMovementMethod is what routes taps to the ClickableSpans. The transparent highlight
        // hides the tap background.
        titleView.highlightColor = Color.TRANSPARENT
        titleView.movementMethod = LinkMovementMethod.getInstance()
        titleView.text = spannable

        bSend.setOnDebouncedClickListener(::onSendClick)

        tvRules.isVisible = isPoland
        tvRules.setHtmlWithLinks(
            html = getString(R.string.checkout_form_info_comments),
            maskedLinkColor = requireContext().getColor(R.color.green),
            onLinkClick = ::onRulesLinkClick
        )
    }

    private fun onCloseClick(view: View) {
        setFragmentResult("ANSWER_FRAGMENT", bundleOf("RESULT_ANSWER_ADDED" to false))
        findNavController().navigateUpIfPossible()
    }

    /**
     * Sending only hides the keyboard and submits. Validation failures, the captcha request and
     * success all come back later as events.
     */
    private fun onSendClick(view: View) {
        binding.bSend.hideKeyboard()
        viewModel.submit()
    }

    /**
     * The URL is ignored, so any link in the rules text opens the same rules screen.
     */
    private fun onRulesLinkClick(rawUrl: String) {
        viewModel.openRules()
    }

    /**
     * The active flag is carried through the dialog callback into the published result.
     */
    private fun showConfirmDialog(active: Boolean) {
        MaterialAlertDialogBuilder(obtainContext())
            .setMessage(R.string.offer_tab_answer_dialog_message)
            .setPositiveButton(R.string.ok) { dialog, which -> onConfirmClick(active, dialog, which) }
            .show()
    }

    /**
     * The result is set before leaving the screen, so the previous screen can read
     * RESULT_ANSWER_ADDED=true together with RESULT_ANSWER_ACTIVE.
     */
    private fun onConfirmClick(active: Boolean, dialog: DialogInterface, which: Int) {
        binding.bSend.hideKeyboard()
        setFragmentResult(
            "ANSWER_FRAGMENT",
            bundleOf("RESULT_ANSWER_ADDED" to true, "RESULT_ANSWER_ACTIVE" to active)
        )
        canNavigateUp()
    }

    /**
     * The captcha listener is tied to the fragment's own lifecycle, not the view's, and is
     * registered once per instance before any view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerCaptchaListener()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
    }

    private fun observeViewModel() {
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so bindState
        // never touches a binding without a view.
        viewModel.userUiState.observe(viewLifecycleOwner) { uiState ->
            bindState(uiState)
        }
    }

    /**
     * Each error key maps to one field, and "title" marks the name field. The message depends on
     * whether the field is empty: an empty name gives empty_field, while a name such as "A1" gives
     * error_invalid_name.
     */
    private fun applyErrors(errors: ValidationErrors) {
        with(errors) {
            if (hasError("review")) {
                binding.tilAnswer.setErrorRes(R.string.empty_field)
            }
            if (hasError("title")) {
                if (binding.etName.length() == 0)
                    binding.tilName.setErrorRes(R.string.empty_field)
                else
                    binding.tilName.setErrorRes(R.string.error_invalid_name)
            }
            if (hasError("email")) {
                if (binding.etEmail.length() == 0)
                    binding.tilEmail.setErrorRes(R.string.empty_field)
                else
                    binding.tilEmail.setErrorRes(R.string.error_invalid_email)
            }
            // The red tint and label color stay until the checkbox is next toggled through
            // onAcceptTermsChanged.
            if (hasError("accept_terms")) {
                binding.firstCheckBox.buttonTintList = requireContext().getColorStateList(R.color.error_color)
                binding.titleView.setTextColor(obtainContext().getColorCompat(R.color.error_color))
            }
        }
    }

    /**
     * Publishes the same "not added" result as the toolbar close button, but leaves through
     * canNavigateUp instead of navigateUpIfPossible.
     */
    fun onAnswerCancelled() {
        setFragmentResult("ANSWER_FRAGMENT", bundleOf("RESULT_ANSWER_ADDED" to false))
        canNavigateUp()
    }

    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        // ShowCaptcha opens the captcha screen. Its result comes back through the listener
        // registered in onCreate.
        when (event) {
            is AuthViewModel.ShowCaptcha -> navigate(CaptchaFragment.toNavDirections())
            is AnswerViewModel.ShowAnswerAddedDialog -> showConfirmDialog(event.isActive)
            is BaseViewModel.ShowErrors -> applyErrors(event.errors)
        }
    }

    companion object {

        /**
         * Both ids are packed under the keys "offerId" and "commentId" for the answerAddFragment
         * destination.
         */
        fun directions(offerId: Int, commentId: Int): NavDirections {
            val args = bundleOf("offerId" to offerId, "commentId" to commentId)
            return NavigationDirectionsWrapper(R.id.answerAddFragment, args)
        }
    }
}
