/*
 * Shows a support feedback form and keeps its state in SupportViewModel. Each keystroke and each
 * reason choice is sent to the view model. LiveData from the view model are drawn back into the
 * views: the department, the reason list, the saved form, the field errors and the success
 * message. onViewCreated attaches the input listeners before the observers. Send disables the
 * button and submits with DeviceInfo. The button is enabled again at once if no request started,
 * or later by the loading observer.
 */
package ua.com.eldera.shop.screen.information.support

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import com.google.android.material.radiobutton.MaterialRadioButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.DeviceInfo
import ua.com.eldera.shop.model.dto.FeedbackDepartment
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.information.InformationDirections
import ua.com.eldera.shop.ui.util.ext.contextOf
import ua.com.eldera.shop.utils.exts.dp
import ua.com.eldera.shop.utils.exts.view.disable
import ua.com.eldera.shop.utils.exts.view.init
import ua.com.eldera.shop.utils.exts.view.onDebouncedClick
import ua.com.eldera.shop.utils.exts.view.showError

class SupportFragment : BaseViewModelFragment<SupportViewModel>(R.layout.fragment_support, R.id.support, "Support") {
    /**
     * supportDirections gives other screens the navigation action that opens this screen from the
     * Information graph.
     */
    companion object {
        val supportDirections: NavDirections
            get() = InformationDirections.supportAction()
    }

    /**
     * viewModels() scopes the view model to this fragment, so form state survives view recreation
     * but not removal of the fragment.
     */
    override val viewModel: SupportViewModel by viewModels()

    /**
     * Every view getter below runs requireView().findViewById on each access. Calling one while
     * the fragment has no view throws IllegalStateException.
     */
    private val messageLayout: TextInputLayout
        get() = requireView().findViewById(R.id.vMessageLayout)
    private val messageInput: TextInputEditText
        get() = requireView().findViewById(R.id.vMessage)
    private val nameLayout: TextInputLayout
        get() = requireView().findViewById(R.id.vNameLayout)
    private val nameInput: TextInputEditText
        get() = requireView().findViewById(R.id.vName)
    private val emailLayout: TextInputLayout
        get() = requireView().findViewById(R.id.vEmailLayout)
    private val emailInput: TextInputEditText
        get() = requireView().findViewById(R.id.vEmail)
    private val reasonLabel: TextView
        get() = requireView().findViewById(R.id.reasonLabel)
    private val reasonGroup: RadioGroup
        get() = requireView().findViewById(R.id.reasonRadioGroup)
    private val departmentsLayout: LinearLayout
        get() = requireView().findViewById(R.id.vLayoutDepartments)
    private val departmentRadio: MaterialRadioButton
        get() = requireView().findViewById(R.id.departmentRadio)
    private val sentText: TextView
        get() = requireView().findViewById(R.id.sentText)
    private val sendButton: Button
        get() = requireView().findViewById(R.id.vSend)

    // VIEW_MODEL
    private fun initData() {
        // Every observer uses viewLifecycleOwner, so callbacks stop when the view is destroyed and
        // never touch a missing view.
        with(viewModel) {
            departments.observe(viewLifecycleOwner, ::showDepartment)
            reasons.observe(viewLifecycleOwner, ::showReasons)
            form.observe(viewLifecycleOwner, ::fillFields)
            // The emitted value is ignored here and at reasonRequired below: any emission shows
            // the error.
            messageRequired.observe(viewLifecycleOwner) { showMessageError() }
            titleError.observe(viewLifecycleOwner, ::showNameError)
            emailError.observe(viewLifecycleOwner, ::showEmailError)
            reasonRequired.observe(viewLifecycleOwner) { highlightReasonLabel() }
            successName.observe(viewLifecycleOwner, ::showFeedbackSent)
            // A finished request, sent or failed, lets the user send the form again.
            loading.observe(viewLifecycleOwner) { if (it == BaseViewModel.LoadingType.NONE) sendButton.isEnabled = true }
        }
    }

    private fun showEmailError(resId: Int) = emailLayout.showError(resId)

    private fun highlightReasonLabel() {
        reasonLabel.setTextColor(ContextCompat.getColor(contextOf(), R.color.red))
    }

    private fun showFeedbackSent(successName: String) {
        showEmpty()
        sentText.text = getString(R.string.feedback_feedback_sent, successName)
    }

    /**
     * A null department hides the whole departments layout, after the radio text has been set to
     * null.
     */
    private fun showDepartment(departmentModel: FeedbackDepartment?) {
        val department = departmentModel?.title
        departmentRadio.text = department
        departmentsLayout.visibility = if (departmentModel != null) View.VISIBLE else View.GONE
    }

    private fun showReasons(state: SupportViewModel.ReasonsState) {
        with(reasonGroup) {
            // The group is cleared and its listener detached before rebuilding. RadioGroup reports
            // a checked child as soon as it is added, which would otherwise call onReasonChecked
            // and updateReasonId during a redraw.
            removeAllViews()
            setOnCheckedChangeListener(null)
            // Each button takes reason.id as its view id. Only the button matching selectedId
            // starts checked, so with selectedId 3 just the reason with id 3 is selected.
            state.reasons.forEach { reason ->
                val radioBtn = MaterialRadioButton(contextOf())
                addView(radioBtn.init(
                    id = reason.id,
                    text = reason.title,
                    changeParamsBlock = {
                        setMargins(dp(-5), 0, 0, 0)
                    },
                    changeStyleBlock = {
                        val verticalPadding = resources.getDimensionPixelOffset(R.dimen.dp_8)
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_16))
                        setPadding(verticalPadding, verticalPadding, verticalPadding, 0)
                        isChecked = (reason.id == state.selectedId)
                    }
                ))
            }
            // The checked id passed here is the button's view id, which is the reason id, so the
            // view model receives reason ids directly.
            setOnCheckedChangeListener { _, id -> onReasonChecked(id) }
        }
    }

    private fun onReasonChecked(id: Int) {
        // Restores the normal label colour that highlightReasonLabel turned red once a reason is
        // chosen.
        reasonLabel.setTextColor(ContextCompat.getColor(contextOf(), R.color.rozetka_black))
        viewModel.updateReasonId(id)
    }

    private fun fillFields(form: SupportViewModel.FeedbackForm) = with(form) {
        // setText fires the text watchers from initViews. They clear the field error and send the
        // same text back to the view model.
        messageInput.setText(message)
        // Moves the caret to the end of the restored text, so "hello" leaves the cursor at
        // position 5.
        messageInput.setSelection(messageInput.length())
        nameInput.setText(username)
        nameInput.setSelection(nameInput.length())
        emailInput.setText(email)
        emailInput.setSelection(emailInput.length())
    }

    private fun showMessageError() = messageLayout.showError(R.string.required_field)

    private fun showNameError(resId: Int) = nameLayout.showError(resId)

    // VIEWS
    private fun initViews() {
        setToolbarTitleRes(R.string.info_support)

        // All three watchers work alike: any edit clears that field's error and stores the whole
        // current text in the view model.
        messageInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun afterTextChanged(s: Editable?) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                messageLayout.error = null
                viewModel.updateMessage(s.toString())
            }
        })
        nameInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun afterTextChanged(s: Editable?) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                nameLayout.error = null
                viewModel.updateUsername(s.toString())
            }
        })
        emailInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun afterTextChanged(s: Editable?) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                emailLayout.error = null
                viewModel.updateEmail(s.toString())
            }
        })
        sendButton.onDebouncedClick {
            // The button is disabled before submitting, so a second tap cannot send a duplicate
            // while the request runs.
            sendButton.disable()
            viewModel.submitFeedback(DeviceInfo())
            // A form that failed validation started no request, so it can be fixed and sent again.
            if (!viewModel.isLoading()) sendButton.isEnabled = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews runs first so the watchers and the send handler exist before the observers
        // fill the fields from saved form state.
        initViews()
        initData()
    }
}
