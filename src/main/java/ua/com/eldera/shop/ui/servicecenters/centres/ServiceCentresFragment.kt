/*
 * Shows a list of service producers, sections or cities, as decided by the view model's UiState,
 * and reports the user's clicks and search text back to the view model. Each state sets the title,
 * shows or hides the search bar and replaces the adapter items. When the view model emits a
 * ShowServicePoints event, the fragment navigates to the service points screen. setupViews must
 * run before observeState, because rendering reads the adapter that setupViews installs.
 */
package ua.com.eldera.shop.ui.servicecenters.centres

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.ext.hideKeyboard
import ua.com.eldera.shop.utils.exts.hostContext
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.ServiceCityResult
import ua.com.eldera.shop.api.response.result.ServiceSectionResult
import ua.com.eldera.shop.databinding.FragmentServiceCentresBinding
import ua.com.eldera.shop.model.dto.ServiceProducer
import ua.com.eldera.shop.ui.base.BaseViewModel.Event
import ua.com.eldera.shop.utils.exts.navigate
import ua.com.eldera.shop.ui.servicecenters.points.ServicePointsFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import viewbinding.viewBinding
import app.ui.views.FilteredSpaceDecoration

class ServiceCentresFragment : ServiceCentresFragmentBase(R.layout.fragment_service_centres, R.id.layout, "service_centers") {

    override val viewModel: ServiceCentresViewModel by viewModels()

    private val binding by viewBinding(FragmentServiceCentresBinding::bind)

    /**
     * Casts the RecyclerView's current adapter, so it works only after setupViews has assigned a
     * ServiceCentresAdapter; before that the cast throws.
     */
    private val adapter: ServiceCentresAdapter
        get() = binding.recyclerView.adapter as ServiceCentresAdapter

    private fun observeState() = viewModel.stateLiveData.observe(viewLifecycleOwner) { renderState(it) }

    private fun renderState(state: ServiceCentresViewModel.UiState) {
        // Cities take priority over sections if both flags are set; otherwise the producers title
        // is used.
        setTitle(when {
            state.showCities -> R.string.fragment_title_category_service_cities
            state.showSections -> R.string.fragment_title_category_service_sections
            else -> R.string.fragment_title_category_service
        })

        // The search field and both dividers are visible only while producers are listed.
        binding.vToolbarDivider.isVisible = state.showProducers
        binding.llSearch.isVisible = state.showProducers
        binding.vSearchDivider.isVisible = state.showProducers

        adapter.setItems(state.items)

        binding.vEmpty.isVisible = state.showEmpty
    }

    private fun setupViews() = binding.run {
        // The safe call skips the listener when the binding has no toolbar.
        toolbar?.setNavigationOnClickListener { onNavigationClick(it) }

        recyclerView.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(hostContext())
            // Adds spacing, including below the last row, only for rows that use the
            // item_service_center layout.
            addItemDecoration(
                FilteredSpaceDecoration(
                    hostContext(),
                    drawBottom = true,
                    items = listOf(R.layout.item_service_center),
                )
            )
            adapter = ServiceCentresAdapter(
                object : ServiceCentresAdapter.Listener {
                    override fun onProducerClicked(producer: ServiceProducer) {
                        // Scrolls back to the top before the view model replaces the items, so the
                        // new list starts at its first row.
                        recyclerView.scrollToPosition(0)
                        etSearch.hideKeyboard()
                        viewModel.onProducerClick(producer)
                    }

                    // Unlike the other clicks, a city click keeps the current scroll position.
                    override fun onCityClicked(city: ServiceCityResult.ServiceCity) = viewModel.onCityClick(city)

                    override fun onSectionClicked(section: ServiceSectionResult.ServiceSection) {
                        recyclerView.scrollToPosition(0)
                        viewModel.onSectionClick(section)
                    }
                }
            )
        }

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            // Runs on every edit, including the empty text set by the clear button, so the view
            // model always gets the current query.
            override fun afterTextChanged(s: Editable?) {
                viewModel.onQueryChanged(s.toString())
                ivSearchClear.isVisible = s.toString().isNotEmpty()
            }
        })

        ivSearchClear.setOnDebouncedClickListener { onClearSearchClick(it) }
    }

    private fun onNavigationClick(view: View) = viewModel.onBackPressed()

    /**
     * Setting empty text triggers afterTextChanged, which sends an empty query and hides the clear
     * icon.
     */
    private fun onClearSearchClick(view: View) = binding.run {
        etSearch.setText("")
        etSearch.hideKeyboard()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeState()
    }

    /**
     * Retry goes back instead of reloading.
     */
    override fun onRetry() = viewModel.onBackPressed()

    /**
     * The base class sees the event first; only ShowServicePoints is handled here, using its
     * producer, section id and city id.
     */
    override fun onUnhandledEvent(event: Event) {
        super.onUnhandledEvent(event)
        when (event) {
            is ShowServicePoints -> navigate(
                ServicePointsFragment.createDirections(event.producer, event.sectionId, event.mdmCityId),
            )
        }
    }

    companion object Directions {
        /**
         * Both arguments default to null, and null values are still put into the bundle under
         * their keys.
         */
        fun actionToServicePoints(producer: String? = null, sectionId: Int? = null): NavDirections =
            NavigationDirectionsWrapper(R.id.action_company_to_branches, bundleOf("producer" to producer, "section_id" to sectionId))
    }
}
