/*
 * Shows a form for one warranty product where the user picks a reason and a decision, says whether
 * there is a warranty card and full equipment, and types comments or card details. Every choice is
 * written straight into a view model that is shared across the warranty-create navigation graph.
 * Each emission of the view model's product state rebuilds the reason and decision radio groups
 * and restores the saved answers. The listeners from setupListeners send each edit back to the
 * view model. Saving goes through the view model, and its events either close the screen or mark
 * the failed fields.
 */
package ua.com.eldera.shop.screen.warranty.create

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.widget.doOnTextChanged
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import com.google.android.material.radiobutton.MaterialRadioButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ua.com.eldera.shop.R
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.section.TiresParamsViewModel
import ua.com.eldera.shop.utils.exts.ColorExts
import ua.com.eldera.shop.utils.exts.dp
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.utils.exts.navigateBack
import app.ui.ext.clearError
import ua.com.eldera.shop.utils.exts.view.radioButton
import ua.com.eldera.shop.utils.exts.view.setOnSafeClickListener
import ua.com.eldera.shop.utils.exts.view.showError
import ua.com.eldera.shop.watcher.CardNumberFormatWatcher

class WarrantyReasonsFragment : BaseScreenFragment(R.layout.fragment_warranty_reasons, R.id.WarrantyReasonsFragment, "WarrantyReasons") {

    /**
     * Scoped to the graph_warranty_create navigation graph, so every screen in that graph sees the
     * same instance while the graph is on the back stack.
     */
    private val viewModel: WarrantyViewModel by hiltNavGraphViewModels(R.id.graph_warranty_create)

    /**
     * Each view getter calls findViewById on every access and throws through requireView() when
     * there is no view, so these getters work only while the fragment's view exists.
     */
    private val warrantyCardLayout: LinearLayout
        get() = requireView().findViewById(R.id.vLayoutWarrantyCard)

    private val warrantyCardTitle: TextView
        get() = requireView().findViewById(R.id.warrantyCardTitle)

    private val warrantyCardYesButton: RadioButton
        get() = requireView().findViewById(R.id.warrantyCardYesButton)

    private val warrantyCardNoButton: RadioButton
        get() = requireView().findViewById(R.id.warrantyCardNoButton)

    private val fullEquipmentLayout: LinearLayout
        get() = requireView().findViewById(R.id.vLayoutFullEquipment)

    private val fullEquipmentTitle: TextView
        get() = requireView().findViewById(R.id.fullEquipmentTitle)

    private val fullEquipmentYesButton: RadioButton
        get() = requireView().findViewById(R.id.fullEquipmentYesButton)

    private val fullEquipmentNoButton: RadioButton
        get() = requireView().findViewById(R.id.fullEquipmentNoButton)

    private val fullEquipmentCommentLayout: TextInputLayout
        get() = requireView().findViewById(R.id.vFullEquipmentCommentLayout)

    private val fullEquipmentComment: TextInputEditText
        get() = requireView().findViewById(R.id.vFullEquipmentComment)

    private val reasonTitle: TextView
        get() = requireView().findViewById(R.id.reasonTitle)

    private val reasonGroup: RadioGroup
        get() = requireView().findViewById(R.id.reasonGroup)

    private val reasonCommentLayout: TextInputLayout
        get() = requireView().findViewById(R.id.vSubReasonCommentLayout)

    private val reasonCommentInput: TextInputEditText
        get() = requireView().findViewById(R.id.vSubReasonComment)

    private val decisionTitle: TextView
        get() = requireView().findViewById(R.id.decisionTitle)

    private val decisionGroup: RadioGroup
        get() = requireView().findViewById(R.id.decisionGroup)

    private val decisionCommentLayout: TextInputLayout
        get() = requireView().findViewById(R.id.vSubDecisionCommentLayout)

    private val decisionCommentInput: TextInputEditText
        get() = requireView().findViewById(R.id.vSubDecisionComment)

    private val cardNumberLayout: TextInputLayout
        get() = requireView().findViewById(R.id.vSubDecisionCardNumberLayout)

    private val cardNumberInput: TextInputEditText
        get() = requireView().findViewById(R.id.vSubDecisionCardNumber)

    private val cardHolderLayout: TextInputLayout
        get() = requireView().findViewById(R.id.vSubDecisionCardHolderLayout)

    private val cardHolderInput: TextInputEditText
        get() = requireView().findViewById(R.id.vSubDecisionCardHolder)

    private val saveButton: Button
        get() = requireView().findViewById(R.id.vSave)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are attached before observing, so the setText calls in bindState also fire the
        // text watchers and write the restored values back to the view model.
        setupListeners()
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.product.observe(viewLifecycleOwner) { state ->
            bindState(state)
        }
        viewModel.events.observe(viewLifecycleOwner) { event ->
            handleEvent(event)
        }
    }

    /**
     * Runs on every product-state emission and rebuilds both radio groups from scratch, so the
     * lists and selections always mirror the latest state.
     */
    private fun bindState(state: WarrantyViewModel.ProductState) {
        // "return_all" marks a return of all items instead of a single serial number
        setTitle(if (state.serialNumber == "return_all") getString(R.string.warranty_return_all) else state.serialNumber)

        reasonGroup.removeAllViews()
        // The listener is removed before buttons are added, because adding an already-checked
        // button to a RadioGroup reports a checked change; without this, restoring a saved
        // selection would call selectReason as if the user had chosen it.
        reasonGroup.setOnCheckedChangeListener(null)
        reasonCommentLayout.isVisible = false
        reasonCommentInput.setText(state.product.subReasonComment)
        state.reasons?.forEach { reason ->
            val radioButton = createRadioButton(fragmentContext(), reason.id, reason.title)
            if (reason.id == state.product.subReasonId) {
                radioButton.isChecked = true
                // The comment field appears only for the "textArea" and "input" types; any other
                // type, such as "card", keeps it hidden.
                reasonCommentLayout.isVisible = reason.commentType == "textArea" ||
                    reason.commentType == "input"
            }
            reasonGroup.addView(radioButton)
        }
        // The lambda looks ids up in the reasons of the state that built these buttons. An unknown
        // id gives a null reason, which hides the comment field.
        reasonGroup.setOnCheckedChangeListener { _, id ->
            viewModel.selectReason(id)
            reasonTitle.setTextColor(ColorExts.getColor(fragmentContext(), R.color.rozetka_black))
            val reason = state.reasons?.find { it.id == id }
            reasonCommentLayout.isVisible = reason?.commentType == "textArea" ||
                reason?.commentType == "input"
            // Hiding the field also clears its error and text, and the cleared text reaches the
            // view model as an empty comment through the text watcher.
            if (!reasonCommentLayout.isVisible) {
                reasonCommentLayout.clearError()
                reasonCommentInput.setText("")
            }
        }

        decisionGroup.removeAllViews()
        decisionGroup.setOnCheckedChangeListener(null)
        decisionCommentLayout.isVisible = false
        cardNumberLayout.isVisible = false
        cardHolderLayout.isVisible = false
        decisionCommentInput.setText(state.product.subDecisionComment)
        cardNumberInput.setText(state.product.cardNumber)
        cardHolderInput.setText(state.product.cardHolder)
        state.decisions?.forEach { decision ->
            val radioButton = createRadioButton(fragmentContext(), decision.id, decision.title)
            if (decision.id == state.product.subDecisionId) {
                radioButton.isChecked = true
                decisionCommentLayout.isVisible = decision.commentType == "textArea" ||
                    decision.commentType == "input"
                // The "card" type shows the card number and holder fields instead of the comment
                // field; these two are always shown or hidden together.
                cardNumberLayout.isVisible = decision.commentType == "card"
                cardHolderLayout.isVisible = decision.commentType == "card"
            }
            decisionGroup.addView(radioButton)
        }
        decisionGroup.setOnCheckedChangeListener { _, id ->
            viewModel.selectDecision(id)
            decisionTitle.setTextColor(ColorExts.getColor(fragmentContext(), R.color.rozetka_black))
            val decision = state.decisions?.find { it.id == id }
            decisionCommentLayout.isVisible = decision?.commentType == "textArea" ||
                decision?.commentType == "input"
            if (!decisionCommentLayout.isVisible) {
                decisionCommentLayout.clearError()
                decisionCommentInput.setText("")
            }
            cardNumberLayout.isVisible = decision?.commentType == "card"
            cardHolderLayout.isVisible = decision?.commentType == "card"
            // Both card fields are emptied whenever the chosen decision is not "card", so stale
            // card data is not kept. Their watchers then send empty strings to the view model.
            if (!cardNumberLayout.isVisible) {
                cardNumberLayout.clearError()
                cardNumberInput.setText("")
                cardHolderInput.setText("")
            }
        }

        // Only a true flag shows a section; null or false hides it.
        warrantyCardLayout.isVisible = state.warrantyCard == true
        fullEquipmentLayout.isVisible = state.fullEquipment == true
        // 1 means yes and 0 means no. A null value leaves both buttons as they are, and any other
        // number unchecks both.
        state.product.warrantyCard?.let { warrantyCard ->
            warrantyCardYesButton.isChecked = warrantyCard == 1
            warrantyCardNoButton.isChecked = warrantyCard == 0
        }
        state.product.fullEquipment?.let { fullEquipment ->
            fullEquipmentYesButton.isChecked = fullEquipment == 1
            fullEquipmentNoButton.isChecked = fullEquipment == 0
            // The equipment comment is shown only for 0 (incomplete equipment); for 1 it stays as
            // the layout left it.
            fullEquipmentCommentLayout.isVisible = fullEquipment == 0
        }
        fullEquipmentComment.setText(state.product.equipmentComment)
    }

    /**
     * Only these two event types are handled; any other event is ignored.
     */
    private fun handleEvent(event: BaseViewModel.Event) {
        when (event) {
            is WarrantyViewModel.SavedState -> findNavController().navigateBack()
            is TiresParamsViewModel.ValidationFailed -> showFieldErrors(event.errors)
        }
    }

    private fun setupListeners() {
        // A radio button's listener fires both when it is checked and when it is unchecked. The
        // value is sent only on check, but the title colour is reset to black either way, which
        // clears a red validation mark.
        warrantyCardYesButton.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) viewModel.setWarrantyCard(1)
            warrantyCardTitle.setTextColor(ColorExts.getColor(fragmentContext(), R.color.rozetka_black))
        }
        warrantyCardNoButton.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) viewModel.setWarrantyCard(0)
            warrantyCardTitle.setTextColor(ColorExts.getColor(fragmentContext(), R.color.rozetka_black))
        }
        fullEquipmentYesButton.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                viewModel.setFullEquipment(1)
                fullEquipmentCommentLayout.isVisible = false
                fullEquipmentComment.setText("")
            }
            fullEquipmentTitle.setTextColor(ColorExts.getColor(fragmentContext(), R.color.rozetka_black))
        }
        fullEquipmentNoButton.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                viewModel.setFullEquipment(0)
                fullEquipmentCommentLayout.isVisible = true
                // The cursor is moved to the end of any existing text before focus is given, so
                // typing continues the comment.
                fullEquipmentComment.setSelection(fullEquipmentComment.length())
                fullEquipmentComment.requestFocus()
            }
            fullEquipmentTitle.setTextColor(ColorExts.getColor(fragmentContext(), R.color.rozetka_black))
        }
        // Any edit clears the field's error. The view model receives trimmed text, so "  box
        // missing " is stored as "box missing".
        fullEquipmentComment.doOnTextChanged { text, _, _, _ ->
            fullEquipmentCommentLayout.error = null
            viewModel.setEquipmentComment(text.toString().trim())
        }
        reasonCommentInput.doOnTextChanged { text, _, _, _ -> viewModel.setSubReasonComment(text.toString()) }
        decisionCommentInput.doOnTextChanged { text, _, _, _ -> viewModel.setSubDecisionComment(text.toString()) }
        // The format watcher is added before the listener below, and setCardNumber receives the
        // field text exactly as it stands, including any formatting.
        cardNumberInput.addTextChangedListener(CardNumberFormatWatcher())
        cardNumberInput.doOnTextChanged { text, _, _, _ ->
            cardNumberLayout.error = null
            viewModel.setCardNumber(text.toString())
        }
        cardHolderInput.doOnTextChanged { text, _, _, _ ->
            cardHolderLayout.error = null
            viewModel.setCardHolder(text.toString())
        }

        // Saving does not navigate by itself; the screen closes only when the view model emits
        // SavedState.
        saveButton.setOnSafeClickListener {
            viewModel.saveProductChoice()
        }
    }

    /**
     * The given id becomes the button's view id, which RadioGroup reports as the checked id and
     * the group listeners match against reason and decision ids. The button gets a -5 dp left
     * margin and a 16 dp left padding. Its text size is set in pixels from getDimension, which
     * already returns a scaled pixel value.
     */
    private fun createRadioButton(context: Context, id: Int, text: String) = MaterialRadioButton(context)
        .radioButton(id, text, { setMargins((-5).dp, 0, 0, 0) }) {
            setPadding(resources.getDimensionPixelOffset(R.dimen.dp_16), 0, 0, 0)
            minimumHeight = resources.getDimensionPixelOffset(R.dimen.row_height)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_16))
        }

    /**
     * Error keys map to fields: choice sections get a red title, and text inputs get an error
     * message. Red titles go back to black when the user picks an option, and the card and
     * equipment comment errors clear on the next edit.
     */
    private fun showFieldErrors(errors: TiresParamsViewModel.ValidationErrors) {
        if (errors.hasError("reason")) reasonTitle.setTextColor(ColorExts.getColor(fragmentContext(), R.color.red))
        if (errors.hasError("decision")) decisionTitle.setTextColor(ColorExts.getColor(fragmentContext(), R.color.red))
        if (errors.hasError("card_holder")) cardHolderLayout.showError(R.string.required_field)
        if (errors.hasError("card_number")) cardNumberLayout.showError(R.string.payment_card_error_card)
        if (errors.hasError("warranty_card")) warrantyCardTitle.setTextColor(ColorExts.getColor(fragmentContext(), R.color.red))
        if (errors.hasError("full_equipment")) fullEquipmentTitle.setTextColor(ColorExts.getColor(fragmentContext(), R.color.red))
        if (errors.hasError("full_equipment_comment")) fullEquipmentCommentLayout.showError(R.string.required_field)
    }

    companion object {
        /**
         * The returned directions lead to the warranty products screen, not to this fragment.
         */
        fun createDirections(): NavDirections = WarrantyProductsFragmentDirections.warrantyProducts()
    }
}
