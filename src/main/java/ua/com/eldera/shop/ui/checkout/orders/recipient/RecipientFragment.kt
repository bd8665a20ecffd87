/*
 * Collects a delivery recipient's last, first and second names and phone number, and lets the user
 * pick a saved recipient from a chooser dialog. Each edit goes through a text watcher into
 * RecipientViewModel and clears that field's error. The view model's uiState is bound back into
 * the inputs, and its result finishes the host activity with the chosen recipient. Its events
 * either open the chooser or show field errors. The chooser answers with a recipient id through a
 * fragment result keyed "choose_recipient_dialog".
 */
package ua.com.eldera.shop.ui.checkout.orders.recipient

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.watcher.PhoneTextWatcher
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.section.TiresParamsViewModel
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.utils.exts.navigateTo
import ua.com.eldera.shop.utils.exts.view.clear
import app.ui.ext.hideKeyboard
import ua.com.eldera.shop.utils.exts.view.show

class RecipientFragment :
    BaseViewModelFragment<RecipientViewModel>(R.layout.fragment_recipient, R.id.RecipientFragment, "CheckoutRecipient") {

    companion object {
        /**
         * Only forwards the click; the chooser opens when the view model replies with a
         * RecipientSelection event, handled in onViewEvent.
         */
        private fun RecipientFragment.onChooseRecipientClick(it: View) {
            viewModel.selectRecipientClicked()
        }

        private fun RecipientFragment.onSubmitClick(it: View) {
            viewModel.submitRecipient()
        }

        /**
         * The keyboard is hidden before the activity finishes so it does not stay open over the
         * previous screen; the caller reads the recipient from the result intent under
         * "arg_recipient", so that key must match on both sides.
         */
        private fun RecipientFragment.onRecipientSelected(recipient: DeliveryRecipient) {
            requireActivity().window.decorView.hideKeyboard()

            requireActivity().setResult(
                Activity.RESULT_OK,
                Intent().apply {
                    putExtra("arg_recipient", recipient)
                }
            )

            requireActivity().finish()
        }

        /**
         * Each setText here fires the field's TextWatcher, so binding clears that field's error
         * and sends the same value back to the view model.
         */
        private fun RecipientFragment.bindState(state: RecipientViewModel.RecipientUiState) {
            // An empty recipient label falls back to the generic "another recipient" string.
            chooseRecipientButton.text = if (state.recipient.isEmpty())
                getString(R.string.checkout_order_recipient_another)
            else
                state.recipient

            lastNameInput.setText(state.lastName)
            // setText leaves the cursor at the start, so it is moved to the end to keep typing
            // natural after a rebind.
            lastNameInput.setSelection(lastNameInput.length())

            firstNameInput.setText(state.firstName)
            firstNameInput.setSelection(firstNameInput.length())

            secondNameInput.setText(state.secondName)
            secondNameInput.setSelection(secondNameInput.length())

            // The stored phone is shown through formatPhone, and PhoneTextWatcher also sees this
            // text.
            phoneInput.setText(state.phone.formatPhone())
            phoneInput.setSelection(phoneInput.length())
        }
    }

    /**
     * Scoped to this fragment, so the state survives configuration changes but not leaving the
     * screen.
     */
    override val viewModel by viewModels<RecipientViewModel>()

    /**
     * Each getter looks the view up again through requireView, so it throws if used before the
     * view exists or after it is destroyed; no stale references are kept.
     */
    private val submitButton: Button get() = requireView().findViewById(ViewIds.vSubmit)
    private val firstNameInput: TextInputEditText get() = requireView().findViewById(ViewIds.vFirstName)
    private val firstNameInputLayout get() = requireView().findViewById<TextInputLayout>(ViewIds.vFirstNameInputLayout)

    private val lastNameInput: TextInputEditText get() = requireView().findViewById(ViewIds.vLastName)
    private val lastNameInputLayout get() = requireView().findViewById<TextInputLayout>(ViewIds.vLastNameInputLayout)

    private val phoneInput get() = requireView().findViewById<MaterialAutoCompleteTextView>(ViewIds.vPhone)
    private val phoneInputLayout get() = requireView().findViewById<TextInputLayout>(ViewIds.vPhoneInputLayout)

    private val chooseRecipientButton: Button get() = requireView().findViewById(ViewIds.vChooseRecipient)
    private val secondNameInput get() = requireView().findViewById<TextInputEditText>(ViewIds.vSecondName)
    private val secondNameInputLayout get() = requireView().findViewById<TextInputLayout>(ViewIds.vSecondNameInputLayout)

    private fun observeViewModel() {
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, which the
        // requireView getters need.
        viewModel.uiState.observe(viewLifecycleOwner) { bindState(it) }

        viewModel.result.observe(viewLifecycleOwner) { onRecipientSelected(it) }
    }

    private fun registerResultListener() {
        // The key must match the one the chooser dialog sets; getInt yields 0 when
        // "result_recipient_id" is absent.
        setFragmentResultListener("choose_recipient_dialog") { _, bundle ->
            val recipientId = bundle.getInt("result_recipient_id")
            viewModel.selectRecipient(recipientId)
        }
    }

    private fun setupViews() {
        setTitle(R.string.checkout_order_recipient)

        // The back arrow is shown only when the screen has a toolbar.
        toolbar().let { if (it != null) showBack() }

        chooseRecipientButton.setOnClickListener { this.onChooseRecipientClick(it) }

        lastNameInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int,
            ) = Unit

            // Runs on every change, sending the whole current text rather than the edited range.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                lastNameInputLayout.clear()
                viewModel.onLastNameChanged(s.toString())
            }

            override fun afterTextChanged(s: Editable?) = Unit
        })

        firstNameInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int,
            ) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                firstNameInputLayout.clear()
                viewModel.onFirstNameChanged(s.toString())
            }

            override fun afterTextChanged(s: Editable?) = Unit
        })

        secondNameInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int,
            ) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                secondNameInputLayout.clear()
                viewModel.onSecondNameChanged(s.toString())
            }

            override fun afterTextChanged(s: Editable?) = Unit
        })

        // Watchers run in the order added, so the view model watcher sees each change before
        // PhoneTextWatcher does.
        phoneInput.apply {
            addTextChangedListener(object :
                TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?, start: Int, count: Int, after: Int,
                ) = Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    phoneInputLayout.clear()
                    viewModel.onPhoneChanged(s.toString())
                }

                override fun afterTextChanged(s: Editable?) = Unit
            })
            addTextChangedListener(
                PhoneTextWatcher(
                    this@apply
                )
            )
        }

        submitButton.setOnClickListener { this.onSubmitClick(it) }
    }

    /**
     * Only these three keys are checked; each message stays until that field's watcher clears it
     * on the next edit.
     */
    private fun showErrors(errors: TiresParamsViewModel.FieldErrors) {
        if (errors.contains("lastName")) {
            lastNameInputLayout.show(R.string.common_error_last_name)
        }

        if (errors.contains("firstName")) {
            firstNameInputLayout.show(R.string.common_error_first_name)
        }

        if (errors.contains("phone")) {
            phoneInputLayout.show(R.string.contact_data_invalid_phone)
        }
    }

    /**
     * Event types other than these two are ignored here.
     */
    override fun onViewEvent(event: BaseViewModel.Event) {
        when (event) {
            is RecipientViewModel.RecipientSelection -> {
                findNavController().navigateTo(
                    ChooseRecipientDialog.toChooseRecipient(
                        event.recipients, event.selectedId
                    )
                )
            }
            is TiresParamsViewModel.ErrorState -> showErrors(event.errors)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Views and watchers are set up before observers attach, so the first bindState already
        // passes through the watchers.
        setupViews()

        observeViewModel()

        registerResultListener()

    }


}
