/*
 * Runs the service-centre screen, which steps from producers to sections to cities. All UI comes
 * from the view model's uiState, and the fragment sends user actions back to it. The search box
 * and its dividers appear only in the producer stage. Rows are drawn by ServiceCentresAdapter,
 * whose clicks call the view model. A CitySelection event from the view model opens the
 * service-points screen.
 */
package ua.com.eldera.shop.screen.servicecenters.centres

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.model.ServiceCity
import ua.com.eldera.shop.api.model.ServiceProducer
import ua.com.eldera.shop.api.model.ServiceSection
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.servicecenters.points.ServicePointsFragment
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.utils.exts.navigateTo
import app.ui.ext.hideKeyboard
import ua.com.eldera.shop.utils.exts.view.onClick

class ServiceCentresFragment :
        BaseViewModelFragment<ServiceCentresViewModel>(R.layout.fragment_service_centres, R.id.service_centres, "ServiceCentres"),
        MainActivity.BackPressHandler {
    override val viewModel: ServiceCentresViewModel by viewModels()

    /**
     * These getters look up the view on each access and are null once the fragment's view is gone.
     * The !! calls below rely on running only while the view exists.
     */
    private val recycler: RecyclerView? get() = view?.findViewById(ViewIds.vList)
    private val searchInput: EditText? get() = view?.findViewById(ViewIds.vSearch)
    private val searchClear: ImageView? get() = view?.findViewById(ViewIds.vSearchClear)
    private val layoutSearch: LinearLayout? get() = view?.findViewById(ViewIds.vLayoutSearch)
    private val searchDivider: View? get() = view?.findViewById(ViewIds.vSearchDivider)
    private val toolbarDivider: View? get() = view?.findViewById(ViewIds.vToolbarDivider)

    /**
     * Works only after initViews has attached the adapter. This is why onViewCreated calls
     * initViews before observeViewModel.
     */
    private val serviceAdapter get() = recycler!!.adapter as ServiceCentresAdapter

    /**
     * Returns true in every case, so the activity treats back as handled. The view model decides
     * what back does.
     */
    override fun canHandleBack(): Boolean {
        viewModel.onBackPressed()
        return true
    }

    override fun onEvent(event: BaseViewModel.Event) {
        // Events are passed to the base class first. Only CitySelection is handled here, by
        // navigating with the producer, section and city ids it carries.
        super.onEvent(event)
        if (event is CitySelection) {
            findNavController().navigateTo(
                    ServicePointsFragment.actionServicePoints(event.producer, event.sectionId, event.cityId)
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            setToolbarTitleRes(
                    when {
                        // Cities are checked before sections, so if both flags are set the cities
                        // title wins.
                        state.showCities -> R.string.service_cities_title
                        state.showSections -> R.string.service_sections_title
                        else -> R.string.menu_service_centres
                    }
            )
            toolbarDivider!!.isVisible = state.showProducers
            layoutSearch!!.isVisible = state.showProducers
            // The search divider follows the same flag as the search layout, so search UI shows
            // only with the producer list.
            searchDivider!!.isGone = !state.showProducers
            serviceAdapter.setItems(state.items)
            showLoading(state.loadingType)
            showError(state.errorType)
        }
    }

    private fun initViews() {
        toolbar?.setNavigationOnClickListener { viewModel.onBackPressed() }
        recycler!!.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(fragmentContext())
            // Dividers are drawn only under letter header rows. They are matched by layout id,
            // because the adapter uses layout ids as view types.
            addItemDecoration(
                    SimpleDividerItemDecoration(fragmentContext(), showLastDivider = true, decoratedItemViewTypes = listOf(R.layout.item_service_centre_letter))
            )
            adapter = ServiceCentresAdapter(object : ServiceCentresAdapter.Listener {
                override fun onProducerClick(producer: ServiceProducer) {
                    // The list scrolls back to the top before the view model swaps in the next
                    // level. Otherwise the new, shorter list could open at the old scroll offset.
                    recycler!!.scrollToPosition(0)
                    searchInput!!.hideKeyboard()
                    viewModel.onProducerSelected(producer)
                }

                override fun onSectionClick(section: ServiceSection) {
                    recycler!!.scrollToPosition(0)
                    viewModel.onSectionSelected(section)
                }

                override fun onCityClick(city: ServiceCity) {
                    viewModel.onCitySelected(city)
                }
            })
        }
        searchInput!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // Each edit sends the full current text to the view model as the query. The clear
                // button shows only while the text is not empty.
                viewModel.onQueryChanged(editable.toString())
                searchClear?.visibility = if (editable.toString().isNotEmpty()) View.VISIBLE else View.GONE
            }
        })
        searchClear!!.onClick {
            // Setting empty text fires the watcher above, which sends an empty query and hides
            // this button.
            searchInput!!.setText("")
            searchInput!!.hideKeyboard()
        }
    }

    companion object {
        /**
         * Both arguments default to null and are put in the bundle under the keys "producer" and
         * "section_id".
         */
        fun actionServiceCentres(producer: String? = null, sectionId: Int? = null): NavDirections =
                NavigationDirectionsWrapper(
                        R.id.action_global_service_centres,
                        bundleOf("producer" to producer, "section_id" to sectionId)
                )
    }
}
