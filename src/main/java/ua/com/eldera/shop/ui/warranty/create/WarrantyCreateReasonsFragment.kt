/*
 * Drives the reason step of a warranty or return ticket, bound to the shared
 * WarrantyCreateViewModel. Each productForm emission rebuilds the reason, sub-reason and decision
 * radio groups, restores the saved choices and shows or hides the comment and card fields
 * according to each option's commentType. Input listeners write every change back to the view
 * model. Save calls confirmProduct, and the view model replies with events: ShowErrors marks the
 * missing fields, and ReturnToStart navigates up. The input listeners are attached before the
 * observer starts, so text restored by the observer also passes through them.
 */
package ua.com.eldera.shop.ui.warranty.create

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.core.widget.doOnTextChanged
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import com.google.android.material.radiobutton.MaterialRadioButton
import viewbinding.viewBinding
import app.ui.ext.clearError
import app.ui.ext.hideKeyboard
import app.ui.ext.requiredContext
import app.ui.ext.setErrorRes
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.setupRadioButton
import app.ui.listeners.DigitGroupingWatcher
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.request.WarrantyTicketRequest
import ua.com.eldera.shop.api.response.result.WarrantyReturnResult
import ua.com.eldera.shop.databinding.FragmentWarrantyCreateReasonsBinding
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.dpToPx
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.util.ext.navigateUpIfPossible
import app.ui.views.ValidationErrors

class WarrantyCreateReasonsFragment : BaseWarrantyCreateReasonsFragment(
    R.layout.fragment_warranty_create_reasons, R.id.container, "warranty_reasons"
) {
    /**
     * Scoped to the warranty_nav_graph graph, so every step of the flow shares this view model
     * and its state.
     */
    override val viewModel: WarrantyCreateViewModel by hiltNavGraphViewModels(R.id.warranty_nav_graph)

    private var needsRefresh = false

    private val binding by viewBinding(FragmentWarrantyCreateReasonsBinding::bind)

    companion object {
        // A new wrapper is built on every read, pointing at the attachments step with an empty
        // argument bundle.
        val directions: NavDirections
            get() = NavigationDirectionsWrapper(R.id.action_warranty_create_reasons_to_warranty_create_attachments, bundleOf())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners come first, so the observer's later setText calls reach the view model through
        // the text listeners.
        setupInputListeners()
        observeViewModel()
    }

    private fun observeViewModel() {
        // Every emission rebuilds the whole screen from scratch, so each block first clears the
        // views and listeners left by the previous emission.
        viewModel.productForm.observe(viewLifecycleOwner) { product ->
            setTitle(if (product.type == "return") R.string.warranty_reason_return else R.string.warranty_reason_warranty)

            binding.rgReasons.removeAllViews()
            // The listener is detached before buttons are added, because adding an already checked
            // button to a RadioGroup fires its checked-change listener. With the old listener
            // still attached, restoring the saved choice would report back to the view model.
            binding.rgReasons.setOnCheckedChangeListener(null)
            product.reasons.forEach { reason ->
                binding.rgReasons.addView(createReasonButton(requiredContext, reason.id, reason.title).apply {
                    if (reason.id == product.product.reasonId) isChecked = true
                })
            }
            binding.rgReasons.setOnCheckedChangeListener { _, checkedId ->
                viewModel.setReasonId(checkedId)
                // A new selection resets the title from the error colour that showErrors may have
                // set.
                binding.tvReasonsTitle.setTextColor(requiredContext.getColorCompat(R.color.rz_primary))
                product.reasons.find { it.id == checkedId }?.also { reason ->
                    showSubReasons(product.product, reason.subReasons)
                }
            }
            val reasonId = product.product.reasonId
            // Restores the sub-reasons of a saved reason. With no saved reason, the sub-reason
            // group, its title and its comment field are cleared and hidden.
            if (reasonId != null) {
                product.reasons.find { it.id == reasonId }?.also { reason ->
                    showSubReasons(product.product, reason.subReasons)
                }
            } else {
                binding.rgSubReasons.removeAllViews()
                binding.tvSubReasonsTitle.isVisible = false
                binding.tilSubReasonComment.isVisible = false
            }

            binding.rgDecisions.removeAllViews()
            binding.rgDecisions.setOnCheckedChangeListener(null)
            binding.tilSubDecisionComment.isVisible = false
            binding.tilSubDecisionCardNumber.isVisible = false
            binding.tilSubDecisionCardHolder.isVisible = false
            // These setText calls run the text listeners, which send the same values back to the
            // view model.
            binding.etSubDecisionComment.setText(product.product.subDecisionComment)
            binding.etSubDecisionCardNumber.setText(product.product.cardNumber)
            binding.etSubDecisionCardHolder.setText(product.product.cardHolder)
            product.subDecisions.forEach { decision ->
                binding.rgDecisions.addView(createReasonButton(requiredContext, decision.id, decision.title).apply {
                    if (decision.id == product.product.subDecisionId) {
                        isChecked = true
                        // For the saved decision, "textArea" or "input" shows the comment field
                        // and "card" shows both card fields. Any other commentType, including
                        // null, leaves all three hidden.
                        binding.tilSubDecisionComment.isVisible = decision.commentType in arrayOf("textArea", "input")
                        binding.tilSubDecisionCardNumber.isVisible = decision.commentType == "card"
                        binding.tilSubDecisionCardHolder.isVisible = decision.commentType == "card"
                    }
                })
            }
            binding.rgDecisions.setOnCheckedChangeListener { _, checkedId ->
                viewModel.setDecisionId(checkedId)
                binding.tvDecisionsTitle.setTextColor(requiredContext.getColorCompat(R.color.rz_primary))
                val commentType = product.subDecisions.find { it.id == checkedId }?.commentType
                binding.tilSubDecisionComment.isVisible = commentType in arrayOf("textArea", "input")
                // Clearing a hidden comment runs its text listener, which resets the view model's
                // decision comment to an empty string.
                if (!binding.tilSubDecisionComment.isVisible) {
                    binding.tilSubDecisionComment.hideKeyboard()
                    binding.etSubDecisionComment.setText("")
                }
                binding.tilSubDecisionCardNumber.isVisible = commentType == "card"
                binding.tilSubDecisionCardHolder.isVisible = commentType == "card"
                // Number and holder share one visibility, so checking the number field is enough
                // to clear both.
                if (!binding.tilSubDecisionCardNumber.isVisible) {
                    binding.tilSubDecisionCardNumber.hideKeyboard()
                    binding.etSubDecisionCardNumber.setText("")
                    binding.etSubDecisionCardHolder.setText("")
                }
            }

            // These flags are nullable, so only an explicit true shows each block.
            binding.llWarrantyCard.isVisible = product.warrantyCard == true
            binding.llFullEquipment.isVisible = product.fullEquipment == true
            // A saved 1 checks Yes and a saved 0 checks No. Any other value unchecks both, and
            // null leaves the buttons untouched.
            product.product.warrantyCard?.also {
                binding.rbWarrantyCardYes.isChecked = it == 1
                binding.rbWarrantyCardNo.isChecked = it == 0
            }
            product.product.fullEquipment?.also {
                binding.rbFullEquipmentYes.isChecked = it == 1
                binding.rbFullEquipmentNo.isChecked = it == 0
                binding.tilFullEquipmentComment.isVisible = it == 0
            }
            binding.etFullEquipmentComment.setText(product.product.equipmentComment)
        }
    }

    private fun setupInputListeners() {
        binding.etSubReasonComment.doOnTextChanged { text, _, _, _ ->
            binding.tilSubReasonComment.clearError()
            viewModel.setSubReasonComment(text.toString())
        }
        binding.etSubDecisionComment.doOnTextChanged { text, _, _, _ ->
            viewModel.setSubDecisionComment(text.toString())
        }
        // TextWatchers run in the order they were added, so this watcher sees each edit before the
        // listener that forwards the field's text.
        binding.etSubDecisionCardNumber.addTextChangedListener(DigitGroupingWatcher())
        binding.etSubDecisionCardNumber.doOnTextChanged { text, _, _, _ ->
            binding.tilSubDecisionCardNumber.clearError()
            viewModel.setCardNumber(text.toString())
        }
        binding.etSubDecisionCardHolder.doOnTextChanged { text, _, _, _ ->
            binding.tilSubDecisionCardHolder.clearError()
            viewModel.setCardHolder(text.toString())
        }
        // Only the button that becomes checked sends a value, so unchecking its partner does not
        // overwrite the choice. The title colour is reset in both cases.
        binding.rbWarrantyCardYes.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) viewModel.setWarrantyCard(1)
            binding.tvWarrantyCardTitle.setTextColor(requiredContext.getColorCompat(R.color.rz_primary))
        }
        binding.rbWarrantyCardNo.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) viewModel.setWarrantyCard(0)
            binding.tvWarrantyCardTitle.setTextColor(requiredContext.getColorCompat(R.color.rz_primary))
        }
        binding.rbFullEquipmentYes.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                viewModel.setWarrantyFullEquipment(1)
                binding.tilFullEquipmentComment.isVisible = false
                // Emptying the comment runs its text listener, which clears the equipment comment
                // in the view model.
                binding.etFullEquipmentComment.setText("")
            }
            binding.tvFullEquipmentTitle.setTextColor(requiredContext.getColorCompat(R.color.rz_primary))
        }
        binding.rbFullEquipmentNo.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                viewModel.setWarrantyFullEquipment(0)
                binding.tilFullEquipmentComment.isVisible = true
                // Moves the cursor to the end of any restored comment before focusing the field.
                binding.etFullEquipmentComment.setSelection(binding.etFullEquipmentComment.length())
                binding.etFullEquipmentComment.requestFocus()
            }
            binding.tvFullEquipmentTitle.setTextColor(requiredContext.getColorCompat(R.color.rz_primary))
        }
        binding.etFullEquipmentComment.doOnTextChanged { text, _, _, _ ->
            binding.tilFullEquipmentComment.error = null
            // The comment is stored trimmed, so a comment made only of spaces reaches the view
            // model as an empty string.
            viewModel.setEquipmentComment(text.toString().trim())
        }
        binding.bSave.setOnDebouncedClickListener {
            viewModel.confirmProduct()
        }
    }

    /**
     * Only events that the base class leaves unhandled arrive here.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        if (event is BaseViewModel.ShowErrors) {
            showErrors(event.errors)
            // A general message is shown in addition to the per-field markings.
            showMessage(R.string.message_specify_required_fields)
        } else if (event is WarrantyCreateViewModel.ReturnToStart) {
            findNavController().navigateUpIfPossible()
        }
    }

    /**
     * Called from the observer for a saved reason and from the reason listener when the user picks
     * a new reason. It replaces the sub-reason buttons and their listener each time.
     */
    private fun showSubReasons(product: WarrantyTicketRequest.Product, subReasons: List<WarrantyReturnResult.Reason.SubReason>) {
        binding.tvSubReasonsTitle.isVisible = true
        binding.rgSubReasons.removeAllViews()
        subReasons.forEach { subReason ->
            binding.rgSubReasons.addView(createReasonButton(requiredContext, subReason.id, subReason.title).apply {
                if (subReason.id == product.subReasonId) {
                    isChecked = true
                    // The comment field's visibility changes here only when the saved sub-reason
                    // is among the new buttons.
                    binding.tilSubReasonComment.isVisible = subReason.commentType in arrayOf("textArea", "input")
                }
            })
        }
        binding.rgSubReasons.setOnCheckedChangeListener { _, checkedId ->
            viewModel.setSubReasonId(checkedId)
            binding.tvSubReasonsTitle.setTextColor(requiredContext.getColorCompat(R.color.rz_primary))
            // An id missing from subReasons counts as having no comment, so the field is hidden.
            binding.tilSubReasonComment.isVisible = subReasons.find { it.id == checkedId }?.let { subReason ->
                subReason.commentType in arrayOf("textArea", "input")
            } ?: false
            if (!binding.tilSubReasonComment.isVisible) {
                binding.tilSubReasonComment.hideKeyboard()
                binding.etSubReasonComment.setText("")
            }
        }
        // The restored comment also runs the text listener, which clears any error on the field
        // and forwards the text.
        binding.etSubReasonComment.setText(product.subReasonComment)
    }

    /**
     * Builds one option with a negative 5 dp start margin. A null title becomes empty text, and
     * the text size is given in pixels taken from the textNormal dimension.
     */
    private fun createReasonButton(context: Context, id: Int, title: String?) =
        MaterialRadioButton(context).setupRadioButton(
            id, title.orEmpty(),
            layoutParamsBlock = {
                setMargins((-5).dpToPx, 0, 0, 0)
            },
            configBlock = {
                setPadding(resources.getDimensionPixelOffset(R.dimen.spaceNormal), 0, 0, 0)
                minimumHeight  = resources.getDimensionPixelOffset(R.dimen.view_height_small)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.textNormal))
            }
        )

    fun isRefreshRequired() = needsRefresh

    /**
     * Error keys map to views in two ways. Choice groups turn their title red, which a later
     * selection resets, and text fields get error text, which their text listeners clear.
     */
    private fun showErrors(errors: ValidationErrors) {
        if (errors.hasError("reason")) binding.tvReasonsTitle.setTextColor(requiredContext.getColorCompat(R.color.error))
        if (errors.hasError("sub_reason")) binding.tvSubReasonsTitle.setTextColor(requiredContext.getColorCompat(R.color.error))
        if (errors.hasError("sub_reason_comment")) binding.tilSubReasonComment.setErrorRes(R.string.message_error_empty)
        if (errors.hasError("decision")) binding.tvDecisionsTitle.setTextColor(requiredContext.getColorCompat(R.color.error))
        if (errors.hasError("card_holder")) binding.tilSubDecisionCardHolder.setErrorRes(R.string.message_error_empty)
        if (errors.hasError("card_number")) binding.tilSubDecisionCardNumber.setErrorRes(R.string.error_incorrect)
        if (errors.hasError("warranty_card")) binding.tvWarrantyCardTitle.setTextColor(requiredContext.getColorCompat(R.color.error))
        if (errors.hasError("full_equipment")) binding.tvFullEquipmentTitle.setTextColor(requiredContext.getColorCompat(R.color.error))
        if (errors.hasError("full_equipment_comment")) binding.tilFullEquipmentComment.setErrorRes(R.string.message_error_empty)
    }
}
