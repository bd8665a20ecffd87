/*
 * Hosts a screen listing account-deletion reasons in a RecyclerView, whose item events and button
 * clicks are forwarded to DeleteAccountViewModel. The view model's uiState is observed, and each
 * emission replaces the adapter's list. Follow-up actions come back as events: scroll to top, hide
 * the keyboard, or close with a reason. The reason is handed to the caller as a fragment result
 * before navigating back. The toolbar navigation, the back press and Cancel all route to
 * viewModel.close().
 */
package ua.com.eldera.shop.ui.profile.delete_account

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import viewbinding.viewBinding
import app.ui.ext.getRequiredContext
import app.ui.ext.hideKeyboard
import app.ui.ext.scrollToTopFast
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentDeleteAccountBinding
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper

class DeleteAccountFragment :
    HiltDeleteAccountFragment(
        R.layout.fragment_delete_account,
        R.id.screen_delete_account,
        "delete_account",
    ) {

    companion object {

        fun getDirections(): NavigationDirectionsWrapper = NavigationDirectionsWrapper(R.id.full_screen_delete_account)
    }

    private val binding by viewBinding(FragmentDeleteAccountBinding::bind)
    private val itemsAdapter: DeleteAccountAdapter
        /**
         * The cast only succeeds after setupViews has installed a DeleteAccountAdapter, so this
         * getter is usable only once the view exists.
         */
        inline get() = binding.rvReasons.adapter as DeleteAccountAdapter
    override val viewModel: DeleteAccountViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        // setupViews must run before observing, because submitReasons reaches the adapter through
        // the casting getter.
        observeReasons()
    }

    override val isBackEnabled: Boolean = false

    override fun onBackPressed() {
        viewModel.close()
    }

    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is DeleteAccountViewModel.ScrollToTop -> binding.rvReasons.scrollToTopFast()
            is DeleteAccountViewModel.HideKeyboard -> binding.root.hideKeyboard()
            is DeleteAccountViewModel.CloseWithResult -> {
                // The caller must listen with the same request key and read the same bundle key,
                // or the reason is silently lost.
                setFragmentResult("DELETE_ACCOUNT_FRAGMENT", bundleOf("RESULT_REASON" to event.reason))
                // The result is set before leaving so it is queued for the listener when this
                // screen is popped.
                navigateBack()
            }
        }
    }

    //region SETUP VIEWS
    private fun observeReasons() {
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so the
        // binding is never used afterwards.
        viewModel.uiState.observe(viewLifecycleOwner) { submitReasons(it) }
    }

    private fun submitReasons(state: DeleteAccountViewModel.UiState) {
        itemsAdapter.submitList(state.items)
    }

    private fun setupViews() {
        toolbar?.setNavigationOnClickListener(::onNavigationClick)
        setTitle(R.string.delete_account_title)

        with(binding.rvReasons) {
            layoutManager = LinearLayoutManager(getRequiredContext())
            adapter = DeleteAccountAdapter(object : ItemsListAdapter.ItemListener {
                override fun onItemEvent(event: ItemsListAdapter.ListEvent) = viewModel.onAdapterAction(event)
            })
        }

        binding.bDelete.setOnDebouncedClickListener(::onDeleteClick)
        binding.bCancel.setOnDebouncedClickListener(::onCancelClick)
    }
    //endregion

    private fun onNavigationClick(view: View) = viewModel.close()

    private fun onDeleteClick(view: View) = viewModel.onDeleteClick()

    private fun onCancelClick(view: View) = viewModel.close()
}
