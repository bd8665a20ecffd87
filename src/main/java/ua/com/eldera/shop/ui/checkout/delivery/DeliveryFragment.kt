/*
 * Shows the delivery step of checkout and keeps it in step with the CheckoutViewModel that is
 * shared across the checkout graph. Each delivery state it receives rebuilds the locality view,
 * the delivery-method radio buttons, the service views and the additional fields from scratch.
 * User actions and callbacks from those views go to the view model as calls. One-shot events from
 * the view model come back to drive navigation, scrolling, highlighting and the chained
 * date-then-interval dialogs. Results from the city chooser, pickups, delivery-address and
 * raise-to-floor screens arrive through fragment result listeners keyed by string request keys and
 * are passed on to the view model.
 */
package ua.com.eldera.shop.ui.checkout.delivery

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.radiobutton.MaterialRadioButton
import kotlinx.coroutines.launch
import app.ui.ext.getRequiredContext
import app.ui.ext.hideKeyboard
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.setupRadioButton
import viewbinding.viewBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.databinding.FragmentDeliveryBinding
import ua.com.eldera.shop.model.ObservableInt
import ua.com.eldera.shop.model.dto.AdditionalField
import ua.com.eldera.shop.model.dto.DeliveryAddress
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.checkout.AdditionalFieldItem
import ua.com.eldera.shop.ui.checkout.CheckoutFragmentDirections
import ua.com.eldera.shop.ui.checkout.CheckoutViewModel
import ua.com.eldera.shop.ui.checkout.delivery.address.DeliveryAddressFragment
import ua.com.eldera.shop.ui.checkout.delivery.pickups.PickupsFragment
import ua.com.eldera.shop.ui.choose_city.ChooseCityFragment
import ua.com.eldera.shop.ui.dialogs.checkout.RaiseToFloorBottomSheetDialog
import ua.com.eldera.shop.ui.view.AdditionalFieldsView
import ua.com.eldera.shop.ui.view.DeliveryServiceView
import ua.com.eldera.shop.util.ext.dpToPx
import ua.com.eldera.shop.util.ext.getColor
import ua.com.eldera.shop.util.ext.navigateIfAvailable
import ua.com.eldera.shop.util.ext.navigateUpIfPossible

/**
 * Passes its layout and the "checkout" argument to DeliveryFragmentBase.
 */
class DeliveryFragment :
    DeliveryFragmentBase(R.layout.fragment_delivery, "checkout") {

    companion object {
        /**
         * Declared as a getter, so a new NavDirections is built on each read rather than stored
         * once.
         */
        val directions: NavDirections get() = CheckoutFragmentDirections.delivery()
    }

    /**
     * Scoped to the graphCheckout graph, so this ViewModel instance is shared with the other
     * checkout destinations.
     */
    private val viewModel: CheckoutViewModel by hiltNavGraphViewModels(R.id.graphCheckout)
    private val binding: FragmentDeliveryBinding by viewBinding(FragmentDeliveryBinding::bind)

    /**
     * Views and click handlers are wired first, then observers, then result listeners. Registering
     * a listener again for the same request key replaces the old one, so doing this on every view
     * creation does not stack listeners.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initData()
        registerResultListeners()
    }

    /**
     * Retries by calling onActivated on the shared view model again.
     */
    override fun onRetry() {
        viewModel.onActivated()
    }

    /**
     * The back callback is tied to this fragment's lifecycle, so it is removed with the fragment.
     * The toolbar arrow and system back both end in the same clear-then-navigate-up path.
     */
    private fun initViews() {
        setTitle(R.string.label_checkout_delivery_title)

        with(binding) {
            vChooseCity.setOnDebouncedClickListener(onClick = ::onLocalityClick)
            bSelect.setOnDebouncedClickListener(onClick = ::onSelectClick)
        }

        toolbar?.setNavigationOnClickListener(::onNavigationClick)
        requireActivity().onBackPressedDispatcher.addCallback(this) { onBackPressed() }
    }

    /**
     * Three streams feed the screen. Delivery state drives content, and the state flow, turned
     * into LiveData, drives loading and error. Events are collected only while the view is at
     * least STARTED; collection is cancelled below that state and restarted when the view returns
     * to it.
     */
    private fun initData() {
        viewModel.deliveryStateLiveData.observe(viewLifecycleOwner) { state -> renderState(state) }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.eventFlow
                .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
                .collect { event -> handleEvent(event) }
        }
        viewModel.state.asLiveData().observe(viewLifecycleOwner) { state ->
            updateState(state.loadingType, state.errorType)
        }
    }

    /**
     * Order matters a little: methods and services are rebuilt before the additional fields, and
     * each step clears its container first.
     */
    private fun renderState(state: CheckoutViewModel.DeliveryState) = with(binding) {
        vChooseCity.showAddress(state.localityAddress)
        renderDeliveryMethods(state.methods, state.methodId)
        renderServices(state.servicesItems, state.serviceId)
        setupAdditionalFields(state.additionalFieldItems)
    }

    /**
     * These request keys must match the keys the sending screens use when they call
     * setFragmentResult.
     */
    private fun registerResultListeners() {
        setFragmentResultListener("RAISE_TO_FLOOR_DIALOG", ::onRaiseToFloorResult)
        setFragmentResultListener("pickups_fragment", ::onPickupResult)
        setFragmentResultListener("CHECKOUT_DELIVERY_ADDRESS_FRAGMENT", ::onDeliveryAddressResult)
        setFragmentResultListener("CHOOSE_CITY_FRAGMENT", ::onChooseCityResult)
    }

    private fun onLocalityClick(view: View) = viewModel.openCityPopup()

    /**
     * Hides the keyboard before asking the view model to validate the current delivery choice.
     */
    private fun onSelectClick(view: View) {
        binding.bSelect.hideKeyboard()
        viewModel.validateDelivery()
    }

    /**
     * Same as onBackPressed: any raise-to-floor option marked unavailable is cleared before
     * leaving.
     */
    private fun onNavigationClick(view: View) {
        viewModel.clearUnavailableRaiseToFloor()
        canNavigateUp()
    }

    private fun onBackPressed() {
        viewModel.clearUnavailableRaiseToFloor()
        canNavigateUp()
    }

    /**
     * On API 33 and newer the typed getParcelable is used; older versions use the deprecated
     * untyped call with a safe cast. A missing key or a value of another type gives null, and
     * nothing is chosen.
     */
    private fun onChooseCityResult(requestKey: String, bundle: Bundle) {
        val address: LocalityAddress? = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                bundle.getParcelable(
                    "RESULT_LOCALITY_ADDRESS",
                    LocalityAddress::class.java
                )
            }
            else -> {
                @Suppress("DEPRECATION")
                bundle.getParcelable("RESULT_LOCALITY_ADDRESS") as? LocalityAddress
            }
        }
        if (address != null) viewModel.chooseCity(address)
    }

    private fun onRaiseToFloorResult(requestKey: String, bundle: Bundle) {
        // containsKey separates a missing value from the defaults 0 and false. For example, a
        // bundle holding only RESULT_FLOOR=5 calls setRaiseToFloor(5, null).
        val floor = if (bundle.containsKey("RESULT_FLOOR")) bundle.getInt("RESULT_FLOOR") else null
        val lift = if (bundle.containsKey("RESULT_LIFT")) bundle.getBoolean("RESULT_LIFT") else null
        viewModel.setRaiseToFloor(floor, lift)
    }

    /**
     * A missing pickup id is sent to selectPickup as an empty string rather than null.
     */
    private fun onPickupResult(requestKey: String, bundle: Bundle) =
        viewModel.selectPickup(bundle.getString("result_pickup_id").orEmpty())

    private fun onDeliveryAddressResult(requestKey: String, bundle: Bundle) {
        // A missing key, or a value that is not a DeliveryAddress, is ignored without calling the
        // view model.
        val address = bundle["RESULT_DELIVERY_ADDRESS"] as? DeliveryAddress
        if (address != null) viewModel.saveDeliveryAddress(address)
    }

    /**
     * Event types not listed here match no branch and are dropped.
     */
    private fun handleEvent(event: BaseViewModel.Event) {
        when (event) {
            is BaseViewModel.ShowMessage -> {
                when {
                    // A positive resource id wins over text. If resId is not positive and text is
                    // null, nothing is shown.
                    event.resId > 0 -> showMessage(event.resId)
                    event.text != null -> showSnackbar(event.text)
                }
            }
            is BaseViewModel.ShowChooseCity -> findNavController().navigate(
                ChooseCityFragment.buildDirections(event.saveAsUserCity)
            )
            is CheckoutViewModel.ShowDeliveryDatesDialog -> showDeliveryDateDialog(event.orderKey, event.dates)
            is CheckoutViewModel.ShowDeliveryAddressError -> scrollToService(event.serviceId)
            is CheckoutViewModel.ShowDeliveryIntervalNotChosenError -> smoothScrollToService(event.serviceId)
            is CheckoutViewModel.ShowDeliveryPickupsFragment -> {
                findNavController().navigateIfAvailable(PickupsFragment.getDirections())
            }
            is CheckoutViewModel.ShowDeliveryAddressFragment -> {
                findNavController().navigateIfAvailable(
                    DeliveryAddressFragment.createDirections(
                        event.deliveryAddress,
                        event.showPostcode
                    )
                )
            }
            is CheckoutViewModel.ShowRaiseToFloorDialog -> {
                val directions = RaiseToFloorBottomSheetDialog.toNavDirections(event.raiseToFloor)
                findNavController().navigateIfAvailable(directions)
            }
            is CheckoutViewModel.CloseDelivery -> findNavController().navigateUpIfPossible()
            is CheckoutViewModel.HighlightChooseCity -> binding.vChooseCity.setUnchosenState()
            is CheckoutViewModel.ShowDeliveryRequiredAdditionalFields -> highlightAdditionalFields()
            is CheckoutViewModel.ShowImpossibleOrdersDialog -> {
                // The result for the checkout screen is set before navigating up, so that screen
                // can read the action once it becomes active again.
                setFragmentResult(
                    "DELIVERY_FRAGMENT",
                    bundleOf("ACTION_ON_CHECKOUT" to "RESULT_SHOW_IMPOSSIBLE_ORDERS_DIALOG")
                )
                findNavController().navigateUpIfPossible()
            }
        }
    }

    /**
     * Colours the fields title with the error colour. The next click, value change or render
     * resets it to the complementary colour.
     */
    private fun highlightAdditionalFields() = with(binding) {
        tvAdditionalFieldsTitle.setTextColor(getColor(getRequiredContext(), R.color.error))
        additionalFields.refresh()
    }

    /**
     * Service views are tagged with their service id. If no view carries the tag, nothing scrolls,
     * but the message is still shown.
     */
    private fun scrollToService(serviceId: Int?) {
        binding.paymentGroup.findViewWithTag<DeliveryServiceView>(serviceId)?.let {
            it.showPriceError()
            binding.scrollView.scrollTo(0, it.top)
        }
        showMessage(R.string.delivery_interval_required)
    }

    /**
     * Unlike scrollToService, this resets the view's interval, scrolls smoothly and shows no
     * message.
     */
    private fun smoothScrollToService(serviceId: Int?) {
        binding.paymentGroup.findViewWithTag<DeliveryServiceView>(serviceId)?.let {
            it.resetInterval()
            binding.scrollView.smoothScrollTo(0, it.top)
        }
    }

    /**
     * First step of a two-dialog choice: the user picks a date, then one of that date's intervals.
     * orderKey is carried through both steps to setDeliveryTime.
     */
    private fun showDeliveryDateDialog(
        orderKey: String,
        dates: List<CheckoutCalculateResult.Order.Delivery.Service.DeliveryTime>
    ) {
        val items = dates.map { it.title }.toTypedArray()
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.delivery_choose_date)
            .setItems(items) { _, which -> onDeliveryDateSelected(orderKey, dates, which) }
            .show()
    }

    private fun onDeliveryDateSelected(
        orderKey: String,
        dates: List<CheckoutCalculateResult.Order.Delivery.Service.DeliveryTime>,
        which: Int
    ) {
        // which indexes dates directly, because the dialog items were built from dates in the same
        // order.
        showIntervalDialog(orderKey, dates[which].intervals)
    }

    private fun showIntervalDialog(
        orderKey: String,
        intervals: List<CheckoutCalculateResult.Order.Delivery.Service.DeliveryTime.Interval>
    ) {
        val items = intervals.map { it.title }.toTypedArray()
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.delivery_choose_interval)
            .setItems(items) { _, which -> onIntervalSelected(orderKey, intervals, which) }
            .show()
    }

    private fun onIntervalSelected(
        orderKey: String, intervals:
        List<CheckoutCalculateResult.Order.Delivery.Service.DeliveryTime.Interval>, which: Int
    ) {
        // Only the chosen interval's deliveryWindowKey is sent; the date is implied by the
        // interval list it came from.
        viewModel.setDeliveryTime(orderKey, intervals[which].deliveryWindowKey)
    }

    /**
     * Rebuilds every radio button on each render. Inside the setup block, the checked state is set
     * before the button's listener is attached, so the preselected button does not call
     * onMethodChecked on render. For example, with methodId 3 and methods 1 and 3, only the second
     * button is checked; with a null methodId, none is.
     */
    private fun renderDeliveryMethods(
        methods: List<CheckoutCalculateResult.Order.Delivery.Method>,
        methodId: Int?
    ) = with(binding.deliveryGroup) {
        removeAllViews()

        setOnCheckedChangeListener(null)
        methods.forEach { method ->
            val radioButton = MaterialRadioButton(getRequiredContext()).setupRadioButton(method.id, method.title) {
                val padding = 16.dpToPx()
                setPadding(padding, 0, padding, 0)
                isChecked = methodId != null && method.id == methodId
                setOnCheckedChangeListener { button, isChecked ->
                    onMethodChecked(method, button, isChecked)
                }
            }
            addView(radioButton)
        }
    }

    private fun onMethodChecked(
        method: CheckoutCalculateResult.Order.Delivery.Method,
        button: CompoundButton,
        isChecked: Boolean
    ) {
        // When a button is checked, the previously checked one fires with false, and that call is
        // ignored. Services and fields are cleared at once so those of the old method do not stay
        // visible while the view model recalculates.
        if (isChecked) {
            binding.tvServicesTitle.isVisible = false
            binding.paymentGroup.removeAllViews()
            binding.tvAdditionalFieldsTitle.isVisible = false
            binding.additionalFields.showFieldItems(emptyList(), false)
            viewModel.selectDeliveryMethod(method.id)
        }
    }

    private fun renderServices(
        servicesItems: List<CheckoutViewModel.DeliveryState.DeliveryServiceItem>, serviceId: Int?
    ) {
        binding.tvServicesTitle.isVisible = servicesItems.isNotEmpty()

        binding.paymentGroup.removeAllViews()

        // Every service view built in this loop is bound to this one ObservableInt. It starts at 0
        // when no service is selected.
        val selectedId = ObservableInt(serviceId ?: 0)
        servicesItems.forEach { itemWithOrder ->
            val serviceView = DeliveryServiceView(getRequiredContext()).also { view ->
                view.bind(itemWithOrder, selectedId)
                view.listener = object : DeliveryServiceView.ServiceItemListener {

                    // Hides and empties the additional fields before the view model handles the
                    // new service, which delivers fresh fields through the next state.
                    override fun onServiceSelected(serviceId: Int) {
                        binding.tvAdditionalFieldsTitle.isVisible = false
                        binding.additionalFields.showFieldItems(emptyList(), false)
                        viewModel.selectDeliveryService(serviceId)
                    }

                    override fun onAddressClick() = viewModel.showDeliveryChoice()
                    override fun onIntervalClick() = viewModel.openIntervalChoice()
                    override fun onFloorDeselected() = viewModel.clearRaiseToFloor()
                    override fun onFloorSelected() = viewModel.openRaiseToFloorDialog()
                }
            }

            binding.paymentGroup.addView(serviceView)
        }
    }

    /**
     * The listener is replaced on each render. The title shows only when there are fields, and its
     * colour is reset to complementary, clearing an earlier error highlight.
     */
    private fun setupAdditionalFields(list: List<AdditionalFieldItem>) = with(binding) {
        additionalFields.listener = object : AdditionalFieldsView.Listener {
            override fun onItemClicked(additionalFieldItem: AdditionalFieldItem) {
                tvAdditionalFieldsTitle.setTextColor(getColor(getRequiredContext(), R.color.complementary))
            }

            override fun onValueChanged(additionalField: AdditionalField?, value: String) {
                tvAdditionalFieldsTitle.setTextColor(getColor(getRequiredContext(), R.color.complementary))
                // A null field is not passed on; only the title colour resets.
                additionalField?.let { viewModel.applyAdditionalFieldValue(it, value) }
            }
        }
        tvAdditionalFieldsTitle.isVisible = list.isNotEmpty()
        tvAdditionalFieldsTitle.setTextColor(getColor(getRequiredContext(), R.color.complementary))
        additionalFields.showFieldItems(list, false)
    }
}
