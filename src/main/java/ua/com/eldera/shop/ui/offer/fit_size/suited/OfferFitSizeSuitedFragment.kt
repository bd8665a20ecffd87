/*
 * Shows a fit-size recommendation for an offer and lets the user pick a size title, switch fit
 * profile or expand the size list. Every view is redrawn from the view model's UiState in
 * renderState. User actions from the toolbar, buttons, list items and size titles are passed to
 * OfferFitSizeSuitedViewModel, which answers with events that handleEvent turns into navigation or
 * a returned result. Closing, whether by back press or the toolbar arrow, goes through the view
 * model's CloseWithResult event, which stores the selection as a fragment result and then
 * navigates up.
 */
package ua.com.eldera.shop.ui.offer.fit_size.suited

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import viewbinding.viewBinding
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentOfferFitSizeSuitedBinding
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.OfferFitSize
import ua.com.eldera.shop.model.dto.fit_size.SizeTitle
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.utils.exts.navigate
import ua.com.eldera.shop.ui.infopage.InfoPageFragment
import ua.com.eldera.shop.ui.offer.fit_size.SelectFitProfileBottomSheetDialog
import ua.com.eldera.shop.ui.offer.fit_size.empty.OfferFitSizeEmptyFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper

/**
 * Screen that shows the suited offer size.
 */
class OfferFitSizeSuitedFragment : HiltOfferFitSizeSuitedFragment(
    R.layout.fragment_offer_fit_size_suited,
    R.id.offerFitSizeSuitedFragment,
    "offer_fit_size",
) {

    private var showSuited = false

    override val viewModel by viewModels<OfferFitSizeSuitedViewModel>()

    private val binding by viewBinding(FragmentOfferFitSizeSuitedBinding::bind)
    /**
     * The adapter is read back from the RecyclerView, so it only works after setupViews has
     * assigned it; the cast fails if anything else is set as the adapter.
     */
    private val itemAdapter: SuitedSizeAdapter
        get() = binding.rvItems.adapter as SuitedSizeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered in onCreate so it is set once per fragment instance rather than each time the
        // view is recreated.
        registerFitProfileListener()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupViews must run before observeViewModel, because renderState reads itemAdapter,
        // which exists only after setupViews assigns it.
        setupViews()
        observeViewModel()
    }

    /**
     * Back does not pop directly; the view model emits CloseWithResult so the current selection is
     * returned before leaving.
     */
    override fun onBackPressed() {
        viewModel.closeWithResult()
    }

    override fun handleEvent(event: BaseViewModel.Event) {
        super.handleEvent(event)

        when (event) {
            is BaseViewModel.ShowInfoPageByName -> navigate(InfoPageFragment.actionInfoPage(event.pageName))
            is OfferFitSizeSuitedViewModel.ShowSelectProfile ->
                navigate(SelectFitProfileBottomSheetDialog.createDirections(event.profiles, event.selectedId))
            is OfferFitSizeSuitedViewModel.ShowOfferFitSizeEmpty -> {
                canNavigateUp()
                navigate(OfferFitSizeEmptyFragment.toDirections(event.offerFitSize, event.offer, event.sizeTitles))
            }
            is OfferFitSizeSuitedViewModel.CloseWithResult -> returnSelectedSize(event.offerFitSize, event.selectedSizeTitleId)
            else -> {}
        }
    }

    /**
     * Either value may be null; the listener for the "OFFER_FIT_SIZE_SUITED_FRAGMENT" request key
     * must read these same bundle keys.
     */
    private fun returnSelectedSize(offerFitSize: OfferFitSize?, selectedSizeTitleId: String?) {
        setFragmentResult(
            "OFFER_FIT_SIZE_SUITED_FRAGMENT",
            bundleOf(
                "RESULT_FIT_OFFER" to offerFitSize,
                "RESULT_SELECTED_SIZE_TITLE_ID" to selectedSizeTitleId,
            )
        )
        canNavigateUp()
    }

    private fun observeViewModel() {
        viewModel.uiState.observe(viewLifecycleOwner) { renderState(it) }
    }

    /**
     * Each call writes every bound view from the state, so the screen always reflects the latest
     * UiState alone.
     */
    private fun renderState(state: OfferFitSizeSuitedViewModel.UiState) = with(binding) {
        itemAdapter.submitList(state.sizeItems)
        bShowOffer.isVisible = state.isShowOfferButtonVisible
        bUpdateFitProfile.isEnabled = state.isUpdateProfileButtonEnabled
        bSelectProfile.text = state.selectedProfileName
        bSelectProfile.isVisible = state.showProfileSelector
        cvExpand.isVisible = state.isExpandSizesVisible
        // When sizes are expanded, the label shows size_guide_all and the arrow turns to 180
        // degrees; when collapsed, it shows size_guide_your_size and turns back to 0.
        tvExpand.setText(if (state.isSizesExpanded) R.string.size_guide_all else R.string.size_guide_your_size)
        ivExpand.animate().rotation(if (state.isSizesExpanded) 180.0f else 0.0f)
        // A null mannequinSizes hides the mannequin, and the null is still passed on to bindSizes.
        vMannequin.isVisible = state.mannequinSizes != null
        vMannequin.bindSizes(state.mannequinSizes)
        tvSuitedMessage.isVisible = state.suitedMessage != null
        tvSuitedMessage.text = state.suitedMessage
        llSizeTitles.isVisible = state.sizeTitles.isNotEmpty()
        vSizeTitles.showSizeTitles(state.sizeTitles, state.selectedSizeTitle, ::selectSizeTitle)
        // -1 means there is no invalid item. Otherwise the scroll is posted so it runs after the
        // list just submitted is laid out; for example, index 3 scrolls smoothly to row 3.
        if (state.invalidItemIndex != -1) {
            rvItems.post { scrollToPosition(rvItems, state) }
        }
    }

    private fun selectSizeTitle(sizeTitle: SizeTitle) {
        viewModel.onSizeTitleSelected(sizeTitle.title)
    }

    private fun scrollToPosition(recyclerView: RecyclerView, state: OfferFitSizeSuitedViewModel.UiState) {
        recyclerView.smoothScrollToPosition(state.invalidItemIndex)
    }

    private fun registerFitProfileListener() {
        setFragmentResultListener("select_fit_profile_dialog") { requestKey: String, bundle: Bundle ->
            onFitProfileResult(requestKey, bundle)
        }
    }

    private fun onFitProfileResult(requestKey: String, bundle: Bundle) {
        // getInt returns 0 when the key is absent, so a missing id reaches the view model as 0.
        val selectedId = bundle.getInt("result_fit_profile_id")
        viewModel.onProfileSelected(selectedId)
    }

    override fun isBottomBarShown(): Boolean = showSuited

    private fun setupViews() = with(binding) {
        getToolbar()?.run {
            setTitle(R.string.offer_fit_size_suited_title)
            setNavigationIcon(R.drawable.ic_arrow_back_24dp)
            inflateMenu(R.menu.fit_profile)

            setOnMenuItemClickListener(::onMenuItemSelected)
            setNavigationOnClickListener(::onNavigationClick)
        }

        // Unlike the other buttons, this one is not debounced; it confirms the selected size title
        // through the view model.
        bShowOffer.setOnClickListener(::onShowOfferClick)
        bUpdateFitProfile.setOnDebouncedClickListener(::onUpdateFitProfileClick)
        bSelectProfile.setOnDebouncedClickListener(::onSelectProfileClick)
        cvExpand.setOnDebouncedClickListener(::onExpandClick)

        rvItems.run {
            layoutManager = LinearLayoutManager(context)
            // List item events are forwarded to the view model unchanged; the list holds no logic
            // of its own.
            val itemListener: ItemsListAdapter.ItemListener = object : ItemsListAdapter.ItemListener {
                override fun onItemEvent(action: ItemsListAdapter.ListEvent) {
                    viewModel.onItemAction(action)
                }
            }

            adapter = SuitedSizeAdapter(itemListener)
        }
    }

    /**
     * Returns true only for the how-to-measure item, which marks the click as handled; any other
     * item returns false.
     */
    private fun onMenuItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.howToMeasureView -> {
            viewModel.onHowToMeasureClick()
            true
        }
        else -> false
    }

    private fun onNavigationClick(view: View) {
        viewModel.closeWithResult()
    }

    private fun onShowOfferClick(view: View) {
        viewModel.onSizeTitleConfirmed()
    }

    private fun onUpdateFitProfileClick(view: View) {
        viewModel.onUpdateProfileClick()
    }

    private fun onSelectProfileClick(view: View) {
        viewModel.onProfileSelectorClick()
    }

    private fun onExpandClick(view: View) {
        viewModel.toggleSizesExpanded()
    }

    companion object {

        /**
         * The three arguments are bundled under the "arg_" keys; whatever reads them on the
         * receiving side must use the same key strings.
         */
        fun createDirections(
            offerFitSize: OfferFitSize,
            offer: Offer,
            sizeTitles: List<SizeTitle>,
        ): NavDirections = NavigationDirectionsWrapper(
            R.id.action_global_offerFitSizeSuitedFragment,
            bundleOf(
                "arg_offer_fit_size" to offerFitSize,
                "arg_offer" to offer,
                "arg_size_titles" to sizeTitles,
            ),
        )
    }
}
