/*
 * Shows an expert's contact card for an offer and lets the user leave a phone number. Each change
 * of the view model's uiState redraws the header, phone, title, optional email, icon, schedule and
 * phone suggestions. The send button and any keyboard action on the phone field both pass the
 * typed text to the view model's onSendClick. The view model answers through handleEvent: a sent
 * event either opens the thanks screen or shows an error text, and a phone error is set on the
 * phone input.
 */
package ua.com.eldera.shop.ui.offer.taball.expert

import android.os.Bundle
import android.text.style.UnderlineSpan
import android.view.KeyEvent
import android.view.View
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import app.ui.ext.getRequiredContext
import app.ui.ext.hideKeyboard
import app.ui.ext.setErrorRes
import app.ui.ext.setOnDebouncedClickListener
import app.ui.views.SpannedTextBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentExpertBinding
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.utils.exts.navigate
import ua.com.eldera.shop.ui.offer.OfferFragmentDirections
import ua.com.eldera.shop.ui.offer.taball.expert.expertthanks.ExpertThanksFragment
import ua.com.eldera.shop.util.ext.formatPhone
import viewbinding.viewBinding
import app.ui.listeners.PhoneMaskWatcher
import app.ui.listeners.TextInputErrorWatcher

class ExpertFragment : ExpertFragmentBase(R.layout.fragment_expert, R.id.expertFragment, "expert") {
    companion object {
        /**
         * Builds the action from the offer screen to this one, with the offer as its argument.
         */
        fun toExpertDirections(offer: Offer): NavDirections = OfferFragmentDirections.actionOfferToExpertFragment(offer)
    }

    val sent: Boolean = false

    override val viewModel: ExpertViewModel by viewModels()
    private val binding by viewBinding(FragmentExpertBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewState()
    }

    private fun observeViewState() {
        viewModel.uiState.observe(viewLifecycleOwner) { renderViewState(it) }
    }

    private fun renderViewState(state: ExpertViewModel.ExpertUiState) {
        setTitle(state.expert.header)
        binding.titleText.text = state.expert.phone.formatPhone()
        binding.totalText.text = state.expert.title

        // The email line is built only when an email exists: the message, a space, then the
        // underlined address. The next line hides the view otherwise, so text left from an earlier
        // state is not shown.
        state.expert.email?.let { email ->
            binding.tvEmail.text = SpannedTextBuilder()
                .appendString(getString(R.string.installment_expert_email_message))
                .appendSpace()
                .pushSpan(UnderlineSpan())
                .appendString(email)
                .build()
        }
        binding.tvEmail.isVisible = state.expert.email != null
        // Only the exact type "pharmacy" selects the exclamation head; every other value gets the
        // information head.
        binding.imageView.setImageResource(
            if (state.expert.type == "pharmacy") R.drawable.installment_expert_head_exclamation
            else R.drawable.installment_expert_head_information
        )
        binding.discountText.text = getString(R.string.installment_expert_schedule, state.expert.schedule)
        // A new adapter is set on every render, so the suggestions always match the latest
        // phoneHints.
        val adapter = ArrayAdapter(getRequiredContext(), android.R.layout.simple_dropdown_item_1line, state.phoneHints)
        binding.etPhone.setAdapter(adapter)
    }

    override fun handleEvent(event: BaseViewModel.Event) {
        super.handleEvent(event)
        when (event) {
            is ExpertViewModel.ExpertSentEvent ->
                if (event.success) navigate(ExpertThanksFragment.toExpertThanks(event.expert))
                else binding.tvError.isVisible = true
            is ExpertViewModel.PhoneError -> binding.tilPhone.setErrorRes(event.messageResId)
        }
    }

    private fun setupViews() {
        binding.clCall.setOnDebouncedClickListener { onCallClick(it) }

        with(binding.etPhone) {
            addTextChangedListener(PhoneMaskWatcher(binding.etPhone))
            addTextChangedListener(TextInputErrorWatcher(binding.tilPhone))
            setOnEditorActionListener { v, actionId, event -> onPhoneEditorAction(v, actionId, event) }
            // The field starts with the "+380 " prefix, and the cursor is moved to its end so
            // typing continues after it.
            setText("+380 ")
            setSelection(binding.etPhone.length())
        }

        binding.bSend.setOnDebouncedClickListener { onSendClick(it) }
    }

    private fun onCallClick(v: View) = viewModel.onCallClick()

    /**
     * Any editor action submits, whatever actionId or key event it carries; returning true marks
     * the action as handled.
     */
    private fun onPhoneEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        submitPhone()
        return true
    }

    private fun onSendClick(v: View) = submitPhone()

    /**
     * The send button and the keyboard action share this, so both send the field's text exactly as
     * shown, mask formatting included, and then close the keyboard.
     */
    private fun submitPhone() {
        viewModel.onSendClick(binding.etPhone.text.toString())
        binding.etPhone.hideKeyboard()
    }
}
