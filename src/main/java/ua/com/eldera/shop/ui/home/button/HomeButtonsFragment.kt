/*
 * Shows the list of home buttons and hands the tapped one back to the caller as a fragment result.
 * Once the view exists, the adapter is built and the view model's state is observed. Each state
 * replaces the list and shows or hides the delete button. Row taps go to the view model as list
 * events. A CloseWithResult event from it leads to sendResult, which posts the button and then
 * calls canNavigateUp.
 */
package ua.com.eldera.shop.ui.home.button

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentHomeButtonsBinding
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import viewbinding.viewBinding

class HomeButtonsFragment : HomeButtonInjectableFragment(R.layout.fragment_home_buttons, R.id.home_buttonsFragment, "personal_title_icon") {

    private val binding by viewBinding(FragmentHomeButtonsBinding::bind)
    private val buttonsAdapter: HomeButtonsItemAdapter get() = binding.listView.adapter as HomeButtonsItemAdapter

    private fun sendResult(button: Int) {
        // A listener registered under the same request key reads the chosen button from the
        // "RESULT_BUTTON" entry.
        setFragmentResult("HOME_BUTTONS_FRAGMENT", bundleOf("RESULT_BUTTON" to button))
        canNavigateUp()
    }

    private fun observeItems() = viewModel.liveState.observe(viewLifecycleOwner) { bind(it) }

    private fun bind(state: MainButtonViewModel.UiState) = with(binding) {
        buttonsAdapter.submitList(state.items)
        bDelete.visibility = if (state.showDelete) View.VISIBLE else View.GONE
    }

    private fun setupViews() = with(binding) {
        setTitle(R.string.home_buttons_title)
        setupToolbarNavigation()
        bDelete.setDebouncedClickListener { onDeleteClick() }
        listView.layoutManager = LinearLayoutManager(listView.context)
        listView.adapter = HomeButtonsItemAdapter(object : ItemsListAdapter.ItemListener {
            override fun onItemEvent(action: ItemsListAdapter.ListEvent) {
                viewModel.onAction(action)
            }
        })
    }

    private fun onDeleteClick() {
        viewModel.removeButton()
    }

    override val viewModel: MainButtonViewModel by viewModels()
    override fun isBottomBarShown() = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupViews must run before observeItems, because bind reads buttonsAdapter, which casts
        // listView.adapter and would throw if no adapter had been set yet.
        setupViews()
        observeItems()
    }

    override fun handleEvent(event: BaseViewModel.Event) {
        super.handleEvent(event)

        // Other events are handled only by the base class call above.
        when (event) {
            is MainButtonViewModel.CloseWithResult -> sendResult(event.button)
        }
    }

    companion object {
        /**
         * Builds the navigation action to this screen, with source passed in the bundle under
         * "source".
         */
        fun directionsFrom(source: String): NavDirections = NavigationDirectionsWrapper(R.id.action_to_homeButtonsFragment, bundleOf("source" to source))
    }
}
