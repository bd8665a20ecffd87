/*
 * Shows the screen where a signed-in user fills in missing profile data and accepts the configured
 * rules, then hands the result back to the screen that opened it. The view model drives what is
 * shown through liveState, which toggles the phone, email and name fields and builds the terms,
 * marketing and privacy blocks in bindPolandRules. Continue sends the trimmed inputs to the view
 * model. It answers with either ShowErrors, which marks the failing fields, or
 * AdditionalDataSubmitted, which is posted as a fragment result before the screen closes. Checkbox
 * listeners are attached in onResume and removed in onPause, so checkbox changes reach the view
 * model only while the screen is resumed.
 */
package ua.com.eldera.shop.ui.auth.additional_data

import android.graphics.Color
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.CompoundButton
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import viewbinding.viewBinding
import app.ui.ext.getRequiredContext
import app.ui.ext.getTextOrEmpty
import app.ui.ext.setErrorRes
import app.ui.ext.setOnDebouncedClickListener
import app.ui.listeners.PhoneMaskWatcher
import app.ui.listeners.TextInputErrorWatcher
import app.ui.views.SpannedTextBuilder
import app.ui.views.ValidationErrors
import dagger.hilt.android.AndroidEntryPoint
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.SessionResponse
import ua.com.eldera.shop.databinding.FragmentAuthAdditionalDataBinding
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.getColorCompat

/**
 * Hilt-injected screen; the layout, destination id and tag string are passed to its base class.
 */
@AndroidEntryPoint
class AuthAdditionalDataFragment :
    HiltAuthAdditionalDataFragment(
        R.layout.fragment_auth_additional_data,
        R.id.auth_additional_data,
        "auth_additional_data"
    ) {

    companion object {
        /**
         * Builds the navigation action to this screen, with the session's additional data packed
         * under the "ARG_DATA" argument key.
         */
        fun toDirections(data: SessionResponse.SessionResult.AdditionalData): NavDirections =
            NavigationDirectionsWrapper(
                R.id.auth_additional_data_fragment,
                bundleOf("ARG_DATA" to data)
            )
    }

    override val viewModel by viewModels<AuthAdditionalDataViewModel>()

    private val binding by viewBinding(FragmentAuthAdditionalDataBinding::bind)

    val shouldHideNavigation: Boolean = false

    /**
     * Tints the terms checkbox by its state, which also clears the red tint set by showFieldErrors
     * after a failed accept_terms check, then stores the choice in the view model.
     */
    private val termsCheckListener: (CompoundButton, Boolean) -> Unit = { _, isChecked ->
        if (isChecked) {
            binding.cbPolandTerms.buttonTintList =
                requireContext().getColorStateList(R.color.primaryButtonImplBackground)
        } else {
            binding.cbPolandTerms.buttonTintList =
                requireContext().getColorStateList(R.color.light_grey)
        }
        viewModel.setAcceptTerms(isChecked)
    }

    private val marketingCheckListener: (CompoundButton, Boolean) -> Unit = { _, isChecked ->
        viewModel.setAcceptMarketing(isChecked)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
        observeViewModel()
    }

    override fun onResume() {
        super.onResume()
        // Attaching here and not in setupViews means that restoring isChecked from liveState while
        // the screen is not resumed calls neither listener. When the feature flag is off, no
        // listener is attached and checkbox changes never reach the view model.
        if (AdditionalDataFeatureFlags.isEnabled()) {
            binding.cbPolandTerms.setOnCheckedChangeListener(termsCheckListener)
            binding.cbPolandMarketing.setOnCheckedChangeListener(marketingCheckListener)
        }
    }

    override fun onPause() {
        super.onPause()
        // Detaching on pause keeps checkbox changes made while the screen is not resumed away from
        // the view model and the tint logic.
        binding.cbPolandTerms.setOnCheckedChangeListener(null)
        binding.cbPolandMarketing.setOnCheckedChangeListener(null)
    }

    private fun observeViewModel() {
        // Each emission rebuilds the whole form from state; a null accept value leaves the
        // checkbox as the user set it.
        viewModel.liveState.observe(viewLifecycleOwner) { state ->
            binding.tilPhone.isVisible = state.showPhone
            binding.tilEmail.isVisible = state.showEmail
            // First and last name are shown or hidden together by the single showName flag.
            binding.tilFirstName.isVisible = state.showName
            binding.tilLastName.isVisible = state.showName
            state.acceptTermsSignUp?.let { binding.cbPolandTerms.isChecked = it }
            state.acceptMarketingSignUp?.let { binding.cbPolandMarketing.isChecked = it }
            binding.tvUserAgreement.isVisible = state.showAgreements
            bindPolandRules(
                rule = state.polandTerms,
                marketing = state.polandMarketing,
                policy = state.polandPolicy,
                showMarketingMore = state.polandMarketingMore
            )
        }
    }

    private fun setupViews() {
        setTitle(R.string.auth_additional_data_title)

        // This exact prefix is the phone field's empty value; showFieldErrors compares against the
        // same string to choose the "required" message, so both must change together.
        binding.etPhone.setText("+380 ")
        binding.etPhone.addTextChangedListener(TextInputErrorWatcher(binding.tilPhone))
        binding.etPhone.addTextChangedListener(PhoneMaskWatcher(binding.etPhone))
        binding.etEmail.addTextChangedListener(TextInputErrorWatcher(binding.tilEmail))
        binding.etFirstName.addTextChangedListener(TextInputErrorWatcher(binding.tilFirstName))
        binding.etLastName.addTextChangedListener(TextInputErrorWatcher(binding.tilLastName))
        // Clicks go through the debounced listener, which keeps quick repeated taps from
        // submitting more than once.
        binding.bContinue.setOnDebouncedClickListener(onClick = ::onContinueClicked)

        val privacyPolicy = object : ClickableSpan() {
            override fun onClick(widget: View) {
                viewModel.openPage("privacy")
            }
        }
        val userPolicy = object : ClickableSpan() {
            override fun onClick(widget: View) {
                viewModel.openPage("legal_terms")
            }
        }

        // Builds the agreement text: a title line, then two blue underlined links joined by "and".
        // Each link's colour, underline and click spans are pushed before its text and popped
        // right after it, so the joining text stays plain.
        val spannable = SpannedTextBuilder()
            .appendString(getString(R.string.service_rules_title_text))
            .appendNewline()
            .pushSpan(ForegroundColorSpan(getRequiredContext().getColorCompat(R.color.mainBlue)))
            .pushSpan(UnderlineSpan())
            .pushSpan(privacyPolicy)
            .appendString(getString(R.string.cart_fast_order_confirm_1))
            .popSpan()
            .popSpan()
            .popSpan()
            .appendSpace()
            .appendString(getString(R.string.and))
            .appendSpace()
            .pushSpan(ForegroundColorSpan(getRequiredContext().getColorCompat(R.color.mainBlue)))
            .pushSpan(UnderlineSpan())
            .pushSpan(userPolicy)
            .appendString(getString(R.string.cart_fast_order_confirm_2))
            .popSpan()
            .popSpan()
            .popSpan()
            .build()

        // LinkMovementMethod is what delivers taps to the ClickableSpans; without it the links do
        // not respond.
        binding.tvUserAgreement.movementMethod = LinkMovementMethod.getInstance()
        binding.tvUserAgreement.text = spannable
    }

    private fun onContinueClicked(view: View) {
        // Values are only trimmed here; checks are left to the view model, which reports failures
        // back through ShowErrors.
        val firstName = binding.etFirstName.getTextOrEmpty().trim()
        val lastName = binding.etLastName.getTextOrEmpty().trim()
        // The phone value keeps its "+380" prefix, so it is never empty even when no digits were
        // typed.
        val phone = binding.etPhone.getTextOrEmpty().trim()
        val email = binding.etEmail.getTextOrEmpty().trim()

        viewModel.submit(
            firstName = firstName,
            lastName = lastName,
            phone = phone,
            email = email
        )
    }

    /**
     * Only the two events below are handled; any other event reaching this method is ignored.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is BaseViewModel.ShowErrors -> showFieldErrors(event.errors)
            is AuthAdditionalDataViewModel.AdditionalDataSubmitted -> {
                // The result is set before close() so the screen that listens on
                // "AUTH_ADDITIONAL_DATA_FRAGMENT" receives the submitted data.
                setFragmentResult(
                    "AUTH_ADDITIONAL_DATA_FRAGMENT",
                    bundleOf("RESULT_ADDITIONAL_DATA" to event.result)
                )
                close()
            }
        }
    }

    /**
     * Each field flagged by the view model gets "required" when it is empty and a format message
     * otherwise. For example, a phone of "+380 " gets the required message, while "+380 67" gets
     * error_message_phone.
     */
    private fun showFieldErrors(errors: ValidationErrors) {
        if (errors.hasError("first_name")) {
            if (binding.etFirstName.length() == 0) {
                binding.tilFirstName.setErrorRes(R.string.error_message_field_required)
            } else {
                binding.tilFirstName.setErrorRes(R.string.error_message_bad_name)
            }
        }
        if (errors.hasError("last_name")) {
            if (binding.etLastName.length() == 0) {
                binding.tilLastName.setErrorRes(R.string.error_message_field_required)
            } else {
                binding.tilLastName.setErrorRes(R.string.error_message_last_name)
            }
        }
        if (errors.hasError("phone")) {
            if (binding.etPhone.text?.toString() == "+380 ") {
                binding.tilPhone.setErrorRes(R.string.error_message_field_required)
            } else {
                binding.tilPhone.setErrorRes(R.string.error_message_phone)
            }
        }
        if (errors.hasError("email")) {
            if (binding.etEmail.length() == 0) {
                binding.tilEmail.setErrorRes(R.string.error_message_field_required)
            } else {
                binding.tilEmail.setErrorRes(R.string.error_message_email)
            }
        }
        // The terms checkbox has no error text, so a missing acceptance is shown only by tinting
        // it red.
        if (errors.hasError("accept_terms")) {
            binding.cbPolandTerms.buttonTintList = requireContext().getColorStateList(R.color.red)
        }
    }

    private fun bindPolandRules(
        rule: Configurations.Poland.Rule?,
        marketing: Configurations.Poland.Rule?,
        policy: Configurations.Poland.Rule?,
        showMarketingMore: Boolean
    ) {
        // Each of the three blocks is hidden when its rule is null and built only when present.
        binding.llPolandTerms.isVisible = rule != null
        if (rule != null) {
            // Tapping the rule text flips the terms checkbox, which fires termsCheckListener when
            // it is attached.
            val checkboxClick = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    binding.cbPolandTerms.isChecked = !binding.cbPolandTerms.isChecked
                }

                // Sets the text colour and skips the default link styling, so this span has no
                // underline or link colour and looks like plain text.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = getRequiredContext().getColorCompat(R.color.rozetka_black)
                    binding.tvPolandTerms.invalidate()
                }
            }
            val linkClick = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // The link does nothing when the rule has no content to show.
                    rule.content?.let(viewModel::showContent)
                }
            }

            val spannable = SpannedTextBuilder()
                .pushSpan(checkboxClick)
                .appendString(rule.text)
                .popSpan()
                .appendSpace()
                .pushSpan(ForegroundColorSpan(getRequiredContext().getColorCompat(R.color.mainBlue)))
                .pushSpan(UnderlineSpan())
                .pushSpan(linkClick)
                .appendString(rule.contentTitle.orEmpty())
                .popSpan()
                .popSpan()
                .popSpan()
                .build()
            // A transparent highlight stops LinkMovementMethod from painting a coloured box over
            // the tapped span.
            binding.tvPolandTerms.highlightColor = Color.TRANSPARENT
            binding.tvPolandTerms.text = spannable
            binding.tvPolandTerms.setMovementMethod(LinkMovementMethod.getInstance())
        }
        binding.llPolandMarketing.isVisible = marketing != null
        marketing?.let { rule ->
            if (showMarketingMore) {
                binding.tvPolandMarketing.text = rule.text
                binding.tvPolandMarketing.setOnClickListener(this::toggleMarketingCheckbox)
                binding.tvPolandMarketingMore.isVisible = true
            } else {
                // Despite its name, this span only toggles the marketing checkbox when its text is
                // tapped.
                val showMoreListener = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        binding.cbPolandMarketing.isChecked = !binding.cbPolandMarketing.isChecked
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = getRequiredContext().getColorCompat(R.color.rozetka_black)
                        binding.cbPolandMarketing.invalidate()
                    }
                }
                // "Read more" swaps the text for a version without the link, shows the extra block
                // and records the expansion in the view model. The next state emission then takes
                // the expanded branch above.
                val linkClick = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        val spannable = SpannedTextBuilder()
                            .pushSpan(showMoreListener)
                            .appendString(rule.text)
                            .popSpan()
                            .build()
                        binding.tvPolandMarketing.text = spannable
                        binding.tvPolandMarketingMore.isVisible = true
                        viewModel.enableMarketingMore()
                    }
                }
                val spannable = SpannedTextBuilder()
                    .pushSpan(showMoreListener)
                    .appendString(rule.text)
                    .popSpan()
                    .appendSpace()
                    .pushSpan(ForegroundColorSpan(getRequiredContext().getColorCompat(R.color.mainBlue)))
                    .pushSpan(UnderlineSpan())
                    .pushSpan(linkClick)
                    .appendString(getString(R.string.read_more))
                    .popSpan()
                    .popSpan()
                    .popSpan()
                    .build()
                binding.tvPolandMarketing.highlightColor = Color.TRANSPARENT
                binding.tvPolandMarketing.text = spannable
                binding.tvPolandMarketing.setMovementMethod(LinkMovementMethod.getInstance())
            }
            // The extra marketing block is built whether or not it is visible yet, so expanding
            // only has to change its visibility.
            val linkClick = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    rule.content?.let(viewModel::showContent)
                }
            }
            val spannable = SpannedTextBuilder()
                .appendString(rule.textMore.orEmpty())
                .appendSpace()
                .pushSpan(ForegroundColorSpan(getRequiredContext().getColorCompat(R.color.mainBlue)))
                .pushSpan(UnderlineSpan())
                .pushSpan(linkClick)
                .appendString(rule.contentTitle.orEmpty())
                .popSpan()
                .popSpan()
                .popSpan()
                .build()
            binding.tvPolandMarketingMore.highlightColor = Color.TRANSPARENT
            binding.tvPolandMarketingMore.text = spannable
            binding.tvPolandMarketingMore.setMovementMethod(LinkMovementMethod.getInstance())
        }
        binding.tvPolandPrivacy.isVisible = policy != null
        // The privacy block has no checkbox: it is just the rule text followed by a link to its
        // content.
        policy?.let { rule ->
            val linkClick = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    rule.content?.let(viewModel::showContent)
                }
            }
            val spannable = SpannedTextBuilder()
                .appendString(rule.text)
                .appendSpace()
                .pushSpan(ForegroundColorSpan(getRequiredContext().getColorCompat(R.color.mainBlue)))
                .pushSpan(UnderlineSpan())
                .pushSpan(linkClick)
                .appendString(rule.contentTitle.orEmpty())
                .popSpan()
                .popSpan()
                .popSpan()
                .build()
            binding.tvPolandPrivacy.highlightColor = Color.TRANSPARENT
            binding.tvPolandPrivacy.text = spannable
            binding.tvPolandPrivacy.setMovementMethod(LinkMovementMethod.getInstance())
        }
    }

    /**
     * Takes a nullable View so it can be passed as a method reference to setOnClickListener.
     */
    private fun toggleMarketingCheckbox(view: View?) {
        binding.cbPolandMarketing.isChecked = !binding.cbPolandMarketing.isChecked
    }
}
