/*
 * A city-picking screen. Text typed into the search field is trimmed and passed to the view model.
 * The view model's UI state then fills the locality list and toggles an empty-results label.
 * Tapping a locality hands it to the view model. When handleEvent receives
 * ShowLocalityAddressSelected, it hides the keyboard, publishes the locality as a fragment result
 * and closes the screen.
 */
package ua.com.eldera.shop.ui.choose_city

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import app.di.FeatureFlags
import app.ui.ext.hideKeyboard
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentChooseCityBinding
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import viewbinding.viewBinding

class ChooseCityFragment : ChooseCityFragmentBase(R.layout.fragment_choose_city, R.id.app_bar, "choose_city") {

    companion object {

        /**
         * Navigates to the inner choose-city destination with a flag, stored under
         * "ARG_SAVE_AS_USER_CITY", saying whether the pick should be saved as the user's city. The
         * flag defaults to true.
         */
        fun buildDirections(saveAsUserCity: Boolean = true): NavDirections {
            return NavigationDirectionsWrapper(
                R.id.action_chooseCity_to_chooseCityInside,
                bundleOf("ARG_SAVE_AS_USER_CITY" to saveAsUserCity)
            )
        }
    }
    
    private val chooseCityViewModel: ChooseCityViewModel by viewModels()
    private val bindingProperty by viewBinding(FragmentChooseCityBinding::bind)
    override fun isBottomBarShown(): Boolean = false

    /**
     * The cast works only after setupViews has installed a ChooseCityAdapter on the list.
     */
    private val citiesAdapter get() = binding.list.adapter as ChooseCityAdapter
    private val binding get() = bindingProperty

    override val viewModel: ChooseCityViewModel get() = chooseCityViewModel

    private fun observeViewModel() {
        viewModel.liveState.observe(viewLifecycleOwner) {
            it.updateState()
        }
    }

    private fun ChooseCityViewModel.UiState.updateState() {
        citiesAdapter.setItems(localities)
        // The label shows only for the EMPTY error type. Other error types keep it hidden while
        // the list still shows the state's localities.
        binding.tvEmpty.isVisible = errorType == BaseViewModel.ErrorType.EMPTY
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        // Observing after setupViews ensures the adapter exists before any state is rendered.
        observeViewModel()
    }

    private fun setupViews() {
        setTitleRes(R.string.choose_city)
        binding.list.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = ChooseCityAdapter(object : ChooseCityAdapter.OnCityClickListener {
                override fun onCityClick(localityAddress: LocalityAddress) {
                    viewModel.onLocalitySelected(localityAddress)
                }
            })
        }
        binding.inputLayout.apply {
            val hintRes = if (FeatureFlags.cityHintEnabled) R.string.choose_city_input_hint_new else R.string.choose_city_input_hint
            hint = getString(hintRes)
        }
        binding.etSearch.requestFocus()
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs on every keystroke. Trimming makes " Kyiv " and "Kyiv" the same query, and
                // whitespace-only input becomes an empty query.
                viewModel.onSearchTextChanged(s.toString().trim())
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        })
    }

    override fun handleEvent(event: BaseViewModel.Event) {
        when (event) {
            is ChooseCityViewModel.ShowLocalityAddressSelected -> {
                requireView().hideKeyboard()
                // The caller must listen under "CHOOSE_CITY_FRAGMENT" and read the locality from
                // "RESULT_LOCALITY_ADDRESS".
                setFragmentResult("CHOOSE_CITY_FRAGMENT", bundleOf("RESULT_LOCALITY_ADDRESS" to event.localityAddress))
                close()
            }
            else -> super.handleEvent(event)
        }
    }
}
