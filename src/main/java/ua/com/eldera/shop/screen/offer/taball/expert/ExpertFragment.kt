/*
 * Shows an expert's phone number and schedule from the view model's state and collects the user's
 * own phone number for sending. The number is typed into a masked field that offers state-supplied
 * hints as dropdown suggestions. The send button or any keyboard editor action hands the text to
 * the view model. Its replies come back as events: success navigates onward, failure reveals an
 * error view, a call event toasts the expert's number, and an error event marks the input. Views
 * are looked up on demand rather than cached.
 */
package ua.com.eldera.shop.screen.offer.taball.expert

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputLayout
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.R
import app.ui.listeners.PhoneMaskWatcher
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import app.ui.listeners.TextInputErrorWatcher
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.utils.exts.navigateSafely
import ua.com.eldera.shop.utils.exts.showToast
import app.ui.ext.hideKeyboard
import ua.com.eldera.shop.utils.exts.view.onDebouncedClick
import app.ui.ext.setError

class ExpertFragment : BaseViewModelFragment<ExpertViewModel>(R.layout.fragment_expert, R.id.expertFragment, "Expert") {
    override val viewModel: ExpertViewModel by viewModels()

    /**
     * Each getter runs findViewById through requireView on every access, so it works only while
     * the fragment's view exists and never holds a stale reference.
     */
    private val callLayout: ConstraintLayout get() = requireView().findViewById(ViewIds.vCallLayout)
    private val phoneText: TextView get() = requireView().findViewById(ViewIds.vExpertPhone)
    private val errorView: TextView get() = requireView().findViewById(ViewIds.vError)
    private val phoneField: MaterialAutoCompleteTextView get() = requireView().findViewById(ViewIds.vPhone)
    private val phoneInputLayout: TextInputLayout get() = requireView().findViewById(ViewIds.vPhoneInput)
    private val scheduleView: TextView get() = requireView().findViewById(ViewIds.vSchedule)
    private val sendButton: Button get() = requireView().findViewById(ViewIds.vSend)

    /**
     * Fires for any action id or key event; returning true marks the action as consumed.
     */
    private val onEditorAction = TextView.OnEditorActionListener { _, _, _ ->
        submitPhone()
        true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        observeViewModel()
    }

    /**
     * Only these three event types are handled here, and any other event that reaches this method
     * is ignored.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        super.onUnhandledEvent(event)
        when (event) {
            is ExpertViewModel.SendResultEvent -> {
                if (event.success) {
                    findNavController().navigateSafely(ExpertFragmentDirections.actionExpertToSuccess())
                } else {
                    // Nothing in this screen hides the error view again once it is shown.
                    errorView.visibility = View.VISIBLE
                }
            }
            is ExpertViewModel.CallPhoneEvent -> fragmentContext.showToast(event.phone)
            is ExpertViewModel.ShowErrorEvent -> phoneInputLayout.setError(event.messageId)
        }
    }

    private fun initViews() = with(phoneField) {
        setToolbarTitleRes(R.string.offer_expert_on_line)
        callLayout.onDebouncedClick { viewModel.onCallClick() }
        addTextChangedListener(PhoneMaskWatcher(this))
        addTextChangedListener(TextInputErrorWatcher(phoneInputLayout))
        setOnEditorActionListener(onEditorAction)
        // The watchers are added first, so this prefill already passes through the mask and error
        // watchers; moving the cursor to the end lets typing continue after the prefix.
        setText("+380 ")
        setSelection(length())
        sendButton.onDebouncedClick { submitPhone() }
    }

    private fun observeViewModel() {
        viewModel.state.observe(viewLifecycleOwner) { state ->
            phoneText.text = state.expert.phone.formatPhone()
            scheduleView.text = getString(R.string.offer_expert_schedule, state.expert.schedule)
            // A fresh adapter is built on each state emission, replacing the previous hint list.
            val adapter = ArrayAdapter(fragmentContext, android.R.layout.simple_dropdown_item_1line, state.phoneHints)
            phoneField.setAdapter(adapter)
        }
    }

    private fun submitPhone() = with(phoneField) {
        // Passes the text exactly as displayed, including the prefix and anything the mask watcher
        // inserted.
        viewModel.onSendClick(text.toString())
        hideKeyboard()
    }
}
