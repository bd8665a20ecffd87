/*
 * Shows the notification center as a tabbed pager, keeps the labels of the first two tabs in sync
 * with counts from the view model, and reacts to view-model events. onViewCreated wires the pager,
 * a TabLayoutMediator and a page callback that reports each selected position back to the view
 * model. It then observes tab state to relabel the tabs. Events that reach onUnhandledEvent lead
 * to an undo snackbar, to opening a push through PushManager, or to copying a promo code to the
 * clipboard.
 */
package ua.com.eldera.shop.ui.notifications

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.viewpager2.widget.ViewPager2
import viewbinding.viewBinding
import app.ui.ext.getRequiredContext
import app.ui.ext.showSnackbar
import app.ui.views.UrlTagsCallback
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentNotificationCenterBinding
import ua.com.eldera.shop.manager.PushManager
import ua.com.eldera.shop.model.database.Notification
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.copyToClipboard
import ua.com.eldera.shop.util.ext.toMillis

/** Fragment displaying notification center. */
@AndroidEntryPoint
class NotificationCenterFragment :
    NotificationCenterHiltFragment(
        R.layout.fragment_notification_center,
        R.id.notification_center_fragment,
        "my_notifications"
    ) {
    /**
     * viewModels scopes the view model to this fragment, so it outlives view recreation while the
     * binding does not.
     */
    override val viewModel by viewModels<NotificationCenterViewModel>()

    @Inject
    lateinit var pushManager: PushManager

    private val binding by viewBinding(FragmentNotificationCenterBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViewPager runs before observeViewModel so the tabs exist when the first state
        // arrives. Otherwise getTabAt returns null and that label update is skipped.
        setupViewPager()
        observeViewModel()
    }

    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is NotificationCenterViewModel.ShowUndoToast -> showNotificationUndo(event.notification)
            is NotificationCenterViewModel.OpenPush -> handlePushPayload(event.data)
            is NotificationCenterViewModel.ShowCodeCopied -> getRequiredContext().copyToClipboard(
                "promo_code",
                event.code,
                ::onPromoCodeResult
            )
        }
    }

    private fun setupViewPager() {
        setTitle(R.string.notifications)
        with(binding) {
            val adapter = NotificationsPagerAdapter(this@NotificationCenterFragment)
            viewPager.adapter = adapter

            // The mediator creates the tabs, but configureTab leaves them unlabeled, so their text
            // comes only from updateTabTitles.
            TabLayoutMediator(tabLayout, viewPager) { tab, position ->
                configureTab(tab, position)
            }.attach()

            viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Every page change, swipes included, is forwarded so the view model knows the
                    // current tab.
                    viewModel.selectTab(position)
                }
            })
        }
    }

    private fun observeViewModel() {
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so a stale
        // binding is never written.
        viewModel.tabStateLiveData.observe(viewLifecycleOwner) { state ->
            updateTabTitles(state)
        }
    }

    private fun updateTabTitles(state: NotificationCenterViewModel.UiState) {
        var title = getString(R.string.product_history_title)
        // The count is appended only when positive. For example, 3 gives the base string plus " •
        // 3", and 0 leaves the bare string.
        if (state.personalOffersUnread > 0) {
            title += " • ${state.personalOffersUnread}"
        }

        var notificationTitle = getString(R.string.screen_my_notifications)
        if (state.totalNotifications > 0) {
            notificationTitle += " • ${state.totalNotifications}"
        }

        // The ?. call skips a label when no tab exists at that index.
        binding.tabLayout.getTabAt(0)?.text = title
        binding.tabLayout.getTabAt(1)?.text = notificationTitle
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        // Tabs are configured in updateTabTitles
    }

    private fun onPromoCodeResult(isCopied: Boolean) {
        // Only a successful copy shows the message, and a failed copy stays silent.
        if (isCopied) {
            showMessage(R.string.common_message_code_copied)
        }
    }

    private fun handlePushPayload(data: Map<String, String>) {
        // When the callback reports completion, the view model is asked to show auth.
        pushManager.openPush(data, object : UrlTagsCallback(getScreenHost()) {
            override fun onComplete() {
                viewModel.showAuth()
            }
        })
    }

    private fun showNotificationUndo(notification: Notification) {
        // With no coordinator layout, nothing is shown and the deletion cannot be undone from
        // here.
        getCoordinatorLayout()?.let { parent ->
            parent.showSnackbar(
                R.string.common_have_been_deleted,
                R.string.common_undo,
                duration = 8.toMillis()
            ) {
                // The undo action hands the same notification object back to the view model for
                // restoration.
                viewModel.restoreNotification(notification)
            }
        }
    }

    companion object {
        fun getDirections(): NavDirections {
            // The empty bundle means the destination is opened without arguments.
            return NavigationDirectionsWrapper(R.id.notification_center, bundleOf())
        }
    }
}
