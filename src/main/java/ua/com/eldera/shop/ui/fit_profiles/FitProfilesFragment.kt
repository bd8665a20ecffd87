/*
 * Shows the user's fit profiles in a list and sends every user action to FitProfilesViewModel. The
 * ViewModel answers in two ways: a UiState that is drawn into the list and the empty view, and
 * one-off events that handleEvent turns into navigation or dialogs. The adapter getter only works
 * once setupViews has installed the adapter, so views must be set up before the state is observed.
 * Deleting takes two steps: the ViewModel asks for a confirmation dialog, and only a positive
 * answer calls confirmDelete.
 */
package ua.com.eldera.shop.ui.fit_profiles

import android.content.DialogInterface
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.ext.getRequiredContext
import viewbinding.viewBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentFitProfilesBinding
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.fit_profile.FitProfileFragment
import ua.com.eldera.shop.ui.infopage.InfoPageFragment
import ua.com.eldera.shop.util.ext.showDialog

class FitProfilesFragment : FitProfilesInjectableFragment(
    R.layout.fragment_fit_profiles,
    R.id.action_global_fit_profiles,
    "my_fitsize"
) {
    companion object {
        fun getNavDirections(): NavDirections = FitProfilesDirections.directions
    }

    private val binding by viewBinding(FragmentFitProfilesBinding::bind)

    /**
     * Valid only after setupViews has installed a FitProfilesAdapter; before that the cast
     * fails.
     */
    private val itemsAdapter: FitProfilesAdapter
        get() = binding.recyclerView.adapter as FitProfilesAdapter

    // region ViewModel

    override val viewModel: FitProfilesViewModel by viewModels()

    private fun observeViewModel() {
        viewModel.uiState.observe(viewLifecycleOwner) { renderState(it) }
    }

    private fun renderState(state: FitProfilesViewModel.UiState) {
        // The list and the empty view are set from the same state object, so they always change
        // together.
        itemsAdapter.submitList(state.items)
        binding.vEmpty.isVisible = state.showEmpty
    }

    // endregion

    // region Views

    private fun setupViews() {
        // If getToolbar returns null, the title, back icon and how-to-measure menu are all skipped
        // without any error.
        getToolbar()?.run {
            setTitle(R.string.my_fitsizes)
            setNavigationIcon(R.drawable.ic_back)
            inflateMenu(R.menu.menu_how_to_measure)
            setOnMenuItemClickListener { onMenuItemSelected(it) }
        }

        binding.run {
            recyclerView.run {
                layoutManager = LinearLayoutManager(context)
                // Every item event is passed to onAction unchanged. The ViewModel decides what it
                // means and replies with an edit or delete event, which handleEvent then handles.
                adapter = FitProfilesAdapter(object : ItemsListAdapter.ItemListener {
                    override fun onItemEvent(action: ItemsListAdapter.ListEvent) {
                        viewModel.onAction(action)
                    }
                })
            }

            vEmpty.setOnClick {
                onEmptyButtonClick()
            }
        }
    }

    /**
     * Returning true marks the click as handled. Any other menu id returns false so the toolbar
     * can pass the click on.
     */
    private fun onMenuItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.menu_item_how_to_measure -> {
            viewModel.showHowToMeasure()
            true
        }

        else -> false
    }

    private fun onEmptyButtonClick() = viewModel.onCreateClicked()


    /**
     * The negative button has a null listener, so Cancel only closes the dialog and the ViewModel
     * is never told.
     */
    private fun showDeleteDialog(profileId: Int) {
        MaterialAlertDialogBuilder(getRequiredContext())
            .setTitle(R.string.common_delete_dialog_title)
            .setMessage(R.string.common_delete_dialog_message)
            .setPositiveButton(R.string.common_positive_button_label) { dialog, which ->
                onDeleteConfirmed(profileId, dialog, which)
            }
            .setNegativeButton(R.string.button_cancel, null)
            .create()
            .show()
    }

    /**
     * Only profileId is used; the dialog and the button index are ignored.
     */
    private fun onDeleteConfirmed(profileId: Int, dialog: DialogInterface, which: Int) {
        viewModel.confirmDelete(profileId)
    }

    /**
     * The max value fills the placeholder in the message's format string, and the same number is
     * used as the ViewModel's profile limit.
     */
    private fun showMaxProfilesMessage(max: Int) {
        getRequiredContext().showDialog(
            getString(R.string.fit_profiles_dialog_full_profile_title),
            getRequiredContext().getString(R.string.fit_profiles_dialog_full_profile_message, max)
        )
    }

    // endregion


    // region lifecycle
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews must come first, because observing can call renderState at once, and
        // renderState casts the adapter that setupViews creates.
        setupViews()
        observeViewModel()
    }

    val isBackButtonVisible = false

    // endregion


    // region events
    override fun handleEvent(event: BaseViewModel.Event) {
        // The base class handles shared events first. The when below has no else branch, so events
        // it does not match are dropped here.
        super.handleEvent(event)
        // Create passes only the profile count, while edit also passes the profile. The info page
        // is opened through navigateHome, not navigate.
        when (event) {
            is FitProfilesViewModel.CreateFitSizeProfile -> navigate(
                FitProfileFragment.toDirections(fitProfilesCount = event.profilesCount)
            )
            is FitProfilesViewModel.ShowEditProfile -> navigate(
                FitProfileFragment.toDirections(
                    fitProfile = event.profile,
                    fitProfilesCount = event.profilesCount
                )
            )
            is FitProfilesViewModel.ShowDeleteProfileDialog -> showDeleteDialog(event.profileId)
            is FitProfilesViewModel.ShowMaxProfilesDialog -> showMaxProfilesMessage(event.max)

            is BaseViewModel.ShowInfoPageByName -> navigateHome(InfoPageFragment.actionInfoPage(event.pageName))
        }
    }

    // endregion
}
