/*
 * Builds the information screen, which shows a menu list, a service-centres button, a version row
 * and a rate-app button, all driven by the view model's state. onViewCreated first sets up the
 * views, then observes `liveState`, then listens for the rating dialog's result. Each new state
 * sets the title, fills the list and shows the extra controls only when the list has items. List
 * clicks go to `onAdapterAction`, and a rating result goes to `onRatingSelected`. Navigation
 * happens here, through the base class's `navigate`.
 */
package ua.com.eldera.shop.ui.information

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import app.di.FeatureFlags
import app.di.NavigationActions
import app.ui.views.FilteredSpaceDecoration
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentInformationBinding
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.servicecenters.centres.ServiceCentresFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import viewbinding.viewBinding

class InformationFragment : HiltInformationFragment(R.layout.fragment_information, R.id.screen_information, "information") {

    override val viewModel by viewModels<InformationViewModel>()
    private val binding by viewBinding(FragmentInformationBinding::bind)

    /**
     * The cast runs on every access, so it works only after `setupViews` has set the adapter.
     */
    private val listAdapter: MenuAdapter get() = binding.recyclerView.adapter as MenuAdapter

    private fun applyState(state: InformationViewModel.UiState) {
        // An empty title, as before any menu has loaded, falls back to the string resource.
        if (state.title.isNotEmpty()) setTitle(state.title) else setTitle(R.string.information_title)

        listAdapter.submitList(state.items)

        // An empty list hides all three controls, whether loading is still under way or has
        // failed. Two of them also need `FeatureFlags.isUa`.
        binding.bServiceCentres.isVisible = state.items.isNotEmpty() && FeatureFlags.isUa
        binding.llVersion.isVisible = state.items.isNotEmpty()
        binding.bRateApp.isVisible = state.items.isNotEmpty() && FeatureFlags.isUa
    }

    private fun registerRatingListener() {
        // The result arrives under the request key "rate_dialog".
        setFragmentResultListener("rate_dialog") { requestKey, bundle: Bundle ->
            onRatingResult(requestKey, bundle)
        }
    }

    private fun onRatingResult(requestKey: String, bundle: Bundle) {
        // Bundle.getInt returns 0 when the key is missing, and the view model treats 0 as no
        // rating.
        val rating = bundle.getInt("result_rating")
        viewModel.onRatingSelected(rating)
    }

    private fun setupViews() {
        binding.recyclerView.apply {
            isFocusable = false
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(FilteredSpaceDecoration(context))
            isNestedScrollingEnabled = false
            adapter = MenuAdapter(object : ItemsListAdapter.ItemListener {
                override fun onItemEvent(action: ItemsListAdapter.ListEvent) {
                    viewModel.onAdapterAction(action)
                }
            })
        }

        binding.bServiceCentres.setOnDebouncedClickListener {
            openServiceCentres(it)
        }

        // The text is a fixed literal and not read from state.
        binding.titleText.text = "5.63.0"

        // This sets the starting visibility only, because `applyState` later sets it again and
        // also requires a non-empty list.
        binding.bRateApp.isVisible = FeatureFlags.isUa
        binding.bRateApp.setOnDebouncedClickListener {
            openInformationPage(it)
        }
    }

    private fun openServiceCentres(v: View) {
        val direction = ServiceCentresFragment.actionToServicePoints()
        navigate(direction)
    }

    private fun openInformationPage(v: View) {
        navigate(NavigationActions.rateDirections("information", false))
    }

    private fun observeViewModel() {
        viewModel.liveState.observe(viewLifecycleOwner, ::applyState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must run before `observeViewModel`, because `applyState` casts the adapter and a
        // state delivered before the adapter exists would fail.
        setupViews()
        observeViewModel()
        registerRatingListener()
    }

    companion object {
        fun createDirections(): NavDirections = NavigationDirectionsWrapper(R.id.to_fragment_information)
    }
}
