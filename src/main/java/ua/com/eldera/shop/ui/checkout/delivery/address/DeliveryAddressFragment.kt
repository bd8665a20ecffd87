/*
 * Shows a delivery address form (postcode, street, house, flat) above a list of saved addresses,
 * and hands the confirmed address back to the previous screen. Each edit clears that field's error
 * and sends its text to the view model. The view model answers in two ways: UI state, which the
 * observer writes back into the fields and list, and one-off events for street hints, field errors
 * and the saved result. On ShowSaved the address is published as a fragment result and the screen
 * navigates up. Callers open the screen with createDirections, which packs the address and the
 * postcode flag as navigation arguments.
 */
package ua.com.eldera.shop.ui.checkout.delivery.address

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.ext.getRequiredContext
import app.ui.ext.hideKeyboard
import ua.com.eldera.shop.utils.exts.view.setErrorMessage
import app.ui.ext.setErrorRes
import app.ui.ext.setOnDebouncedClickListener
import app.ui.listeners.ExpiryDateWatcher
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentCheckoutDeliveryAddressBinding
import ua.com.eldera.shop.model.dto.DeliveryAddress
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.FilterableArrayAdapter
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.navigateUpIfPossible
import viewbinding.viewBinding
import app.ui.views.FilteredSpaceDecoration
import app.ui.views.ValidationErrors

class DeliveryAddressFragment :
    DeliveryAddressFragmentBase(
        R.layout.fragment_checkout_delivery_address,
        R.id.screen_delivery_address,
        "checkout_delivery_address",
    ) {
    private val binding by viewBinding(FragmentCheckoutDeliveryAddressBinding::bind)
    override val viewModel: DeliveryAddressViewModel by viewModels()
    /**
     * The cast only works once setupViews has installed a DeliveryAddressAdapter, so any access
     * before that throws.
     */
    private val addressesAdapter get() = binding.itemsRecyclerView.adapter as DeliveryAddressAdapter
    private val postCodeVisible: Boolean = false

    /**
     * setupViews must run before observeViewModel: the observer can fire as soon as it is
     * registered and uses addressesAdapter, which needs the adapter already in place.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
    }

    /**
     * The when has no else branch, so any event type not listed here is silently ignored.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is DeliveryAddressViewModel.ShowStreetHints -> {
                // A new adapter is built for each hint event, replacing the previous suggestions,
                // and showDropDown opens the list without waiting for more typing.
                val streetsAdapter =
                    ArrayAdapter(
                        getRequiredContext(),
                        android.R.layout.simple_dropdown_item_1line,
                        event.streets,
                    )
                binding.etStreet.setAdapter(streetsAdapter)
                binding.etStreet.showDropDown()
            }
            is BaseViewModel.ShowErrors -> showFieldErrors(event.errors)
            is DeliveryAddressViewModel.ShowPostCodeError -> {
                // An empty postcode gets the generic "enter field" text; otherwise the message
                // carried by the event is shown.
                if (binding.etPostCode.length() == 0) binding.tilPostCode.setErrorRes(R.string.enter_field) else {
                    binding.tilPostCode.setErrorMessage(event.error)
                }
            }
            is DeliveryAddressViewModel.ShowSaved -> {
                binding.bChoose.hideKeyboard()
                // The request key and the "RESULT_DELIVERY_ADDRESS" bundle key must match what the
                // previous screen listens for, or the address is lost.
                setFragmentResult(
                    "CHECKOUT_DELIVERY_ADDRESS_FRAGMENT",
                    bundleOf("RESULT_DELIVERY_ADDRESS" to event.deliveryAddress),
                )
                findNavController().navigateUpIfPossible()
            }
        }
    }

    private fun observeViewModel() {
        viewModel.uiStateLiveData.observe(viewLifecycleOwner) { state ->
            binding.tilPostCode.isVisible = state.showPostcode
            // Postcode text, helper text and suggestions are refreshed only while the field is
            // shown; when hidden, the field keeps its last contents.
            if (state.showPostcode) {
                binding.tilPostCode.helperText = state.postcodeHelperText
                // setText fires the postcode watchers, so the value is sent back to the view model
                // and any shown error is cleared.
                binding.etPostCode.setText(state.postcode)
                // Moves the cursor to the end, since setText would otherwise leave it at the
                // start; the same pattern is repeated for each field below.
                binding.etPostCode.setSelection(binding.etPostCode.length())
                val postcodesAdapter =
                    FilterableArrayAdapter(
                        getRequiredContext(),
                        android.R.layout.simple_dropdown_item_1line,
                        state.postCodes.orEmpty(),
                    )
                // A null postcode list becomes an empty adapter, so no suggestions appear.
                binding.etPostCode.setAdapter(postcodesAdapter)
            }
            binding.etStreet.setText(state.street)
            binding.etStreet.setSelection(binding.etStreet.length())
            binding.etHouse.setText(state.house)
            binding.etHouse.setSelection(binding.etHouse.length())
            binding.etFlat.setText(state.flat)
            binding.etFlat.setSelection(binding.etFlat.length())
            // The saved-addresses heading is hidden when there are no items to show.
            binding.tvUserAddresses.isVisible = state.deliveryAddressItems.isNotEmpty()
            addressesAdapter.submitList(state.deliveryAddressItems)
        }
    }

    private fun setupViews() {
        setTitle(R.string.title_delivery_address)
        binding.etPostCode.addTextChangedListener(ExpiryDateWatcher())
        binding.etPostCode.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                    // Do nothing
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                    // Trimming means "  01001 " reaches the view model as "01001"; the error is
                    // cleared on every keystroke, before any new validation.
                    binding.tilPostCode.error = null
                    viewModel.onPostalCodeChanged((s?.toString().orEmpty()).trim())
                }

                override fun afterTextChanged(s: Editable?) {
                    // Do nothing
                }
            },
        )
        binding.etStreet.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                    // Do nothing
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                    binding.tilStreet.error = null
                    viewModel.onStreetChanged((s?.toString().orEmpty()).trim())
                }

                override fun afterTextChanged(s: Editable?) {
                    // Do nothing
                }
            },
        )
        binding.etHouse.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                    // Do nothing
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                    binding.tilHouse.error = null
                    // Unlike the other fields, house text is passed untrimmed, so leading or
                    // trailing spaces reach the view model.
                    viewModel.onHouseChanged(s?.toString().orEmpty())
                }

                override fun afterTextChanged(s: Editable?) {
                    // Do nothing
                }
            },
        )
        // When the field gains focus, the cursor jumps to the end of its existing text.
        binding.etHouse.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) binding.etHouse.setSelection(binding.etHouse.length())
        }
        binding.etFlat.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                    // Do nothing
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                    binding.tilFlat.error = null
                    viewModel.onFlatChanged((s?.toString().orEmpty()).trim())
                }

                override fun afterTextChanged(s: Editable?) {
                    // Do nothing
                }
            },
        )
        binding.etFlat.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) binding.etFlat.setSelection(binding.etFlat.length())
        }
        // The button only asks the view model to validate; field errors and the saved address come
        // back through onUnhandledEvent.
        binding.bChoose.setOnDebouncedClickListener { viewModel.validateAndSubmit() }
        binding.tilFlat.setEndIconOnClickListener {
            // Tapping the end icon switches the flat field's input type to plain text.
            binding.etFlat.inputType = InputType.TYPE_CLASS_TEXT
        }
        binding.itemsRecyclerView.apply {
            setNestedScrollingEnabled(false)
            adapter =
                DeliveryAddressAdapter(
                    object : ItemsListAdapter.ItemListener {
                        override fun onItemEvent(action: ItemsListAdapter.ListEvent) {
                            // Item events from the saved-address list are forwarded unchanged, so
                            // selection or other actions are decided in the view model.
                            viewModel.onAdapterAction(action)
                        }
                    },
                )
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(
                FilteredSpaceDecoration(context, resources.getDimension(R.dimen.space_24)),
            )
        }
    }

    /**
     * Reads only the keys "street", "house" and "flat"; postcode errors arrive separately as
     * ShowPostCodeError. An empty field gets "enter field", and a filled one gets a field-specific
     * correction text. For example, "house" with text "12a" shows R.string.correct.
     */
    private fun showFieldErrors(errors: ValidationErrors) {
        if (errors.contains("street")) {
            if (binding.etStreet.length() == 0) {
                binding.tilStreet.setErrorRes(R.string.enter_field)
            } else {
                binding.tilStreet.setErrorRes(R.string.enter_correct_value)
            }
        }
        if (errors.contains("house")) {
            if (binding.etHouse.length() == 0) {
                binding.tilHouse.setErrorRes(R.string.enter_field)
            } else {
                binding.tilHouse.setErrorRes(R.string.correct)
            }
        }
        if (errors.contains("flat")) {
            if (binding.etFlat.length() == 0) {
                binding.tilFlat.setErrorRes(R.string.enter_field)
            } else {
                binding.tilFlat.setErrorRes(R.string.correct_apartment_number)
            }
        }
    }

    /**
     * The argument keys "ARG_DELIVERY_ADDRESS" and "ARG_SHOW_POSTCODE" must match the names the
     * destination reads its arguments by.
     */
    companion object DirectionsFactory {
        fun createDirections(
            deliveryAddress: DeliveryAddress,
            showPostcode: Boolean,
        ) = NavigationDirectionsWrapper(
            R.id.open_checkout_delivery_address,
            bundleOf("ARG_DELIVERY_ADDRESS" to deliveryAddress, "ARG_SHOW_POSTCODE" to showPostcode),
        )
    }
}
