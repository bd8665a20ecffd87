/*
 * Drives a sign-up form: setupViews picks the visible fields from FeatureFlags.isUa and
 * BuildConfig.PL and sends trimmed input to AuthViewModel on the button tap, and observeViewModel
 * renders what comes back. The signUpErrors stream carries both validation errors, shown by
 * showErrors, and consent rules, which bindPolandRules turns into spanned texts whose spans toggle
 * checkboxes or open content. Checkbox changes reach the view model through listeners attached in
 * onResume and removed in onPause, while uiState sets the checkboxes back. setupViews runs before
 * observeViewModel so fields and watchers exist before any event arrives.
 */
package ua.com.eldera.shop.ui.auth

import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.CompoundButton
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import viewbinding.viewBinding
import app.di.FeatureFlags
import config.BuildConfig
import app.ui.ext.getRequiredContext
import app.ui.ext.getTextOrEmpty
import app.ui.ext.hideKeyboard
import app.ui.ext.setErrorAndAnnounce
import app.ui.ext.setErrorRes
import javax.inject.Inject
import app.ui.listeners.PhoneMaskWatcher
import app.ui.listeners.TextInputErrorWatcher
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentSignUpBinding
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.util.ext.getColor
import app.ui.views.SpannedTextBuilder
import app.ui.views.ValidationErrors

/**
 * Allow create new user accounts.
 */
@AndroidEntryPoint
class SignUpFragment : HiltSignUpFragment(R.layout.fragment_sign_up, "") {

    /**
     * The view model comes from the parent fragment's store, so its state and signUpErrors are
     * shared with any other fragment asking that parent for AuthViewModel; requireParentFragment
     * throws if this fragment is not nested in another fragment.
     */
    private val viewModel by viewModels<AuthViewModel>(ownerProducer = { requireParentFragment() })

    /**
     * Supplies the password hint and the password error text looked up in showErrors; Hilt injects
     * fragments on attach, so it is set before onViewCreated uses it.
     */
    @Inject
    lateinit var configurationsManager: ConfigurationsManager

    private val binding: FragmentSignUpBinding by viewBinding(FragmentSignUpBinding::bind)

    /**
     * Recolours the terms checkbox on every change, which also replaces the warning tint
     * showErrors applies for accept_terms, then reports the value to the view model. It is
     * attached only in onResume and only when BuildConfig.PL is true.
     */
    private val termsCheckedListener: (CompoundButton, Boolean) -> Unit = { _, isChecked ->
        if (isChecked) {
            binding.cbPolandTerms.buttonTintList = requireContext().getColorStateList(R.color.checkbox_accept_terms)
        } else {
            binding.cbPolandTerms.buttonTintList = requireContext().getColorStateList(R.color.checkbox_tint)
        }

        viewModel.setAcceptTerms(isChecked)
    }

    /**
     * Forwards marketing consent changes, with the same attach and detach timing as
     * termsCheckedListener.
     */
    private val marketingCheckedListener: (CompoundButton, Boolean) -> Unit = { _, isChecked ->
        viewModel.setAcceptMarketing(isChecked)
    }

    /**
     * Runs once per view creation, so a recreated view gets fresh watchers and the prefix again.
     */
    private fun setupViews() {
        binding.tilLastName.isVisible = FeatureFlags.isUa
        binding.tilFirstName.isVisible = FeatureFlags.isUa
        binding.tilPhone.isVisible = FeatureFlags.isUa
        binding.llPolandTerms.isVisible = BuildConfig.PL
        binding.llPolandMarketing.isVisible = BuildConfig.PL
        binding.tvPolandPrivacy.isVisible = BuildConfig.PL

        binding.etLastName.addTextChangedListener(
            TextInputErrorWatcher(binding.tilLastName)
        )
        binding.etFirstName.addTextChangedListener(
            TextInputErrorWatcher(binding.tilFirstName)
        )
        // The prefix is set before any watcher is added, so neither watcher sees this change;
        // showErrors treats exactly this text as an empty phone.
        binding.etPhone.setText("+380 ")
        binding.etPhone.addTextChangedListener(
            TextInputErrorWatcher(binding.tilPhone)
        )
        // The phone field has two watchers, notified in the order they were added.
        binding.etPhone.addTextChangedListener(
            PhoneMaskWatcher(binding.etPhone)
        )
        binding.etEmail.addTextChangedListener(
            TextInputErrorWatcher(binding.tilEmail)
        )
        binding.etPassword.addTextChangedListener(
            TextInputErrorWatcher(binding.tilPassword)
        )
        binding.tvPasswordHint.text = configurationsManager.getPasswordMessage()

        // Every value is trimmed, the password included, and fields hidden when FeatureFlags.isUa
        // is false are still read, so an untouched phone field is sent as "+380" after trimming
        // "+380 ".
        binding.bSignUp.setOnClickListener {
            binding.bSignUp.hideKeyboard()
            viewModel.signUpWithCredentials(
                binding.etFirstName.getTextOrEmpty().trim(),
                binding.etLastName.getTextOrEmpty().trim(),
                binding.etPhone.getTextOrEmpty().trim(),
                binding.etEmail.getTextOrEmpty().trim(),
                binding.etPassword.getTextOrEmpty().trim()
            )
        }

        binding.tvUserAgreement.isVisible = FeatureFlags.isUa
        binding.tvPolandPrivacy.isVisible = BuildConfig.PL
    }

    /**
     * Maps error keys from ValidationErrors to field messages; the key only says the field failed,
     * and the current field content chooses between the required message and the field-specific
     * one. Keys are checked independently, so when phone and phone_exist both appear the
     * registered message is set after the generic one, and likewise for email. Nothing here clears
     * errors set earlier.
     */
    private fun showErrors(errors: ValidationErrors) {
        if (errors.hasError("first_name")) {
            if (binding.etFirstName.length() == 0) {
                binding.tilFirstName.setErrorRes(R.string.error_required)
            } else {
                binding.tilFirstName.setErrorRes(R.string.error_invalid_firstname)
            }
        }
        if (errors.hasError("last_name")) {
            if (binding.etLastName.length() == 0) {
                binding.tilLastName.setErrorRes(R.string.error_required)
            } else {
                binding.tilLastName.setErrorRes(R.string.error_invalid_lastname)
            }
        }
        if (errors.hasError("phone")) {
            // The phone counts as empty only while it holds exactly the prefix: "+380 " gives
            // error_required, while "+380 5" gives error_invalid_phone.
            if (binding.etPhone.text?.toString() == "+380 ") {
                binding.tilPhone.setErrorRes(R.string.error_required)
            } else {
                binding.tilPhone.setErrorRes(R.string.error_invalid_phone)
            }
        }
        if (errors.hasError("phone_exist")) {
            binding.tilPhone.setErrorRes(R.string.error_phone_registered)
        }
        if (errors.hasError("email")) {
            if (binding.etEmail.length() == 0) {
                binding.tilEmail.setErrorRes(R.string.error_required)
            } else {
                binding.tilEmail.setErrorRes(R.string.error_invalid_email)
            }
        }
        if (errors.hasError("email_exist")) {
            binding.tilEmail.setErrorRes(R.string.error_email_registered)
        }
        if (errors.hasError("password")) {
            val password = binding.etPassword.getTextOrEmpty()
            // Emptiness is judged on the untrimmed text, so a password of only spaces takes the
            // else branch even though it was submitted as an empty string.
            if (password.isEmpty()) {
                binding.tilPassword.setErrorRes(R.string.error_required)
            } else {
                // The configured message is matched against the entered password; when
                // findErrorMessage returns null the password field gets no error.
                configurationsManager.findErrorMessage("password", password)
                    ?.let { error ->
                        binding.tilPassword.setErrorAndAnnounce(error)
                    }
            }
        }
        // A terms failure has no text message, only the warning tint, which termsCheckedListener
        // replaces on the next change of the checkbox.
        if (errors.hasError("accept_terms")) {
            binding.cbPolandTerms
                .buttonTintList = requireContext().getColorStateList(R.color.colorWarning)
        }
    }

    /**
     * Builds the clickable consent texts. The when stops at the first true flag, so with
     * FeatureFlags.isUa true only tvUserAgreement is built and the rules are ignored. In the
     * BuildConfig.PL branch each block is hidden when its rule is null; otherwise it gets rule
     * text, sometimes made to toggle a checkbox, followed by a green underlined link.
     */
    private fun bindPolandRules(
        termsRule: Configurations.Poland.Rule?,
        marketingRule: Configurations.Poland.Rule?,
        policyRule: Configurations.Poland.Rule?,
        toggleMarketing: Boolean,
    ) {
        when {
            FeatureFlags.isUa -> {
                val ruleTermsSpan = object : ClickableSpan() {

                    override fun onClick(widget: View) {
                        viewModel.openPage("privacy")
                    }
                }
                val marketingTermsSpan = object : ClickableSpan() {

                    override fun onClick(widget: View) {
                        viewModel.openPage("legal_terms")
                    }
                }
                // Each group of three pushed spans is popped right after the one string it styles,
                // so colour, underline and click cover only the two link texts, not the
                // disclaimers around them.
                val text = SpannedTextBuilder()
                    .appendString(getString(R.string.accept_terms_disclaimer_first))
                    .appendNewline()
                    .pushSpan(ForegroundColorSpan(getColor(getRequiredContext(), R.color.green)))
                    .pushSpan(UnderlineSpan())
                    .pushSpan(ruleTermsSpan)
                    .appendString(getString(R.string.accept_terms_disclaimer))
                    .popSpan()
                    .popSpan()
                    .popSpan()
                    .appendSpace()
                    .appendString(getString(R.string.accept_marketing_disclaimer))
                    .appendSpace()
                    .pushSpan(ForegroundColorSpan(getColor(getRequiredContext(), R.color.green)))
                    .pushSpan(UnderlineSpan())
                    .pushSpan(marketingTermsSpan)
                    .appendString(getString(R.string.accept_marketing_disclaimer_more))
                    .popSpan()
                    .popSpan()
                    .popSpan()
                    .build()
                // LinkMovementMethod is what routes taps to the ClickableSpans; without it the
                // links show styled but do not react.
                binding.tvUserAgreement.movementMethod = LinkMovementMethod.getInstance()
                binding.tvUserAgreement.text = text
            }

            BuildConfig.PL -> {
                binding.llPolandTerms.isVisible = termsRule != null
                if (termsRule != null) {
                    // Tapping the rule text toggles the terms checkbox
                    val termsToggleSpan = object : ClickableSpan() {

                        override fun onClick(widget: View) {
                            binding.cbPolandTerms.isChecked = !binding.cbPolandTerms.isChecked
                        }

                        // With no call to super, the toggle text is drawn in text_light without
                        // the default link underline.
                        override fun updateDrawState(ds: TextPaint) {
                            ds.color = getColor(getRequiredContext(), R.color.text_light)
                            binding.tvPolandTerms.invalidate()
                        }
                    }
                    // A highlight colour of 0 is transparent, so tapping a span leaves no
                    // highlight on the text.
                    binding.tvPolandTerms.highlightColor = 0
                    binding.tvPolandTerms.text = SpannedTextBuilder()
                        .pushSpan(termsToggleSpan)
                        .appendString(termsRule.text)
                        .popSpan()
                        .appendSpace()
                        .pushSpan(ForegroundColorSpan(getColor(getRequiredContext(), R.color.green)))
                        .pushSpan(UnderlineSpan())
                        .pushSpan(RuleContentSpan(termsRule, this))
                        .appendString(termsRule.contentTitle.orEmpty())
                        .popSpan()
                        .popSpan()
                        .popSpan()
                        .build()
                    binding.tvPolandTerms.movementMethod = LinkMovementMethod.getInstance()
                }
                binding.llPolandMarketing.isVisible = marketingRule != null
                if (marketingRule != null) {
                    // toggleMarketing comes from polandFlag. When true the whole text view toggles
                    // the checkbox and the extra text shows at once; when false the text ends in a
                    // more link, and tvPolandMarketingMore keeps its visibility until
                    // MarketingMoreSpan is tapped.
                    if (toggleMarketing) {
                        binding.tvPolandMarketing.text = marketingRule.text
                        binding.tvPolandMarketing.setOnClickListener {
                            binding.cbPolandMarketing.isChecked = !binding.cbPolandMarketing.isChecked
                        }
                        binding.tvPolandMarketingMore.isVisible = true
                    } else {
                        val marketingSpan = CheckboxToggleSpan()
                        binding.tvPolandMarketing.highlightColor = 0
                        binding.tvPolandMarketing.text = SpannedTextBuilder()
                            .pushSpan(marketingSpan)
                            .appendString(marketingRule.text)
                            .popSpan()
                            .appendSpace()
                            .pushSpan(ForegroundColorSpan(getColor(getRequiredContext(), R.color.green)))
                            .pushSpan(UnderlineSpan())
                            .pushSpan(MarketingMoreSpan(marketingSpan, marketingRule, this))
                            .appendString(getString(R.string.signup_marketing_more))
                            .popSpan()
                            .popSpan()
                            .popSpan()
                            .build()
                        binding.tvPolandMarketing.movementMethod = LinkMovementMethod.getInstance()
                    }

                    // Built in both cases, so the extra text is ready whenever it becomes visible.
                    binding.tvPolandMarketingMore.highlightColor = 0
                    binding.tvPolandMarketingMore.text = SpannedTextBuilder()
                        .appendString(marketingRule.textMore.orEmpty())
                        .appendSpace()
                        .pushSpan(ForegroundColorSpan(getColor(getRequiredContext(), R.color.green)))
                        .pushSpan(UnderlineSpan())
                        .pushSpan(RuleMoreSpan(marketingRule, this))
                        .appendString(marketingRule.contentTitle.orEmpty())
                        .popSpan()
                        .popSpan()
                        .popSpan()
                        .build()
                    binding.tvPolandMarketingMore.movementMethod = LinkMovementMethod.getInstance()
                }
                binding.tvPolandPrivacy.isVisible = policyRule != null
                if (policyRule != null) {
                    binding.tvPolandPrivacy.highlightColor = 0
                    binding.tvPolandPrivacy.text = SpannedTextBuilder()
                        .appendString(policyRule.text)
                        .appendSpace()
                        .pushSpan(ForegroundColorSpan(getColor(getRequiredContext(), R.color.green)))
                        .pushSpan(UnderlineSpan())
                        .pushSpan(RuleTermsSpan(policyRule, this))
                        .appendString(policyRule.contentTitle.orEmpty())
                        .popSpan()
                        .popSpan()
                        .popSpan()
                        .build()
                    binding.tvPolandPrivacy.movementMethod = LinkMovementMethod.getInstance()
                }
            }
        }
    }

    /**
     * uiState restores the checkbox values and skips null fields. signUpErrors carries both
     * validation errors and rules to bind, and any other event is ignored. Both observers use
     * viewLifecycleOwner, so they end with the view and are added again for a new one.
     */
    private fun observeViewModel() {
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            state.acceptTermsSignUp?.let { binding.cbPolandTerms.isChecked = it }
            state.acceptMarketingSignUp?.let { binding.cbPolandMarketing.isChecked = it }
        }
        viewModel.signUpErrors.observe(viewLifecycleOwner) { error ->
            when (error) {
                is BaseViewModel.ShowErrors -> {
                    showErrors(error.errors)
                }

                is AuthViewModel.ShowPolandRules -> {
                    bindPolandRules(
                        error.terms,
                        error.marketing,
                        error.policy,
                        error.polandFlag
                    )
                }

                else -> Unit
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
        observeViewModel()
    }

    override fun onPause() {
        super.onPause()
        // While no listener is attached, a checkbox set from outside, such as by a uiState update
        // delivered before onResume, is not reported back to the view model.
        binding.cbPolandTerms.setOnCheckedChangeListener(null)
        binding.cbPolandMarketing.setOnCheckedChangeListener(null)
    }

    override fun onResume() {
        super.onResume()
        // Listeners are attached only for BuildConfig.PL, matching the only case where the consent
        // checkboxes are shown.
        if (BuildConfig.PL) {
            binding.cbPolandTerms.setOnCheckedChangeListener(termsCheckedListener)
            binding.cbPolandMarketing.setOnCheckedChangeListener(marketingCheckedListener)
        }
    }

    /**
     * An inner class because it reads binding from the enclosing fragment. A tap flips the
     * marketing checkbox, which reaches setAcceptMarketing while the listener is attached; drawing
     * mirrors termsToggleSpan.
     */
    private inner class CheckboxToggleSpan : ClickableSpan() {

        override fun onClick(widget: View) {
            binding.cbPolandMarketing.isChecked = !binding.cbPolandMarketing.isChecked
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = getColor(getRequiredContext(), R.color.text_light)
            binding.cbPolandMarketing.invalidate()
        }
    }

    /**
     * A tap rewrites the marketing text to just the toggle span over rule.text, which drops this
     * more link, then shows the extra text and calls acceptPolandRules. The same
     * CheckboxToggleSpan instance is reused, and the movement method is kept, so the new text
     * still toggles the checkbox.
     */
    private class MarketingMoreSpan(
        private val toggleSpan: CheckboxToggleSpan,
        private val rule: Configurations.Poland.Rule,
        private val fragment: SignUpFragment
    ) : ClickableSpan() {

        override fun onClick(widget: View) {
            fragment.binding.tvPolandMarketing.text = SpannedTextBuilder()
                .pushSpan(toggleSpan)
                .appendString(rule.text)
                .popSpan()
                .build()
            fragment.binding.tvPolandMarketingMore.isVisible = true
            fragment.viewModel.acceptPolandRules()
        }
    }

    /**
     * Opens the rule content through the view model; a rule without content leaves the link doing
     * nothing. As a class nested in SignUpFragment it holds the fragment explicitly and may still
     * read its private binding and viewModel.
     */
    private class RuleTermsSpan(
        private val rule: Configurations.Poland.Rule,
        private val fragment: SignUpFragment
    ) : ClickableSpan() {

        override fun onClick(widget: View) {
            rule.content?.let { content ->
                fragment.viewModel.openContent(content)
            }
        }
    }

    /**
     * Same behaviour as RuleTermsSpan, used for the link after the extra marketing text.
     */
    private class RuleMoreSpan(
        private val rule: Configurations.Poland.Rule,
        private val fragment: SignUpFragment
    ) : ClickableSpan() {

        override fun onClick(widget: View) {
            rule.content?.let { content ->
                fragment.viewModel.openContent(content)
            }
        }
    }

    /**
     * Same behaviour as RuleTermsSpan, used for the link after the terms text.
     */
    private class RuleContentSpan(
        private val rule: Configurations.Poland.Rule,
        private val fragment: SignUpFragment
    ) : ClickableSpan() {

        override fun onClick(widget: View) {
            rule.content?.let { content ->
                fragment.viewModel.openContent(content)
            }
        }
    }
}
