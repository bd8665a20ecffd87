/*
 * Shows stored notifications in a grid driven by the view model's UI state, and sends user actions
 * back to the view model. onViewCreated sets the title and then calls initViews, which installs
 * the layout manager and an adapter whose listener forwards deletes, shown items and button taps.
 * Only after that does initData start observing state. This order matters because the observer
 * reads the adapter through a cast. Button taps pass their data to PushManager, which may send the
 * user to the auth screen. When the view model emits ShowUndoToast, a snackbar offers to restore
 * the deleted item.
 */
package ua.com.eldera.shop.ui.notifications

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.GridLayoutManager
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentNotificationsBinding
import ua.com.eldera.shop.manager.PushManager
import ua.com.eldera.shop.model.database.Notification
import ua.com.eldera.shop.ui.auth.AuthFragment
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.more.MoreDirections
import ua.com.eldera.shop.ui.promotions.PromotionsFragment
import ua.com.eldera.shop.ui.util.NavigationAction
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.ui.util.ext.setOnClick
import app.ui.ext.showSnackbar
import ua.com.eldera.shop.utils.exts.columnCount
import ua.com.eldera.shop.util.ext.toMillis
import viewbinding.viewBinding

/**
 *  Displays a list of notifications.
 */
class NotificationsFragment : BaseListFragment<NotificationsViewModel>(
        layoutId = R.layout.fragment_notifications,
        destinationId = R.id.NotificationsFragment,
        screenGtmLabel = "Notices") {

    companion object {
        fun toDirections(): NavDirections = MoreDirections.toNotifications()
    }

    @Inject lateinit var pushManager: PushManager

    override val viewModel by viewModels<NotificationsViewModel>()

    private val binding by viewBinding(FragmentNotificationsBinding::bind)

    /**
     * The cast runs on every access and is valid only after initViews has set the adapter; before
     * that, it throws.
     */
    private val itemsAdapter get() = binding.recyclerView.adapter as NotificationsItemsAdapter

    private fun initData() {
        // The observer is tied to the view lifecycle, so updates stop once the view is destroyed.
        // Each emission replaces the list and toggles the empty view.
        viewModel.liveUiState.observe(viewLifecycleOwner) { uiState ->
            itemsAdapter.submitList(uiState.items)
            binding.vEmpty.isVisible = uiState.showEmpty
        }
    }

    private fun initViews() {
        binding.recyclerView.apply {
            setHasFixedSize(true)
            // The span count comes from the columnCount extension on the fragment's context.
            layoutManager = GridLayoutManager(context, fragmentContext().columnCount)
            adapter = NotificationsItemsAdapter(object : NotificationsItemsAdapter.Listener {
                override fun onDelete(notification: Notification) {
                    viewModel.deleteNotification(notification)
                }

                // The raw notification data map goes to PushManager. The NavigationAction provides
                // the navigator and, when login is required, opens the auth screen tagged with the
                // Notices source.
                override fun onButtonClick(data: Map<String, String>) {
                    pushManager.openPush(data, object : NavigationAction(navigator) {
                        override fun onAuthRequired() {
                            navigate(AuthFragment.directions(sourceScreen = "Notices"))
                        }
                    })
                }

                override fun onItemShown(notification: Notification) {
                    // The adapter reports an item once it is shown, so viewing it marks it as
                    // read.
                    viewModel.markAsRead(notification)
                }
            })
        }
        // Tapping the empty-state view opens the promotions screen.
        binding.vEmpty.setOnClick { navigate(PromotionsFragment.toDirections()) }
    }

    private fun showUndo(notification: Notification) {
        // If no coordinator layout is available, the undo offer is skipped. Otherwise the snackbar
        // stays for eight seconds, and its cancel action restores the notification.
        getCoordinatorLayout()?.showSnackbar(
                message = R.string.notifications_item_undo,
                actionButtonTitle = R.string.common_cancel,
                duration = 8.toMillis()) {
            viewModel.restoreNotification(notification)
        }
    }

    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        // Only ShowUndoToast is handled here; any other event passes through with no effect.
        when (event) {
            is NotificationsViewModel.ShowUndoToast -> showUndo(event.notification)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setTitle(R.string.menu_notice)

        initViews()
        initData()
    }
}
