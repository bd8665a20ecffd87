/*
 * Shows a complaint form for one offer and passes every edit to OfferComplaintViewModel, which
 * owns the request being built. Edits flow from the reason radio group and the text watchers into
 * the view model's setters. State comes back through liveUiState, which fills the product bar and
 * writes request values into the fields only where they differ. One-off events, such as field
 * errors and the send result, arrive through onUnhandledEvent. The order number can also come from
 * a separate picker screen, which returns it as a fragment result.
 */
package ua.com.eldera.shop.ui.offer.taball.complaint

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.radiobutton.MaterialRadioButton
import app.ui.ext.getRequiredContext
import app.ui.ext.hideKeyboard
import app.ui.ext.setErrorRes
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.setupRadioButton
import app.ui.listeners.PhoneMaskWatcher
import app.ui.listeners.TextInputErrorWatcher
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentOfferComplaintBinding
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.promotion.registration.pick_order_number.PickOrderNumberFragment
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.util.ext.fullTitle
import ua.com.eldera.shop.util.ext.getColor
import ua.com.eldera.shop.util.ext.showAlert
import viewbinding.viewBinding

class OfferComplaintFragment : OfferComplaintFragmentBase(R.layout.fragment_offer_complaint, R.id.nav_offer_complaint, "offer_complaint") {
    override val viewModel: OfferComplaintViewModel by viewModels()
    private val binding by viewBinding(FragmentOfferComplaintBinding::bind)

    val isCollapsed: Boolean get() = isCollapsible

    private var isCollapsible: Boolean = false

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Runs on every instance-state save, such as rotation or moving to the background, so the
        // view model's current request is saved along with the fragment.
        viewModel.saveState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Watchers are attached before observing, so text written back from state passes through
        // the setters again; the equality checks in observeViewModel keep that from looping.
        setupInputListeners()
        observeViewModel()
        registerPickOrderListener()
    }

    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is OfferComplaintViewModel.ReasonError -> {
                // The subtitle stays red until a reason is picked, because the option group's
                // checked listener sets it back to gray.
                binding.subtitleText.setTextColor(getColor(getRequiredContext(), R.color.red))
            }
            is OfferComplaintViewModel.DetailsError -> binding.tilDetails.setErrorRes(R.string.error_required_field)
            is OfferComplaintViewModel.NameError -> binding.tilName.setErrorRes(event.messageResId)
            is OfferComplaintViewModel.PhoneError -> binding.tilPhone.setErrorRes(event.messageResId)
            is OfferComplaintViewModel.EmailError -> binding.tilEmail.setErrorRes(event.messageResId)
            is OfferComplaintViewModel.ComplaintSent -> {
                // The dialog can't be cancelled, so its OK button is the only way out, and
                // pressing it closes this screen.
                MaterialAlertDialogBuilder(getRequiredContext())
                    .setTitle(R.string.complaint_sent)
                    .setMessage(R.string.complaint_sent_message)
                    .setPositiveButton(R.string.btn_ok) { _, _ -> close() }
                    .setCancelable(false)
                    .create().show()
            }
            is OfferComplaintViewModel.ComplaintFailed -> {
                // On failure the form is left as it was, so the user can send again without
                // retyping.
                getRequiredContext().showAlert(R.string.error_sending_complaint_title, R.string.error_sending_complaint_message)
            }
        }
    }

    private fun observeViewModel() {
        viewModel.liveUiState.observe(viewLifecycleOwner) { uiState ->
            showErrorState(uiState.errorType)

            uiState.apply {
                binding.clBackground.apply {
                    // The reasons card is hidden while the list is empty, as on an early emission
                    // before reasons load.
                    visibility = if (reasons.isNotEmpty()) View.VISIBLE else View.GONE
                }
                // Radio buttons are built only while the group is empty. Later emissions, one per
                // keystroke, don't rebuild them or reset the checked state. If the first emission
                // has no reasons, the buttons are built on the first emission that has some.
                if (binding.optionGroup.childCount == 0) {
                    binding.optionGroup.removeAllViews()
                    reasons.forEach { reason ->
                        val padding = resources.getDimensionPixelOffset(R.dimen.margin_m)
                        // The reason id and name are passed to setupRadioButton, followed by a
                        // layout-params block and a view block.
                        val radioButton = MaterialRadioButton(getRequiredContext()).setupRadioButton(
                            reason.id,
                            reason.name,
                            {
                                // The start margin (margin_l) is larger than the end margin
                                // (margin_m), which is also used as horizontal padding.
                                marginStart = resources.getDimensionPixelOffset(R.dimen.margin_l)
                                marginEnd = padding
                            },
                            {
                                val paddingVertical = resources.getDimensionPixelOffset(R.dimen.margin_m_x1)
                                setPadding(padding, paddingVertical, padding, paddingVertical)
                                // The button for the request's saved reasonId is checked when
                                // built, so a selection restored from state shows again.
                                isChecked = reason.id == complaintRequest.reasonId
                            },
                        )
                        binding.optionGroup.addView(radioButton)
                    }
                }

                // product bar
                offer.let { offer ->
                    binding.photoView.loadImage(offer.image)
                    binding.titleText.text = offer.fullTitle()
                    offer.apply {
                        binding.ratingView.updateRating(rating, commentsCount, hideComments)
                        binding.priceView.setOffer(this)
                        // A null seller gives null text, which leaves the field empty.
                        binding.errorText.text = seller?.title
                    }
                }

                // contacts input
                complaintRequest.apply {
                    binding.apply {
                        // setText runs only when the text differs, because each setText fires the
                        // field's watchers and resets the cursor. The caret is then put at the
                        // end, so typing carries on after the inserted text.
                        comment.let { if (etDetails.text.toString() != it) { etDetails.setText(it); etDetails.setSelection(it.length) } }
                        (userName).let { if (etName.text.toString() != it) { etName.setText(it); etName.setSelection(it.length) } }
                        (userPhone.orEmpty().formatPhone()).let {
                            // The phone is formatted before comparing because the field holds the
                            // masked form; comparing raw digits would rewrite the field on every
                            // emission. A null phone becomes an empty string.
                            if (etPhone.text.toString() != it) { etPhone.setText(it); etPhone.setSelection(it.length) }
                        }
                        (userEmail).let { if (etEmail.text.toString() != it) { etEmail.setText(it); etEmail.setSelection(it.length) } }
                        (orderId?.toString().orEmpty()).let { if (etOrderNumber.text.toString() != it) { etOrderNumber.setText(it); etOrderNumber.setSelection(it.length) } }
                    }
                }
            }
        }
    }

    private fun registerPickOrderListener() {
        setFragmentResultListener("PICK_ORDER_NUMBER_FRAGMENT") { _, bundle ->
            val number = bundle.getInt("RESULT_ORDER_ID", -1)
            if (number != -1) binding.etOrderNumber.setText(number.toString())
        }
    }

    private fun setupInputListeners() {
        // Sets the screen title along with wiring the listeners, so it runs once in each
        // onViewCreated.
        setTitle(R.string.complaint)
        binding.apply {
            // reasons
            optionGroup.setOnCheckedChangeListener { _, checkedId ->
                binding.subtitleText.setTextColor(getColor(getRequiredContext(), R.color.gray_nobel))
                // Picking a reason undoes ReasonError's red subtitle and forwards the checked id
                // as the reason id.
                viewModel.setReasonId(checkedId)
            }

            // details
            etDetails.addTextChangedListener(TextInputErrorWatcher(tilDetails))
            // Each field gets a TextInputErrorWatcher and a second watcher that sends the whole
            // current text to the view model on every change, including changes made by setText.
            etDetails.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    viewModel.setDetails(s.toString())
                }

                override fun afterTextChanged(s: Editable?) {}
            })

            // contacts
            etName.addTextChangedListener(TextInputErrorWatcher(tilName))
            etName.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    viewModel.setUserName(s.toString())
                }

                override fun afterTextChanged(s: Editable?) {}
            })
            // TextWatchers run in the order they were added, so PhoneMaskWatcher comes before the
            // error watcher and the watcher that forwards to setPhone.
            etPhone.addTextChangedListener(PhoneMaskWatcher(etPhone))
            etPhone.addTextChangedListener(TextInputErrorWatcher(tilPhone))
            etPhone.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    viewModel.setPhone(s.toString())
                }

                override fun afterTextChanged(s: Editable?) {}
            })
            etEmail.addTextChangedListener(TextInputErrorWatcher(tilEmail))
            etEmail.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    viewModel.setEmail(s.toString())
                }

                override fun afterTextChanged(s: Editable?) {}
            })
            etOrderNumber.addTextChangedListener(TextInputErrorWatcher(tilOrderNumber))
            etOrderNumber.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // The raw text goes to setOrderNumber, where it is turned into the request's
                    // orderId; state shows that id back as its string, or as empty when it is
                    // null.
                    viewModel.setOrderNumber(s.toString())
                }

                override fun afterTextChanged(s: Editable?) {}
            })
            // Opens the order picker, whose choice comes back through registerPickOrderListener.
            bPickOrder.setOnDebouncedClickListener { navigate(PickOrderNumberFragment.createDirections()) }

            // send
            bSend.setOnDebouncedClickListener {
                // The result is not returned here. It arrives later as a field-error,
                // ComplaintSent or ComplaintFailed event handled in onUnhandledEvent.
                hideKeyboard(bSend)
                viewModel.onSendClick()
            }
        }
    }
}
