/*
 * Builds the information screen: a list of info menu items, a service centres button, an app
 * version label and a rate-app button. The view model's UI state drives the toolbar title, the
 * list contents, the visibility of these controls and the loading and error displays. Item clicks
 * go to the view model, which answers with RateAppEvent or SupportEvent handled in
 * onUnhandledEvent. A rating returned by the "rate_dialog" fragment result is forwarded to the
 * view model. Every view property looks itself up through requireView(), so it can be used only
 * while the fragment has a view.
 */
package ua.com.eldera.shop.screen.information

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.AppConfig
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.InfoMenu
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.information.support.SupportFragment
import ua.com.eldera.shop.screen.servicecenters.centres.ServiceCentresFragment
import ua.com.eldera.shop.ui.widget.ArrowButtonView
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.utils.exts.navigate
import ua.com.eldera.shop.utils.exts.openAppStore
import app.ui.ext.setOnDebouncedClickListener

class InformationFragment : BaseViewModelFragment<InformationViewModel>(R.layout.fragment_information, R.id.information, "Information") {

	companion object {
		val infoDirections: NavDirections
			get() = InformationDirections.actionInfo()
	}

	override val viewModel: InformationViewModel by viewModels()

	private val recyclerView: RecyclerView
		get() = requireView().findViewById(ViewIds.vList)
	/**
	 * The cast holds only after setupViews has installed an InformationAdapter on the list.
	 */
	private val adapter: InformationAdapter
		get() = recyclerView.adapter as InformationAdapter

	private val layoutVersionView: LinearLayout
		get() = requireView().findViewById(ViewIds.vLayoutVersion)

	private val serviceCentresView: ArrowButtonView
		get() = requireView().findViewById(ViewIds.vServiceCentres)
	private val versionView: TextView
		get() = requireView().findViewById(ViewIds.vVersion)
	private val rateAppView: ArrowButtonView
		get() = requireView().findViewById(ViewIds.vRateApp)

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Registered in onCreate, so it is set up once per fragment instance rather than once per
		// view recreation.
		registerResultListeners()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		setupViews()
		// Must run after setupViews, because updateUi reads the adapter that setupViews creates.
		observeViewModel()
	}

//**************************************************************************************************
// UI
//**************************************************************************************************

	private fun observeViewModel() {
		// Tied to the view lifecycle, so updates stop when the view is destroyed and resume for a
		// recreated view.
		viewModel.uiStateLiveData.observe(viewLifecycleOwner) { uiState: InformationViewModel.InformationUiState -> updateUi(uiState) }
	}

	private fun updateUi(uiState: InformationViewModel.InformationUiState) {
		// An empty title from the state falls back to the menu_info string resource.
		if (uiState.title.isNotEmpty()) setToolbarTitle(uiState.title)
		else setToolbarTitleRes(R.string.menu_info)

		adapter.setItems(uiState.items)
		serviceCentresView.visibility = if(uiState.items.isNotEmpty()) View.VISIBLE else View.GONE
		layoutVersionView.visibility = if(uiState.items.isNotEmpty()) View.VISIBLE else View.GONE
		// The rate button appears only when the list has items and AppConfig.UA is true; this
		// replaces the visibility set in setupViews whenever a state arrives.
		rateAppView.visibility = if (uiState.items.isEmpty() || !AppConfig.UA) View.GONE else View.VISIBLE

		showLoading(uiState.loadingType)
		showError(uiState.errorType)
	}

	private fun registerResultListeners() {
		// The rating reaches the view model only when "result_rating" holds an Int; any other or
		// missing value is ignored.
		setFragmentResultListener("rate_dialog") { _, bundle ->
			(bundle.get("result_rating") as? Int)?.let { viewModel.setRating(it) }
		}
	}

	private fun setupViews() {
		recyclerView.apply {
			isFocusable = false
			layoutManager = LinearLayoutManager(context)
			addItemDecoration(SimpleDividerItemDecoration(context))
			isNestedScrollingEnabled = false
			// Clicks are not handled here; the view model decides and may reply with an event.
			adapter = InformationAdapter(object : InformationAdapter.InfoMenuClickListener {
				override fun onInfoMenuItemClick(infoMenuItem: InfoMenu.InfoMenuItem) = viewModel.onMenuItemClick(infoMenuItem)
			})
		}
		serviceCentresView.setOnDebouncedClickListener { navigate(findNavController(), ServiceCentresFragment.actionGlobalServiceCentres()) }
		// The version label shows this fixed literal, not a value read from the package.
		versionView.text = "5.25.0"
		rateAppView.visibility = if (AppConfig.UA) View.VISIBLE else View.GONE
		// The rate button opens the info page destination with the "Information" name and false as
		// its arguments.
		rateAppView.setOnDebouncedClickListener { navigate(findNavController(), InformationDirections.actionInfoPage("Information", false)) }
	}

	override fun onUnhandledEvent(event: BaseViewModel.Event) {
		super.onUnhandledEvent(event)
		// Any other event type is left to the base class call above.
		when (event) {
			is RateAppEvent -> openAppStore(fragmentContext(this))
			is SupportEvent -> navigate(findNavController(), SupportFragment.actionSupport())
			else -> {}
		}
	}
}
