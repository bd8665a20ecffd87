/*
 * Shows the car-parameter list screen and connects it to CarParamsViewModel. List events, the
 * clear button and the show button all go to the view model, and each UiState it emits is drawn by
 * submitting its items to the list adapter. setupViews runs before observeViewModel, so the
 * adapter that submitItems casts to CarParamsAdapter exists before any state arrives. A
 * ShowSuccess event goes back to the caller as a fragment result.
 */
package ua.com.eldera.shop.ui.section.car_params

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import viewbinding.viewBinding
import app.ui.ext.getRequiredContext
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentCarParamsBinding
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper

class CarParamsFragment : CarParamsFragmentBase(R.layout.fragment_car_params, R.id.car_params, "car_params") {

  override val viewModel: CarParamsViewModel by viewModels()
  private val binding: FragmentCarParamsBinding by viewBinding(FragmentCarParamsBinding::bind)
  val flagEnabled: Boolean = false

  private fun setupViews() {
    setTitle(R.string.car_params_clear)

    binding.bClear.setDebouncedClickListener { onClearClicked() }
    binding.list.run {
      layoutManager = LinearLayoutManager(getRequiredContext())
      isNestedScrollingEnabled = false
      // Adapter events are passed to the view model unchanged, so the fragment keeps no list state
      // of its own.
      adapter = CarParamsAdapter(object : ItemsListAdapter.ItemListener {
        override fun onItemEvent(event: ItemsListAdapter.ListEvent) = viewModel.onAdapterAction(event)
      })
    }
    binding.bShow.setDebouncedClickListener { onShowClicked() }
  }

  private fun observeViewModel() {
    // Observing with viewLifecycleOwner stops updates once the view is destroyed, so binding is
    // not touched after that.
    viewModel.uiLiveData.observe(viewLifecycleOwner, ::submitItems)
  }

  private fun submitItems(state: CarParamsViewModel.UiState) {
    (binding.list.adapter as CarParamsAdapter).submitList(state.items)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    setupViews()
    observeViewModel()
  }

  private fun onClearClicked() {
    viewModel.onClearClick()
  }

  private fun onShowClicked() {
    // Saving goes through the view model, and callers get the result only when it later emits
    // ShowSuccess.
    viewModel.save()
  }

  override fun onUnhandledEvent(event: BaseViewModel.Event) {
    // Only ShowSuccess is handled here; the base handles its own events. A listener must use the
    // request key "CAR_PARAMS_FRAGMENT" and read "RESULT_CAR_PARAMS".
    when (event) {
      is CarParamsViewModel.ShowSuccess -> setFragmentResult("CAR_PARAMS_FRAGMENT", bundleOf("RESULT_CAR_PARAMS" to event.carParams))
    }
  }

  companion object {
    /**
     * Opens the car-parameter dialog with the section id under "ARG_SECTION_ID".
     */
    fun toCarParams(sectionId: Int) : NavDirections = NavigationDirectionsWrapper(
      R.id.action_section_fragment_to_car_params_dialog,
      bundleOf("ARG_SECTION_ID" to sectionId))
  }
}
