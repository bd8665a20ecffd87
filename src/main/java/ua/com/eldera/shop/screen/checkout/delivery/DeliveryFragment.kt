/*
 * Drives the delivery step of checkout: it shows the chosen locality, the delivery methods, the
 * extra services and the raise-to-floor option, and sends every user choice to a CheckoutViewModel
 * shared across the checkout navigation graph. The view model answers with a full screen state,
 * which is re-rendered from scratch each time, and with one-off events that open dialogs,
 * navigate, launch activities or scroll to a method row. Results come back through three paths: an
 * activity-result launcher for the city, fragment result listeners for the floor dialog and
 * pickups screen, and onActivityResult for the address. onViewCreated must set up the views before
 * observers and listeners start, because every view getter needs a live view.
 */
package ua.com.eldera.shop.screen.checkout.delivery

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.setFragmentResultListener
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.model.ObservableInt
import ua.com.eldera.shop.model.dto.DeliveryAddress
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.screen.base.BaseFragment
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.checkout.CheckoutDirections
import ua.com.eldera.shop.screen.checkout.CheckoutViewModel
import ua.com.eldera.shop.screen.checkout.delivery.pickups.PickupsFragment
import ua.com.eldera.shop.screen.dialogs.checkout.RaiseToFloorBottomSheetDialog
import ua.com.eldera.shop.ui.checkout.delivery.address.AddressActivity
import ua.com.eldera.shop.ui.choosecity.ChooseCityActivity
import ua.com.eldera.shop.ui.widget.ChooseLocalityView
import ua.com.eldera.shop.ui.widget.DeliveryMethodView
import ua.com.eldera.shop.ui.widget.ServiceView
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.utils.exts.navigateSafe
import ua.com.eldera.shop.utils.exts.navigateUpSafe
import ua.com.eldera.shop.utils.exts.toSpanned
import ua.com.eldera.shop.utils.exts.view.disableView

class DeliveryFragment : BaseFragment(R.layout.fragment_delivery_new, "CheckoutDelivery") {

    companion object {
        /**
         * Gives other checkout screens the graph action that opens this screen.
         */
        fun deliveryDirections(): NavDirections = CheckoutDirections.Actions.toDelivery()
    }

    /**
     * Scoped to graph_checkout, so this fragment, the pickups screen and the floor dialog can
     * reach the same checkout state while they are on that graph's back stack.
     */
    private val viewModel by hiltNavGraphViewModels<CheckoutViewModel>(R.id.graph_checkout)

    /**
     * Registered as a property initializer so the launcher exists before the fragment starts, as
     * the Activity Result API requires; a null result from a cancelled pick is dropped in
     * onLocalityChosen.
     */
    private val chooseCityLauncher =
        registerForActivityResult(ChooseCityActivity.ChooseCityContract()) { onLocalityChosen(it) }

    /**
     * These getters are not cached: each access runs findViewById, and requireView throws if the
     * view has already been destroyed.
     */
    private val methodsGroup: RadioGroup get() = requireView().findViewById(R.id.deliveryTypeGroup)
    private val servicesGroup: RadioGroup get() = requireView().findViewById(R.id.deliveryTypeServicesGroup)

    private val raiseToFloorLayout: LinearLayout get() = requireView().findViewById(R.id.vLayoutRaiseToFloor)
    private val raiseToFloorButton: Button get() = requireView().findViewById(R.id.vRaiseToFloor)
    private val raiseToFloorCheckBox: MaterialCheckBox get() = requireView().findViewById(R.id.raiseToFloorCheckBox)
    private val raiseToFloorPrice: TextView get() = requireView().findViewById(R.id.raiseToFloorPrice)
    private val raiseToFloorMessage: TextView get() = requireView().findViewById(R.id.vRaiseToFloorMessage)

    private val scrollView: NestedScrollView get() = requireView().findViewById(R.id.scrollView)

    private val selectButton: Button get() = requireView().findViewById(R.id.vSelect)

    private val servicesTitleView: TextView get() = requireView().findViewById(R.id.vServicesTitle)

    private val chooseLocality: ChooseLocalityView get() = requireView().findViewById(R.id.chooseLocality)

    private fun scrollToItem(methodType: String) {
        // Finds the method row whose tag equals methodType.
        val item = methodsGroup.findViewWithTag<DeliveryMethodView>(methodType)
        item.bringIntoFocus()
        // Scrolling to the item's top edge places the item at the top of the viewport.
        scrollView.scrollTo(0, item.top)
    }

    /**
     * Same lookup as scrollToItem, but animated; it is used for a missing interval, while an
     * address error jumps instantly.
     */
    private fun smoothScrollToItem(methodType: String) {
        val item = methodsGroup.findViewWithTag<DeliveryMethodView>(methodType)
        item.bringIntoFocusAnimated()
        scrollView.smoothScrollTo(0, item.top)
    }

    private fun showDateDialog(
        orderKey: String,
        list: List<CheckoutCalculateResult.Order.Delivery.Service.DeliveryTime>
    ) {
        // Starts a two-step picker: the tapped date index selects that date's intervals for the
        // time dialog, and only the time choice reaches the view model. Dismissing either dialog
        // sends nothing.
        val items = list.map { it.title }.toTypedArray()

        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.delivery_choose_date)
            .setItems(items) { _, which ->
                showTimeDialog(orderKey, list[which].intervals)
            }
            .show()
    }

    private fun showTimeDialog(
        orderKey: String,
        list: List<CheckoutCalculateResult.Order.Delivery.Service.DeliveryTime.Interval>
    ) {
        val items = list.map { it.title }.toTypedArray()

        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.delivery_choose_time)
            .setItems(items) { _, which ->
                viewModel.setDeliveryTime(orderKey, list[which].deliveryWindowKey)
            }
            .show()
    }

    private fun renderDeliveryMethods(
        items: List<CheckoutViewModel.CheckoutEvent.DeliveryMethodItem>,
        methodType: String?
    ) {
        // The group is rebuilt on every state emission, and selection is handled by each row's own
        // listener rather than by the group.
        methodsGroup.removeAllViews()
        methodsGroup.setOnCheckedChangeListener(null)
        // Every row gets the same holder, seeded with the selected method type's hash code, or 0
        // when no type is selected.
        val checkedId = ObservableInt(methodType?.hashCode() ?: 0)
        items.forEach { item ->
            methodsGroup.addView(
                DeliveryMethodView(fragmentContext).apply {
                    bind(item, checkedId)
                    setListener(object : DeliveryMethodView.DeliveryMethodListener {
                        override fun onMethodSelected(methodType: String) {
                            // Hides the services and floor sections of the previous method at
                            // once; the next state emission redraws them for the new method.
                            raiseToFloorLayout.visibility = View.GONE
                            servicesTitleView.visibility = View.GONE
                            servicesGroup.removeAllViews()
                            viewModel.setDeliveryMethod(methodType)
                        }

                        override fun onMethodCleared(methodType: String) {
                            viewModel.clearDeliveryMethod()
                        }

                        override fun onPickupCleared() {
                            viewModel.resetDeliveryPickup()
                        }
                    })
                }
            )
        }
    }

    private fun renderRaiseToFloor(data: CheckoutViewModel.RaiseToFloorData?) {
        // Null data hides the whole section and skips the rest.
        raiseToFloorLayout.visibility = if (data == null) View.GONE else View.VISIBLE
        data ?: return
        val floor = data.raiseToFloor
        val price = data.raiseToFloorService.costWithDiscount
        // Without a chosen floor the price uses the "from" template; with one it reads "+" plus
        // the formatted price.
        raiseToFloorPrice.text = if (floor == null) getString(R.string.common_from, price.formatPrice()) else "+${price.formatPrice()}"
        // The listener is detached while the checkbox is restored from state, so the programmatic
        // change does not call onRaiseToFloorChecked and loop back into the view model.
        raiseToFloorCheckBox.setOnCheckedChangeListener(null)
        raiseToFloorCheckBox.isChecked = data.raiseToFloor != null
        raiseToFloorCheckBox.setOnCheckedChangeListener { _, isChecked -> onRaiseToFloorChecked(isChecked) }

        // For floor 5 with a lift, the text becomes "5", the floor word, a comma, the lift word
        // and the yes word, all lowercased. With no floor, both parts are empty and the button is
        // hidden.
        val floorDescription = if (floor == null) "" else "${floor.floor} ${getString(R.string.delivery_raise_to_floor_floor).lowercase()}"
        val liftDescription =
            floor?.let { ", ${getString(R.string.delivery_raise_to_floor_lift)} ${getString(if (floor.lift) R.string.delivery_raise_to_floor_lift_yes else R.string.delivery_raise_to_floor_lift_no)}" } ?: ""
        val text = "$floorDescription$liftDescription"
        raiseToFloorButton.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
        raiseToFloorButton.text = text.lowercase()
        raiseToFloorButton.setOnClickListener { onRaiseToFloorClick() }

        // The message is optional, and its background resource comes with it.
        raiseToFloorMessage.text = data.message?.message?.toSpanned()
        raiseToFloorMessage.visibility = if (data.message == null) View.GONE else View.VISIBLE
        data.message?.let { raiseToFloorMessage.setBackgroundResource(it.backgroundResource) }
    }

    /**
     * Checking the box does not commit a floor; it asks the view model to show the floor picker.
     * Unchecking clears the choice.
     */
    private fun onRaiseToFloorChecked(isChecked: Boolean) {
        if (isChecked)
            viewModel.showRaiseToFloor()
        else
            viewModel.clearRaiseToFloor()
    }

    private fun onRaiseToFloorClick() {
        viewModel.showRaiseToFloor()
    }

    private fun onLocalityChosen(address: LocalityAddress?) {
        address ?: return
        viewModel.selectCity(address)
    }

    /**
     * Observers are bound to viewLifecycleOwner, so they detach when the view is destroyed and
     * attach again when it is recreated.
     */
    private fun observeViewModel() {
        viewModel.apply {
            screenState.observe(viewLifecycleOwner, ::onStateChanged)
            events.observe(viewLifecycleOwner, ::onEvent)
            loading.observe(viewLifecycleOwner, ::onLoading)
            dialogs.observe(viewLifecycleOwner, ::onError)
            text.observe(viewLifecycleOwner, ::onToast)
            counter.observe(viewLifecycleOwner, ::onMessage)
        }
    }

    private fun onMessage(message: Int) =
        showMessageRes(message)

    /**
     * A null service id becomes 0, which is passed on as the checked service id.
     */
    private fun onStateChanged(state: CheckoutViewModel.CheckoutEvent) {
        chooseLocality.showLocality(state.localityAddress)
        renderDeliveryMethods(state.methodsItems, state.methodType)
        renderServices(state.services, state.serviceId ?: 0)
        renderRaiseToFloor(state.raiseToFloor)
    }

    /**
     * Event types not listed here, and null, fall through the when and do nothing.
     */
    private fun onEvent(event: BaseViewModel.Event?) {
        when (event) {
            is BaseViewModel.Empty -> chooseCityLauncher.launch(ChooseCityActivity.ChooseCityContract.ContractInput())
            is CheckoutViewModel.ShowDeliveryDatesDialog -> showDateDialog(event.orderKey, event.dates)
            is CheckoutViewModel.ShowDeliveryAddressError -> scrollToItem(event.methodType)
            is CheckoutViewModel.ShowDeliveryIntervalNotChosenError -> smoothScrollToItem(event.methodType)
            is CheckoutViewModel.ShowDeliveryPickupsFragment -> findNavController().navigateSafe(PickupsFragment.Directions.createDirections())
            is CheckoutViewModel.ShowDeliveryAddressActivity -> AddressActivity.start(this, event.deliveryAddress)
            is CheckoutViewModel.ShowRaiseToFloorDialog -> findNavController().navigateSafe(RaiseToFloorBottomSheetDialog.toDirections(event.raiseToFloor))
            is CheckoutViewModel.DeliveryConfirmed -> findNavController().navigateUpSafe()
            is CheckoutViewModel.DismissEvent -> chooseLocality.showErrorStroke()
        }
    }

    private fun onLoading(loadingType: BaseViewModel.LoadingType) =
        showLoading(loadingType)

    private fun onError(error: CheckoutViewModel.CheckoutState) =
        showError(error.errorType)

    private fun onToast(message: String) =
        showMessage(message)

    private fun registerResultListeners() {
        // The key names must match those the floor dialog sends. An absent key gives null rather
        // than 0 or false, so the view model can tell an unset value from an actual one.
        setFragmentResultListener("raise_to_floor_dialog") { _, bundle ->
            val floor = if (bundle.containsKey("result_floor")) bundle.getInt("result_floor", 0) else null
            val lift = if (bundle.containsKey("result_lift")) bundle.getBoolean("result_lift") else null
            viewModel.setRaiseToFloor(floor, lift)
        }

        setFragmentResultListener("pickups_fragment") { _, bundle ->
            val pickupId = bundle.getString("result_pickup_id").orEmpty()
            viewModel.setDeliveryPickup(pickupId)
        }
    }

    private fun setupViews() {
        setToolbarTitleRes(R.string.delivery_chooser)

        chooseLocality.setOnClickListener { onLocalityClick() }
        selectButton.setOnClickListener { onSelectClick() }
    }

    private fun onLocalityClick() {
        viewModel.showEmptyEvent()
    }

    private fun onSelectClick() {
        // The button is disabled before confirming, so further taps cannot call confirmDelivery
        // again.
        disableView(selectButton)
        viewModel.confirmDelivery()
    }

    fun renderServices(
        services: List<CheckoutCalculateResult.Order.Delivery.Service>,
        serviceId: Int
    ) {
        // The title is shown only when there is at least one service.
        servicesTitleView.visibility = if (services.isNotEmpty()) View.VISIBLE else View.GONE
        servicesGroup.removeAllViews()
        // All service rows share this holder. ServiceListener writes the tapped id, for example 7,
        // into it before notifying the view model, so every row sees the same selection.
        val checkedId = ObservableInt(serviceId)
        services.forEach { service ->
            servicesGroup.addView(
                ServiceView(fragmentContext).apply {
                    bind(service, checkedId)
                    setListener(ServiceListener(checkedId, viewModel))
                }
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results other than RESULT_OK, and a missing address extra, are ignored.
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                // address returned by AddressActivity
                113 -> {
                    data?.getParcelableExtra<DeliveryAddress>("arg_delivery_address")
                        ?.let { viewModel.setDeliveryAddress(it) }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are wired first, because the observers and result callbacks use the view getters.
        setupViews()
        observeViewModel()
        registerResultListeners()

    }

    /**
     * Clearing the error resets the shared checkout view model.
     */
    override fun onErrorCleared() {
        viewModel.reset()
    }

    /**
     * A private nested class, so it holds only the holder and the view model and keeps no
     * reference to the fragment.
     */
    private class ServiceListener(
        private val checkedId: ObservableInt,
        private val viewModel: CheckoutViewModel
    ) : ServiceView.ServiceSelectedListener {
        override fun onServiceSelected(service: CheckoutCalculateResult.Order.Delivery.Service) {
            checkedId.value = service.id
            viewModel.selectDeliveryService(service)
        }
    }
}
