/*
 * Lets the user add or edit a delivery address by picking a city, entering a postcode, street,
 * house and flat, marking the address as main, and saving it. Each text field and the checkbox
 * push their values into DeliveryAddressViewModel as they change. The view model's uiState is
 * rendered back into the same fields, the title and the delete menu item. One-off events from the
 * view model show validation errors, street suggestions or a postcode error, or close the screen
 * after a save. The chosen city comes back as a fragment result from ChooseCityFragment and is
 * passed on to the view model.
 */
package ua.com.eldera.shop.ui.profile.delivery_addresses.delivery_address

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.ui.ext.getRequiredContext
import app.ui.ext.hideKeyboard
import app.ui.ext.setErrorAndAnnounce
import app.ui.ext.setErrorRes
import app.ui.ext.setOnDebouncedClickListener
import app.ui.listeners.ExpiryDateWatcher
import app.ui.views.ValidationErrors
import viewbinding.viewBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentDeliveryAddressBinding
import ua.com.eldera.shop.model.dto.DeliveryAddress
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.FilterableArrayAdapter
import ua.com.eldera.shop.ui.checkout.delivery.address.DeliveryAddressViewModel as CheckoutDeliveryAddressViewModel
import ua.com.eldera.shop.ui.choose_city.ChooseCityFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.navigateUpIfPossible

class DeliveryAddressFragment :
    HiltDeliveryAddressFragment(
        R.layout.fragment_delivery_address,
        R.id.delivery_address_root,
        "delivery_address"
    ) {

    /**
     * Scoped to this fragment, so the state survives configuration changes but not leaving the
     * screen.
     */
    override val viewModel: DeliveryAddressViewModel by viewModels()
    private val binding by viewBinding(FragmentDeliveryAddressBinding::bind)
    val blockingBackground: Boolean = false

    /**
     * Returns null when there is no toolbar or its menu has no delete item, so callers must handle
     * a missing item.
     */
    private fun findMenuItem(): MenuItem? {
        return toolbar?.menu?.findItem(R.id.action_delete)
    }

    private fun observeState() {
        // Tied to the view lifecycle, so no render can reach a binding from a destroyed view.
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            renderState(state)
        }
    }

    private fun registerLocalityResultListener() {
        // The key must match the one ChooseCityFragment uses for its result; a bundle with a
        // missing or wrongly typed address is ignored.
        setFragmentResultListener("CHOOSE_CITY_FRAGMENT") { _, bundle ->
            val address = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 the typed overload is used; older versions fall back to the
                // deprecated untyped call and a safe cast.
                bundle.getParcelable("RESULT_LOCALITY_ADDRESS", LocalityAddress::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelable<Parcelable>("RESULT_LOCALITY_ADDRESS") as? LocalityAddress
            }
            if (address != null) {
                viewModel.onLocalityChanged(address)
            }
        }
    }

    private fun showErrors(errors: ValidationErrors) {
        // An empty field gets the generic "enter field" message, while a non-empty one gets the
        // field-specific message. For example, a street error with the text "abc" shows
        // error_invalid_street.
        if (errors.hasError("street")) {
            if (binding.etStreet.length() == 0) {
                binding.tilStreet.setErrorRes(R.string.enter_field)
            } else {
                binding.tilStreet.setErrorRes(R.string.error_invalid_street)
            }
        }
        if (errors.hasError("house")) {
            if (binding.etHouse.length() == 0) {
                binding.tilHouse.setErrorRes(R.string.enter_field)
            } else {
                binding.tilHouse.setErrorRes(R.string.error_invalid_house)
            }
        }
        // The flat field has no empty-field case, so it always shows the invalid-flat message.
        if (errors.hasError("flat")) {
            binding.tilFlat.setErrorRes(R.string.error_invalid_flat)
        }
    }

    private fun setupListeners() {
        with(binding) {
            vChooseCity.setOnDebouncedClickListener {
                navigate(ChooseCityFragment.buildDirections())
            }
            // The postcode field gets two watchers. The second one clears the postcode error and
            // reports the trimmed text.
            etPostCode.addTextChangedListener(ExpiryDateWatcher())
            etPostCode.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    binding.tilPostCode.error = null
                    viewModel.onPostalCodeChanged(s?.toString().orEmpty().trim())
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
            etStreet.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    binding.tilStreet.error = null
                    viewModel.onStreetChanged(s?.toString().orEmpty().trim())
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
            etHouse.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    binding.tilHouse.error = null
                    // House text is passed untrimmed, unlike the postcode, street and flat values.
                    viewModel.setHouse(s?.toString().orEmpty())
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
            // Moves the cursor to the end on focus, so typing appends to what is already there.
            etHouse.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    etHouse.setSelection(etHouse.length())
                }
            }
            etFlat.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    binding.tilFlat.error = null
                    viewModel.setFlat(s?.toString().orEmpty().trim())
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
            etFlat.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    etFlat.setSelection(etFlat.length())
                }
            }
            // Forwards every toggle, including the ones caused by renderState setting isChecked.
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                viewModel.setMain(isChecked)
            }
            bSave.setOnDebouncedClickListener { viewModel.onSaveClicked() }
            // Switches the flat field to a plain text keyboard
            tilFlat.setEndIconOnClickListener {
                etFlat.inputType = InputType.TYPE_CLASS_TEXT
            }
        }
    }

    private fun renderState(state: DeliveryAddressViewModel.UiState) {
        // showDelete decides both the edit or add title and whether the delete action is visible.
        setTitle(if (state.showDelete) R.string.edit_delivery_address else R.string.add_delivery_address)
        findMenuItem()?.apply {
            isVisible = state.showDelete
        }
        with(binding) {
            vChooseCity.showTitle(state.city)
            tilPostCode.isVisible = state.showPostcode
            // The postcode helper text, value and suggestions are only updated while the field is
            // shown. A null postCodes list gives an empty suggestion adapter, which is rebuilt on
            // every render.
            if (state.showPostcode) {
                tilPostCode.helperText = state.postCodeHelperText
                etPostCode.setText(state.postcode)
                etPostCode.setSelection(etPostCode.length())
                etPostCode.setAdapter(
                    FilterableArrayAdapter(
                        getRequiredContext(),
                        android.R.layout.simple_dropdown_item_1line,
                        state.postCodes.orEmpty()
                    )
                )
            }
            // setText fires the watchers from setupListeners. Each render therefore also clears
            // that field's error and sends its text back to the view model. Setting the selection
            // keeps the cursor at the end after the text is replaced.
            etStreet.setText(state.street)
            etStreet.setSelection(etStreet.length())
            etHouse.setText(state.house)
            etHouse.setSelection(etHouse.length())
            etFlat.setText(state.flat)
            etFlat.setSelection(etFlat.length())
            checkBox.isChecked = state.isMain
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate rather than onViewCreated, so it is set up once per fragment
        // instance and is already in place when ChooseCityFragment returns.
        registerLocalityResultListener()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both steps need the binding, so they run only once the view exists.
        setupListeners()
        observeState()
    }

    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        // Event types not listed here are ignored.
        when (event) {
            is BaseViewModel.ShowErrors -> showErrors(event.errors)
            is CheckoutDeliveryAddressViewModel.ShowSaved -> {
                // The keyboard is hidden through the save button's view before navigating up, if a
                // previous destination exists.
                binding.bSave.hideKeyboard()
                findNavController().navigateUpIfPossible()
            }
            is CheckoutDeliveryAddressViewModel.ShowStreetHints -> {
                binding.etStreet.apply {
                    // A fresh adapter is built for each hint event, and the dropdown opens at once
                    // without waiting for more typing.
                    setAdapter(
                        ArrayAdapter(
                            getRequiredContext(),
                            android.R.layout.simple_dropdown_item_1line,
                            event.streets
                        )
                    )
                    showDropDown()
                }
            }
            is CheckoutDeliveryAddressViewModel.ShowPostCodeError -> {
                // The event's own error is announced only when exactly five characters are
                // entered. Any other length, such as 3, shows the generic "enter field" message.
                if (binding.etPostCode.length() == 5) {
                    binding.tilPostCode.setErrorAndAnnounce(event.error)
                } else {
                    binding.tilPostCode.setErrorRes(R.string.enter_field)
                }
            }
        }
    }

    companion object {
        /**
         * Builds navigation to this screen with the address to edit and whether the postcode field
         * should be shown, bundled under the ARG_DELIVERY_ADDRESS and ARG_SHOW_POSTCODE keys.
         */
        fun create(
            deliveryAddress: DeliveryAddress,
            showPostCode: Boolean
        ): NavigationDirectionsWrapper {
            return NavigationDirectionsWrapper(
                actionId = R.id.deliveryAddressFragment,
                arguments = bundleOf(
                    "ARG_DELIVERY_ADDRESS" to deliveryAddress,
                    "ARG_SHOW_POSTCODE" to showPostCode
                )
            )
        }
    }
}
