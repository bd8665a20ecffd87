/*
 * Shows an offer's fit sizes for a chosen fit profile and lets the user switch profile, expand the
 * size list, update the profile or open measuring help. The fragment draws each UiState from
 * OfferFitSizeEmptyViewModel and sends every click, list item event and picked profile id back to
 * that view model. Navigation requests come back as events that handleEvent turns into screen
 * changes. Back press and the toolbar up button both call closeWithResult, whose CloseWithResult
 * event posts the result under "OFFER_FIT_SIZE_EMPTY_FRAGMENT" and then navigates up.
 */
package ua.com.eldera.shop.ui.offer.fit_size.empty

import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import viewbinding.viewBinding
import app.ui.ext.getRequiredContext
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.utils.SpannableBuilder
import dagger.hilt.android.AndroidEntryPoint
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentOfferFitSizeEmptyBinding
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.OfferFitSize
import ua.com.eldera.shop.model.dto.fit_size.SizeTitle
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.utils.exts.navigate
import ua.com.eldera.shop.ui.fit_profile.FitProfileAdapter
import ua.com.eldera.shop.ui.fit_profiles.FitProfilesFragment
import ua.com.eldera.shop.ui.infopage.InfoPageFragment
import ua.com.eldera.shop.ui.offer.fit_size.SelectFitProfileBottomSheetDialog
import ua.com.eldera.shop.ui.offer.fit_size.suited.OfferFitSizeSuitedFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.navigateIfAvailable

@AndroidEntryPoint
class OfferFitSizeEmptyFragment : HiltOfferFitSizeEmptyFragment(
    R.layout.fragment_offer_fit_size_empty,
    R.id.offerFitSizeEmptyFragment,
    "offer_fit_size"
) {

    companion object {
        /**
         * Packs the three arguments under "arg_offer_fit_size", "arg_offer" and "arg_size_titles",
         * so the reading side must use these same keys. A null offerFitSize is stored as null, and
         * the bundle travels with the R.id.action_offerFitSizeEmptyFragment action.
         */
        fun toDirections(
            offerFitSize: OfferFitSize?,
            offer: Offer,
            sizeTitles: List<SizeTitle>
        ): NavDirections {
            val bundle = bundleOf(
                "arg_offer_fit_size" to offerFitSize,
                "arg_offer" to offer,
                "arg_size_titles" to sizeTitles,
            )
            return NavigationDirectionsWrapper(R.id.action_offerFitSizeEmptyFragment, bundle)
        }
    }

    override val viewModel by viewModels<OfferFitSizeEmptyViewModel>()

    private val binding by viewBinding(FragmentOfferFitSizeEmptyBinding::bind)

    /**
     * A constant false, so isBottomBarShown reports false for this screen.
     */
    private val backEnabled = false

    override fun isBottomBarShown(): Boolean = backEnabled

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The listener is registered once per fragment instance, not once per view, so recreating
        // the view after a back stack return adds no second listener.
        registerResultListener()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
        observeState()
    }

    /**
     * Back press does not pop the screen itself; the view model first decides the result, which
     * comes back as CloseWithResult.
     */
    override fun onBackPressed() {
        viewModel.closeWithResult()
    }

    override fun handleEvent(event: BaseViewModel.Event) {
        // The base class handles shared events first; events matched by neither are ignored here.
        super.handleEvent(event)

        when (event) {
            is BaseViewModel.ShowInfoPageByName ->
                navigate(
                    InfoPageFragment.actionInfoPage(event.pageName)
                )

            is OfferFitSizeEmptyViewModel.ShowSelectProfile ->
                findNavController().navigateIfAvailable(
                    SelectFitProfileBottomSheetDialog.createDirections(
                        fitProfiles = event.profiles,
                        selectedId = event.selectedId
                    )
                )

            is OfferFitSizeEmptyViewModel.ShowOfferFitSizeSuited -> {
                // Makes the same canNavigateUp call that returnSizeResult makes, before the suited
                // screen is opened with the event's data.
                canNavigateUp()
                findNavController().navigateIfAvailable(
                    OfferFitSizeSuitedFragment.createDirections(
                        offerFitSize = event.offerFitSize,
                        offer = event.offer,
                        sizeTitles = event.sizeTitles
                    )
                )
            }

            is OfferFitSizeEmptyViewModel.ShowFitProfiles -> {
                findNavController().navigateIfAvailable(FitProfilesFragment.getNavDirections())
            }

            is OfferFitSizeEmptyViewModel.CloseWithResult -> {
                returnSizeResult(event.offerFitSize)
            }
        }
    }


    private fun returnSizeResult(offerFitSize: OfferFitSize?) {
        // The result is set before navigating up so the listener under this key receives it; a
        // null offerFitSize is delivered as null under "RESULT_OFFER_FIT_SIZE".
        setFragmentResult("OFFER_FIT_SIZE_EMPTY_FRAGMENT", bundleOf("RESULT_OFFER_FIT_SIZE" to offerFitSize))
        canNavigateUp()
    }

    /**
     * The cast runs on each access and only holds once setupViews has installed a
     * FitProfileAdapter and while the view binding is alive.
     */
    private val profileAdapter
        get() = binding.list.adapter as FitProfileAdapter

    private fun observeState() {
        viewModel.getUiState().observe(viewLifecycleOwner, ::renderState)
    }

    private fun renderState(state: OfferFitSizeEmptyViewModel.UiState) {
        profileAdapter.submitList(state.sizes)

        binding.bUpdate.isEnabled = state.isUpdateButtonEnabled

        binding.bSelectProfile.text = state.selectedProfileName
        binding.bSelectProfile.isVisible = state.showProfileSelector
        binding.cvExpand.isVisible = state.isExpandSizesVisible

        // For example, isSizesExpanded true selects the expanded title and turns the arrow to 180
        // degrees; false selects the normal title and turns it back to 0, animated on each state.
        binding.title.setText(
            when (state.isSizesExpanded) {
                true -> R.string.offer_fit_size_message_expanded_title
                else -> R.string.offer_fit_size_message_title
            }
        )
        binding.image.animate().rotation(
            if (state.isSizesExpanded) 180f else 0f,
        )

        // -1 means no invalid item. Otherwise posting delays the scroll until the current layout
        // pass has finished, after the new list has been handed to the adapter.
        if (state.invalidItemIndex != -1) {
            binding.list.let { list ->
                list.post {
                    scrollToSelected(list, state)
                }
            }
        }
    }

    private fun scrollToSelected(
        recyclerView: RecyclerView,
        state: OfferFitSizeEmptyViewModel.UiState
    ) {
        recyclerView.smoothScrollToPosition(state.invalidItemIndex)
    }

    private fun registerResultListener() {
        // The key must match the key the profile dialog uses when it sets its result; requestKey
        // is passed on but never read.
        setFragmentResultListener("select_fit_profile_dialog") { requestKey, bundle ->
            onFitProfileSelected(requestKey, bundle)
        }
    }

    private fun onFitProfileSelected(requestKey: String, bundle: Bundle) {
        // getInt returns 0 when the key is absent, so a result without "result_fit_profile_id"
        // selects profile id 0.
        val selectedProfileId = bundle.getInt("result_fit_profile_id")

        viewModel.selectProfile(selectedProfileId)
    }

    private fun setupViews() {
        // When getToolbar returns null, the title, menu and navigation setup are skipped, but the
        // content views below are still wired.
        getToolbar()?.apply {
            setTitle(R.string.profile_fit_title)
            setNavigationIcon(R.drawable.ic_navigation_back)
            inflateMenu(R.menu.menu_fit_size)
            setOnMenuItemClickListener { onMenuItemSelected(it) }
            setNavigationOnClickListener(::onNavigateUp)
        }

        binding.run {
            bUpdate.setOnDebouncedClickListener { onUpdateClicked(it) }
            bSelectProfile.setOnDebouncedClickListener { onSelectProfileClicked(it) }
            cvExpand.setOnDebouncedClickListener { onExpandClicked(it) }

            list.layoutManager = LinearLayoutManager(list.context)
            // Every item event from the list is forwarded unchanged to viewModel.handleAction, so
            // item logic lives in the view model.
            list.adapter = FitProfileAdapter(object : ItemsListAdapter.ItemListener {
                override fun onItemEvent(action: ItemsListAdapter.ListEvent) {
                    viewModel.handleAction(action)
                }
            })

            // Clicking the link text triggers the same showHowToMeasure call as the toolbar menu
            // item.
            val appearanceClickHandler = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    viewModel.showHowToMeasure()
                }
            }

            // The link part of the subtitle carries colour, underline and click spans
            subtitle.text = SpannableBuilder()
                .append(getString(R.string.offer_fit_size_title))
                .appendSpace()
                .pushSpan(ForegroundColorSpan(ContextCompat.getColor(getRequiredContext(), R.color.orange)))
                .pushSpan(UnderlineSpan())
                .pushSpan(appearanceClickHandler)
                .append(getString(R.string.offer_fit_title_link))
                .popSpan()
                .popSpan()
                .popSpan()
                .build()
            // Without LinkMovementMethod the ClickableSpan would not get taps, and the transparent
            // highlight removes the coloured press background around the link.
            subtitle.movementMethod = LinkMovementMethod.getInstance()
            subtitle.highlightColor = Color.TRANSPARENT
        }
    }

    private fun onMenuItemSelected(item: MenuItem): Boolean {
        // Returns true only for the how-to-measure item, so other menu items go on to other
        // handlers.
        return when (item.itemId) {
            R.id.menuItem_howToMeasure -> {
                viewModel.showHowToMeasure()
                true
            }

            else -> false
        }
    }

    private fun onNavigateUp(view: View) {
        viewModel.closeWithResult()
    }

    private fun onUpdateClicked(view: View) {
        // The view model gets the localized update title as a plain string, so it needs no
        // resources of its own.
        viewModel.saveProfile(getString(R.string.offer_fit_size_action_update_title))
    }

    private fun onSelectProfileClicked(view: View) {
        viewModel.showProfileSelector()
    }

    private fun onExpandClicked(view: View) {
        // The view does not change here; the expanded flag returns in the next UiState and
        // renderState updates the title, arrow and list.
        viewModel.toggleSizesExpanded()
    }
}
