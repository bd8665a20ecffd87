/*
 * Shows a fit profile screen made of a list and an optional toolbar with a save action. Row events
 * from the list are passed to FitProfileViewModel. Each UiState from uiLiveData sets the title,
 * the list items, the scroll target and whether save is visible. A delete request from the view
 * model opens a confirmation dialog that reports back to it, and toDirections packs the navigation
 * arguments.
 */
package ua.com.eldera.shop.ui.fit_profile

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui.ext.getRequiredContext
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentFitProfileBinding
import ua.com.eldera.shop.model.dto.fit_size.FitProfile
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.infopage.InfoPageFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import viewbinding.viewBinding

class FitProfileFragment : FitProfileInjectableFragment(
    R.layout.fragment_fit_profile,
    R.id.fit_profile,
    ANALYTICS_SCREEN_NAME
) {

    private val binding by viewBinding(FragmentFitProfileBinding::bind)
    override val viewModel: FitProfileViewModel by viewModels()
    private lateinit var vMenuItemSave: MenuItem

    /**
     * Valid only after setupViews has set a FitProfileAdapter on the list.
     */
    private val itemAdapter get() = binding.recyclerView.adapter as FitProfileAdapter

    override val isBackEnabled = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupViews must run before observeState, because applyState reads itemAdapter, whose
        // cast only works once the adapter has been set.
        setupViews()
        observeState()
    }

    override fun handleEvent(event: BaseViewModel.Event) {
        super.handleEvent(event)
        when (event) {
            is FitProfileViewModel.ShowDeleteProfileDialog -> showDeleteConfirm(event.profileId)
            is BaseViewModel.ShowInfoPageByName -> navigate(InfoPageFragment.actionInfoPage(event.pageName))
            else -> {}
        }
    }

    private fun setupViews() = with(binding) {
        // The binding exposes toolbar as nullable, so the menu, save item and click listener are
        // set up only when the layout has a toolbar.
        toolbar?.let {
            it.setNavigationIcon(R.drawable.ic_back)
            it.inflateMenu(R.menu.fit_profile)
            vMenuItemSave = it.menu.findItem(R.id.save)
            it.setOnMenuItemClickListener { onMenuItemSelected(it) }
        }

        recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = FitProfileAdapter(object : ItemsListAdapter.ItemListener {
                override fun onItemEvent(event: ItemsListAdapter.ListEvent) {
                    // Every row event is forwarded unchanged, so the view model decides how each
                    // one is handled.
                    viewModel.dispatchAction(event)
                }
            })
        }
    }

    /**
     * Returning true marks the save click as handled; any other item returns false and is left to
     * default handling.
     */
    private fun onMenuItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.save -> {
            viewModel.save()
            true
        }
        else -> false
    }

    private fun observeState() {
        viewModel.uiLiveData.observe(viewLifecycleOwner) { applyState(it) }
    }

    private fun applyState(state: FitProfileViewModel.UiState) = with(binding) {
        // A null title falls back to the default profile name string.
        toolbar?.title = state.title ?: getString(R.string.interaction_profile_default_name)

        itemAdapter.submitList(state.items)

        // -1 means no row to focus. post queues the scroll on the view's message queue instead of
        // running it during this state update.
        if (state.focusedItemIndex != -1) {
            recyclerView.post {
                recyclerView.smoothScrollToPosition(state.focusedItemIndex)
            }
        }

        // vMenuItemSave is assigned only when the layout has a toolbar, so it is updated only
        // when setupViews has found one.
        if (this@FitProfileFragment::vMenuItemSave.isInitialized) {
            vMenuItemSave.isVisible = state.showSaveButton
        }
    }

    /**
     * The negative button has no listener, so cancelling only closes the dialog.
     */
    private fun showDeleteConfirm(profileId: Int) {
        MaterialAlertDialogBuilder(getRequiredContext())
            .setTitle(R.string.interaction_delete)
            .setMessage(R.string.interaction_confirm_delete)
            .setPositiveButton(R.string.menu_delete) { _, _ -> onDeleteConfirmed(profileId) }
            .setNegativeButton(R.string.menu_cancel, null)
            .create()
            .show()
    }

    private fun onDeleteConfirmed(profileId: Int) {
        viewModel.onDeleteProfileConfirmed(profileId)
    }

    companion object {
        private const val ANALYTICS_SCREEN_NAME = "fit_profile"
        private const val ARG_FIT_PROFILE = "arg_fit_profile"
        private const val ARG_FIT_PROFILES_COUNT = "arg_fit_profiles_count"

        /**
         * Because the optional profile comes before the required count, a caller that omits it
         * must name the count. For example, toDirections(fitProfilesCount = 2) stores null under
         * arg_fit_profile and 2 under arg_fit_profiles_count.
         */
        fun toDirections(fitProfile: FitProfile? = null, fitProfilesCount: Int): NavDirections =
            NavigationDirectionsWrapper(
                R.id.action_fitProfile,
                bundleOf(
                    ARG_FIT_PROFILE to fitProfile,
                    ARG_FIT_PROFILES_COUNT to fitProfilesCount
                )
            )
    }
}
