/*
 * Shows a warranty or return ticket form and keeps it in step with a WarrantyViewModel shared
 * across the warranty creation navigation graph. setupViews installs listeners that send every
 * user edit (buyer and owner fields, serial number picks, owner choice, checkout) to the view
 * model. observeViewModel then feeds form state to bindData, tracking codes to a success dialog,
 * and loading and events to their handlers. bindData redraws the whole form on each emission,
 * rebuilding the delivery radio buttons with their listener detached. A failed checkout comes back
 * as a ValidationFailed event, which refreshes the sections that have errors.
 */
package ua.com.eldera.shop.screen.warranty.create

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.radiobutton.MaterialRadioButton
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.AdditionalField
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.screen.checkout.AdditionalFieldItem
import ua.com.eldera.shop.screen.section.TiresParamsViewModel
import ua.com.eldera.shop.screen.warranty.tickets.WarrantyTicketsFragment
import ua.com.eldera.shop.ui.widget.AdditionalFieldsView
import ua.com.eldera.shop.utils.exts.dp
import ua.com.eldera.shop.utils.exts.navigateSafely
import ua.com.eldera.shop.utils.exts.view.toText
import ua.com.eldera.shop.utils.exts.view.buildRadioButton
import ua.com.eldera.shop.utils.exts.view.setDebouncedClick
import ua.com.eldera.shop.utils.exts.wrapHtml

class WarrantyFormFragment : BaseFormFragment(
    layoutId = R.layout.fragment_warranty_form,
    viewId = R.id.WarrantyFormFragment,
    screenName = "WarrantyForm",
) {

    /**
     * Valid only after setupViews has installed a FormItemsAdapter; the cast throws if the
     * recycler has no adapter yet.
     */
    private val formAdapter: FormItemsAdapter
        get() = itemsRecycler.adapter as FormItemsAdapter
    /**
     * Each view property looks its view up again on every read through requireView, so it works
     * only while the fragment's view exists and never holds a stale view after the view is
     * recreated.
     */
    private val buyerFields: AdditionalFieldsView
        get() = requireView().findViewById(ViewIds.WARRANTY_BUYER_FIELDS)
    private val checkout: Button
        get() = requireView().findViewById(ViewIds.WARRANTY_CHECKOUT)
    private val deliveryDescription: WebView
        get() = requireView().findViewById(ViewIds.WARRANTY_DELIVERY_DESCRIPTION)
    private val deliveryTitle: TextView
        get() = requireView().findViewById(ViewIds.WARRANTY_DELIVERY_TITLE)
    private val deliveryGroup: RadioGroup
        get() = requireView().findViewById(ViewIds.WARRANTY_DELIVERY)
    private val itemsRecycler: RecyclerView
        get() = requireView().findViewById(ViewIds.WARRANTY_ITEMS)
    private val titleView: TextView
        get() = requireView().findViewById(ViewIds.WARRANTY_TITLE)
    private val ownerAnotherRadio: RadioButton
        get() = requireView().findViewById(ViewIds.WARRANTY_OWNER_ANOTHER_RADIO)
    private val ownerAnotherFields: AdditionalFieldsView
        get() = requireView().findViewById(ViewIds.WARRANTY_OWNER_ANOTHER_FIELDS)
    private val ownerMeRadio: RadioButton
        get() = requireView().findViewById(ViewIds.WARRANTY_OWNER_ME_RADIO)
    private val ownerMeFields: AdditionalFieldsView
        get() = requireView().findViewById(ViewIds.WARRANTY_OWNER_ME_FIELDS)
    /**
     * Scoped to graph_warranty_create, so the form state is shared with the other screens in that
     * graph and outlives this fragment's view.
     */
    private val viewModel: WarrantyViewModel by hiltNavGraphViewModels(R.id.graph_warranty_create)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews must run first, because bindData reads formAdapter and relies on the
        // listeners already being in place.
        setupViews()
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.form.observe(viewLifecycleOwner) { bindData(it) }
        viewModel.trackingCodes.observe(viewLifecycleOwner) { handleSuccessMessage(it) }
        viewModel.loading.observe(viewLifecycleOwner) { handleLoadingType(it) }
        viewModel.events.observe(viewLifecycleOwner) { handleEvent(it) }
    }

    private fun handleLoadingType(type: BaseViewModel.LoadingType) = showLoading(type)

    private fun handleEvent(event: BaseViewModel.Event) {
        when (event) {
            is WarrantyViewModel.ResetState -> {
                // A reset sends the user back to the reasons step of the flow.
                findNavController().navigateSafely(WarrantyReasonsFragment.actionWarrantyReasonsFragment())
            }
            is TiresParamsViewModel.ValidationFailed -> showErrors(event.errors)
            is BaseViewModel.ShowMessageRes -> showMessageRes(event.messageRes)
        }
    }

    private fun bindData(state: WarrantyViewModel.FormState) {
        setToolbarTitleRes(
            if (state.type == "return") R.string.order_warranty_return
            else R.string.order_waranty_service
        )
        titleView.text = state.orderId.toText()
        buyerFields.renderFields(state.buyerFieldItems, false)
        formAdapter.submitItems(state.formItems)
        // Setting these radios fires the listeners from setupViews, which pass the same owner
        // value back through setBuyerOwner.
        ownerMeRadio.isChecked = state.buyerOwner
        ownerMeFields.isVisible = state.buyerOwner
        ownerAnotherRadio.isChecked = !state.buyerOwner
        ownerAnotherFields.isVisible = !state.buyerOwner
        ownerMeFields.renderFields(state.ownerMeFieldItems, false)
        ownerAnotherFields.renderFields(state.ownerAnotherFieldItems, false)

        // The old buttons are dropped and the listener detached before the rebuild. Adding a
        // button that is already checked makes the group change its checked id, and with the
        // listener attached that would call setDeliveryId during a redraw.
        deliveryGroup.removeAllViews()
        deliveryGroup.setOnCheckedChangeListener(null)
        state.deliveries?.forEach { item ->
            MaterialRadioButton(requireContext()).buildRadioButton(item.id, item.title, {
                // A negative left margin of 5dp pulls each button toward the group's edge.
                setMargins(-5.dp, 0, 0, 0)
            }) {
                setPadding(resources.getDimensionPixelOffset(R.dimen.dp_16), 0, 0, 0)
                minimumHeight = resources.getDimensionPixelOffset(R.dimen.row_height)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_16))
            }.apply {
                // Preselects the button whose id matches state.deliveryId. If nothing matches, no
                // button is checked, and null deliveries leave the group empty.
                if (item.id == state.deliveryId) isChecked = true
                deliveryGroup.addView(this)
            }
        }
        // The listener captures this emission's deliveries list and is replaced on the next
        // bindData.
        deliveryGroup.setOnCheckedChangeListener { _, checkedId ->
            viewModel.setDeliveryId(checkedId)
            val delivery = state.deliveries?.firstOrNull { it.id == checkedId }
            // An unknown id or a missing description gives an empty string, which hides the web
            // view.
            val description = delivery?.description ?: ""
            // Clears the red set by showErrors once the user picks a delivery.
            deliveryTitle.setTextColor(ContextCompat.getColor(requireContext(), R.color.rozetka_black))
            deliveryDescription.run {
                isVisible = description.isNotEmpty()
                // The base URL lets relative links and resources in the description resolve
                // against the shop site.
                loadDataWithBaseURL("https://shop.example/", description.wrapHtml(), "text/html", "utf-8", null)
            }
        }

        // Repeats the description logic for the current selection, because the listener only runs
        // on later changes.
        val selectedDelivery = state.deliveries?.firstOrNull { it.id == state.deliveryId }
        val description = selectedDelivery?.description ?: ""
        deliveryDescription.run {
            isVisible = description.isNotEmpty()
            loadDataWithBaseURL("https://shop.example/", description.wrapHtml(), "text/html", "utf-8", null)
        }
    }

    private fun handleSuccessMessage(trackingCodes: String) {
        showSuccessDialog(trackingCodes)
    }

    private fun setupViews() {
        buyerFields.listener = object : AdditionalFieldsView.Listener {
            // Item clicks are ignored here; only value changes reach the view model.
            override fun onItemClick(field: AdditionalFieldItem) {}

            override fun onFieldChanged(field: AdditionalField, value: String) {
                viewModel.setBuyerField(field.name, value)
            }
        }
        itemsRecycler.apply {
            layoutManager = LinearLayoutManager(context)
            // Nested scrolling is off, so the list does not take part in nested scroll dispatch.
            isNestedScrollingEnabled = false
            adapter = FormItemsAdapter(object : FormItemsAdapter.ReasonClickListener {
                override fun onReasonSelected(serialNumber: String) {
                    // Each reason selection passes the serial number to toggleSerialNumber with
                    // true.
                    viewModel.toggleSerialNumber(serialNumber, true)
                }
            })
        }
        ownerMeFields.listener = object : AdditionalFieldsView.Listener {
            override fun onItemClick(field: AdditionalFieldItem) {}
            override fun onFieldChanged(field: AdditionalField, value: String) {
                viewModel.setOwnerMeField(field.name, value)
            }
        }
        ownerAnotherFields.listener = object : AdditionalFieldsView.Listener {
            override fun onItemClick(field: AdditionalFieldItem) {}
            override fun onFieldChanged(field: AdditionalField, value: String) {
                viewModel.setOwnerAnotherField(field.name, value)
            }
        }
        // The two owner radios are kept exclusive by hand. Checking one unchecks the other, whose
        // listener then ignores the false state, and updates which field section is visible.
        ownerMeRadio.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                ownerMeFields.isVisible = true
                ownerAnotherFields.isVisible = false
                ownerAnotherRadio.isChecked = false
                viewModel.setBuyerOwner(true)
            }
        }

        ownerAnotherRadio.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                ownerMeFields.isVisible = false
                ownerAnotherFields.isVisible = true
                ownerMeRadio.isChecked = false
                viewModel.setBuyerOwner(false)
            }
        }

        deliveryDescription.apply {
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
        }

        // The debounce keeps repeated taps from starting several validations or ticket creations.
        checkout.setDebouncedClick { viewModel.validateAndCreateTicket() }
    }

    private fun showErrors(errors: TiresParamsViewModel.ValidationErrors) {
        // Each error key maps to one section, and refresh redraws that section from its current
        // items.
        if (errors.hasError("buyer_fields")) {
            buyerFields.refresh()
        }
        if (errors.hasError("owner_fields")) {
            // Only the owner section that is currently selected is refreshed.
            if (ownerMeRadio.isChecked) {
                ownerMeFields.refresh()
            } else if (ownerAnotherRadio.isChecked) {
                ownerAnotherFields.refresh()
            }
        }
        if (errors.hasError("choose_delivery")) {
            deliveryTitle.setTextColor(ContextCompat.getColor(requireContext(), R.color.red))
        }
    }

    /**
     * The message is the localized success text plus a space and the tracking codes. The dialog
     * cannot be cancelled, so OK is the only way out: it switches to the MORE tab and opens the
     * warranty tickets list.
     */
    private fun showSuccessDialog(trackingCodes: String) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.warranty_form_success_title)
            .setMessage(getString(R.string.warranty_form_success_message) + " " + trackingCodes)
            .setPositiveButton(R.string.common_ok) { _, _ ->
                MainActivity.NavigationEvents.navigateToTab(requireContext(), Tab.MORE, WarrantyTicketsFragment.actionWarrantyTicketsFragment())
            }
            .setCancelable(false)
            .create()
            .show()
    }

    companion object {
        /**
         * Direction used by the products screen to open this form.
         */
        fun actionToWarrantyForm(): NavDirections = WarrantyProductsFragmentDirections.toWarrantyForm()
    }
}
