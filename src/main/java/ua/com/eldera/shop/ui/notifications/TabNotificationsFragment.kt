/*
 * Shows the notifications list inside a tab. A grid RecyclerView sends item events to a view model
 * scoped to the parent fragment, and observing that view model's notifications state fills the
 * list and toggles the empty view. setupList must run before observeState, because the observer
 * casts the existing adapter.
 */
package ua.com.eldera.shop.ui.notifications

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import app.ui.ext.getRequiredContext
import viewbinding.viewBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentTabNotificationsBinding
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.utils.exts.navigateTo
import ua.com.eldera.shop.ui.promotions.PromotionsFragment
import ua.com.eldera.shop.util.ext.getGridColumnCount

class TabNotificationsFragment : TabNotificationsHiltFragment(R.layout.fragment_tab_notifications, "my_notifications") {

    private val binding by viewBinding(FragmentTabNotificationsBinding::bind)

    // The view model is shared with the parent fragment.
    private val viewModel by viewModels<NotificationCenterViewModel>(ownerProducer = { requireParentFragment() })

    /**
     * Throws if read before setupList assigns the adapter, and works only while the view binding
     * exists.
     */
    private val listAdapter get() = binding.recyclerView.adapter as NotificationCenterItemsAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupList()
        observeState()
    }

    private fun observeState() {
        // Using viewLifecycleOwner stops updates once the view is destroyed, so the binding is
        // never touched without a view.
        viewModel.notificationsLiveData.observe(viewLifecycleOwner) { state ->
            listAdapter.submitList(state.items)
            binding.vEmpty.visibility = if (state.showEmpty) View.VISIBLE else View.GONE
        }
    }

    private fun setupList() {
        binding.recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = GridLayoutManager(context, getGridColumnCount(getRequiredContext()))
            adapter = NotificationCenterItemsAdapter(object : ItemsListAdapter.ItemListener {
                override fun onItemEvent(action: ItemsListAdapter.ListEvent) {
                    // Each adapter event is passed on unchanged for the view model to handle.
                    viewModel.onAdapterAction(action)
                }
            })
        }

        // Tapping the empty state opens the promotions screen.
        binding.vEmpty.setOnClick { navigateTo(PromotionsFragment.toDirections()) }
    }
}
