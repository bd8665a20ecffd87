/*
 * Runs the screen for adding a delivery address, with a city picked on a separate screen plus
 * postcode, street, house and flat fields. Every edit is pushed into the view model through a text
 * watcher, and the view model's UI state is written back into the same fields. One-off events from
 * the view model fill the street suggestions, show field errors, or close the screen once the
 * address is saved. The city result listener is registered in onCreate, before any view exists.
 * The views are wired in onViewCreated, and the watchers are attached before observation starts.
 */
package ua.com.eldera.shop.ui.personal_info_edit.delivery_address

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import config.BuildFlags
import textwatchers.TextWatcherStub
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentAddDeliveryAddressBinding
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.FilterArrayAdapter
import ua.com.eldera.shop.ui.checkout.delivery.address.DeliveryAddressViewModel
import ua.com.eldera.shop.ui.choose_city.ChooseCityFragment
import ua.com.eldera.shop.ui.util.FieldErrors
import ua.com.eldera.shop.ui.util.ext.contextOf
import app.ui.ext.hideKeyboard
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import app.ui.ext.setErrorRes
import ua.com.eldera.shop.utils.exts.view.setErrorText
import ua.com.eldera.shop.utils.exts.navigateBack
import viewbinding.viewBinding

class AddDeliveryAddressFragment : BaseAddressFragment(R.layout.fragment_add_delivery_address, R.id.screen_add_delivery_address, "") {

    companion object {

    }

    private val binding by viewBinding(FragmentAddDeliveryAddressBinding::bind)

    override val viewModel: AddDeliveryAddressViewModel by viewModels()

    /**
     * Required by the base class; it starts false and this class never reassigns it.
     */
    override var cityChosen: Boolean = false


    private fun observeViewModel() {
        // Each state rewrites every field. Because the watchers from initViews are already
        // attached, each setText here also sends the same value back to the view model through
        // them.
        viewModel.uiStateLiveData.observe(viewLifecycleOwner) { state ->
            binding.vChooseCity.setLocality(state.localityAddress)
            // This overrides the build-flag visibility set in initViews, so the postcode field
            // shows only while the state carries a postcode.
            binding.tilPostCode.isVisible = state.postCode != null
            state.postCode?.let {
                binding.tilPostCode.setHelperText(state.postCodeHelperText)
                binding.etPostCode.setText(it)
                // Rewriting the text resets the caret, so it is moved to the end to let typing
                // continue after the existing text.
                binding.etPostCode.setSelection(binding.etPostCode.length())
                // A new adapter is built on every state, with suggestions from state.postCodes; a
                // null list becomes an empty one.
                val postCodeAdapter = FilterArrayAdapter(
                    contextOf(),
                    android.R.layout.simple_dropdown_item_1line,
                    state.postCodes.orEmpty()
                )
                binding.etPostCode.setAdapter(postCodeAdapter)
            }

            binding.etStreet.setText(state.streetText)
            binding.etStreet.setSelection(binding.etStreet.length())
            binding.etHouse.setText(state.houseText)
            binding.etHouse.setSelection(binding.etHouse.length())
            binding.etFlat.setText(state.flatText)
            binding.etFlat.setSelection(binding.etFlat.length())
        }
    }

    private fun registerChooseCityResultListener() {
        // The key must match the one the city screen returns its result under. The bundle is read
        // with the typed getParcelable on API 33 and above, and with the untyped overload plus a
        // safe cast below that. A missing or wrong-typed value is ignored, so the locality stays
        // unchanged.
        setFragmentResultListener("CHOOSE_CITY_FRAGMENT") { _, bundle ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable("RESULT_LOCALITY_ADDRESS", LocalityAddress::class.java)
            } else {
                bundle.getParcelable<Parcelable>("RESULT_LOCALITY_ADDRESS") as? LocalityAddress
            }?.let(viewModel::onLocalityChanged)
        }
    }

    private fun initViews() {
        setTitle(R.string.cart_info_address_add_address)
        binding.vChooseCity.setDebouncedClickListener { navigate(ChooseCityFragment.newInstance()) }

        // This is only the initial visibility; the first state from observeViewModel replaces it.
        binding.tilPostCode.isVisible = BuildFlags.PL

        binding.etPostCode.addTextChangedListener(TextWatcherStub())
        binding.etPostCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Typing clears the field's shown error and forwards the trimmed text, so " 01-234 "
            // reaches the view model as "01-234".
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.tilPostCode.error = null
                viewModel.onPostalCodeChanged(s?.toString().orEmpty().trim())
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        binding.etStreet.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.tilStreet.error = null
                viewModel.onStreetChanged(s?.toString().orEmpty().trim())
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        binding.etHouse.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.tilHouse.error = null
                // Unlike the other fields, house text is forwarded untrimmed, so " 12 " arrives
                // with its spaces.
                viewModel.onHouseChanged(s?.toString().orEmpty())
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        // On focus the caret jumps to the end of the existing house text; flat does the same
        // below.
        binding.etHouse.setOnFocusChangeListener(::onHouseFocusChanged)

        binding.etFlat.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.tilFlat.error = null
                viewModel.onFlatChanged(s?.toString().orEmpty().trim())
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        binding.etFlat.setOnFocusChangeListener(::onFlatFocusChanged)

        binding.bAdd.setDebouncedClickListener {
            viewModel.onSaveClicked()
        }

        binding.tilFlat.setEndIconOnClickListener(::onFlatIconClick)
    }

    private fun onHouseFocusChanged(view: View?, hasFocus: Boolean) {
        if (hasFocus) binding.etHouse.setSelection(binding.etHouse.length())
    }

    private fun onFlatFocusChanged(view: View?, hasFocus: Boolean) {
        if (hasFocus) binding.etFlat.setSelection(binding.etFlat.length())
    }

    private fun onFlatIconClick(view: View?) {
        // Switches flat input to plain text. Nothing in this class switches it back.
        binding.etFlat.inputType = InputType.TYPE_CLASS_TEXT
    }

    /**
     * Only the "street", "house" and "flat" keys are handled here; postcode errors come through
     * PostCodeErrorEvent. An empty field shows the empty-value message, and a non-empty one shows
     * that field's invalid message.
     */
    private fun showFieldErrors(errors: FieldErrors) {
        if (errors.contains("street")) {
            if (binding.etStreet.length() == 0) {
                binding.tilStreet.setErrorRes(R.string.error_empty)
            } else {
                binding.tilStreet.setErrorRes(R.string.error_invalid_street)
            }
        }
        if (errors.contains("house")) {
            if (binding.etHouse.length() == 0) {
                binding.tilHouse.setErrorRes(R.string.error_empty)
            } else {
                binding.tilHouse.setErrorRes(R.string.error_invalid_house)
            }
        }
        if (errors.contains("flat")) {
            if (binding.etFlat.length() == 0) {
                binding.tilFlat.setErrorRes(R.string.error_empty)
            } else {
                binding.tilFlat.setErrorRes(R.string.error_invalid_flat)
            }
        }
    }

    override fun handleEvent(event: BaseViewModel.Event) {
        when (event) {
            is DeliveryAddressViewModel.LocalitiesLoadedEvent -> {
                // The loaded list becomes the street field's suggestions, and the dropdown is
                // opened at once without waiting for typing.
                val localityAdapter = ArrayAdapter(contextOf(), android.R.layout.simple_dropdown_item_1line, event.localities)
                binding.etStreet.setAdapter(localityAdapter)
                binding.etStreet.showDropDown()
            }
            is BaseViewModel.FieldErrorsEvent -> showFieldErrors(event.errors)
            is DeliveryAddressViewModel.PostCodeErrorEvent -> {
                // With exactly five characters the event's own message is shown; any other length,
                // such as 3, shows the empty-value message instead.
                if (binding.etPostCode.length() == 5) {
                    binding.tilPostCode.setErrorText(event.message)
                } else {
                    binding.tilPostCode.setErrorRes(R.string.error_empty)
                }
            }
            is DeliveryAddressViewModel.AddressSavedEvent -> {
                // The keyboard is hidden before popping back so it does not stay open over the
                // previous screen.
                binding.bAdd.hideKeyboard()
                findNavController().navigateBack()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering in onCreate keeps the listener alive across view recreation, so a city
        // chosen on the other screen is delivered when this fragment returns.
        registerChooseCityResultListener()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The watchers must exist before observation begins, so the first rendered state already
        // flows through them.
        initViews()
        observeViewModel()
    }
}
