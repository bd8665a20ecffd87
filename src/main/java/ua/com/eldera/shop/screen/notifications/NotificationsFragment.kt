/*
 * Shows the user's notifications in a paged list where a left swipe deletes an item, and opens the
 * matching screen when an item is tapped. The RecyclerView gets three pieces: a layout manager
 * that stops vertical scrolling during a swipe, an adapter whose click handler passes the item's
 * data map to the push manager along with a navigation-aware URL handler, and a paging listener
 * that asks the view model for more pages. A swipe asks the view model to remove the item and
 * hides it in the adapter. Events from the view model then show an undo snackbar or drop the row,
 * and state updates refill the adapter and toggle the empty view. The swipe tracker is attached to
 * the list only between onResume and onPause.
 */
package ua.com.eldera.shop.screen.notifications

import android.os.Bundle
import android.view.View
import androidx.core.view.isGone
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.scroll.PagingScrollListener
import ua.com.eldera.shop.managers.PushManager
import ua.com.eldera.shop.model.database.Notification
import ua.com.eldera.shop.model.dto.Recommendation
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.screen.discount.DiscountFragment
import ua.com.eldera.shop.screen.discountsection.DiscountSectionFragment
import ua.com.eldera.shop.screen.orders.order.OrderFragment
import ua.com.eldera.shop.screen.promotion.PromotionFragment
import ua.com.eldera.shop.screen.promotions.PromotionsFragment
import ua.com.eldera.shop.screen.recommendation.RecommendationFragment
import ua.com.eldera.shop.ui.base.ActivityUrlHandler
import ua.com.eldera.shop.ui.widget.swipe.SwipeCallback
import ua.com.eldera.shop.ui.widget.swipe.SwipeStateTracker
import ua.com.eldera.shop.utils.exts.durationOf
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.utils.exts.navigateTo
import ua.com.eldera.shop.ui.util.ext.showSnackbarWithAction

class NotificationsFragment : BaseTabFragment(R.layout.fragment_notifications, R.id.notifications, "Notices") {
    companion object {
        /**
         * Directions other screens use to reach this fragment.
         */
        fun getDirections(): NavDirections = NotificationsFragmentDirections.toNotifications()
    }

    /**
     * Field-injected, and the adapter's click handler calls it, so it must be set before any item
     * can be tapped.
     */
    @Inject
    lateinit var pushManager: PushManager

    override val viewModel by viewModels<NotificationsViewModel>()
    /**
     * Casts on every access, so it only works after setupRecyclerView has assigned the adapter.
     */
    private val notificationsAdapter get() = recyclerView.adapter as NotificationsAdapter

    /**
     * Looked up through requireView on each access, so it throws before the view exists or after
     * it is destroyed, and no stale list is kept.
     */
    private val recyclerView get() = requireView().findViewById<RecyclerView>(ViewIds.vList)

    /**
     * Shared state: the swipe callback reports when a swipe starts, and the layout manager reads
     * isSwiping to block scrolling.
     */
    private val listState = SwipeStateTracker<NotificationsAdapter.ViewHolder>()
    /**
     * Drag flags 0 and swipe direction LEFT, so rows can't be reordered and can only be swiped
     * leftwards.
     */
    private val swipeCallback = SwipeCallback<NotificationsAdapter.ViewHolder>(
        0, ItemTouchHelper.LEFT,
        object : SwipeCallback.SwipeListener {
            override fun onSwipeStarted(viewHolder: NotificationsAdapter.ViewHolder) {
                listState.onSwipeStart(viewHolder)
            }

            // Reads the item before hiding it and passes the same adapter position to the view
            // model, so later events can refer back to that slot.
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, adapterPosition: Int) {
                (recyclerView.adapter as NotificationsAdapter)
                    .getItem(adapterPosition)
                    .also {
                        viewModel.removeNotification(it, adapterPosition)
                        // The row is only hidden here; it is removed for good when a Removed event
                        // calls removeItem.
                        notificationsAdapter.hideItem(it)
                    }
            }
        })

    //region handlers

    private fun hideContent() {
        emptyView?.isGone = true
    }

    //endregion

    //region fragment life cycle

    override fun onPause() {
        // Paired with bind in onResume, so swipe tracking is active only while the fragment is
        // resumed.
        listState.unbind(recyclerView)
        super.onPause()
    }

    override fun onResume() {
        listState.bind(recyclerView)
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setToolbarTitleRes(R.string.menu_notice)

        // Must run before observeViewModel, because state updates reach the adapter through
        // notificationsAdapter's cast.
        setupRecyclerView()
        observeViewModel()
    }

    //endregion

    //region init & setup

    private fun setupRecyclerView() = with(recyclerView) {
        setHasFixedSize(true)
        layoutManager =
            object : LinearLayoutManager(fragmentContext) {
                // While a swipe is in progress the list can't scroll vertically, so a sideways
                // gesture doesn't also move the list.
                override fun canScrollVertically() = !listState.isSwiping
            }
        adapter = NotificationsAdapter(object : NotificationsAdapter.OnClickListener {
            override fun onClick(data: Map<String, String>) {
                // The item's key-value data goes through the same path as a push; the overrides
                // below send each destination to this fragment's nav controller.
                pushManager.openPush(
                    data,
                    object : ActivityUrlHandler(fragmentContext) {
                        override fun openOrder(orderId: Int) {
                            findNavController().navigateTo(OrderFragment.getDirections(orderId))
                        }

                        override fun openDiscountSection(name: String, sectionId: String, queries: HashMap<String, ArrayList<String>>?) {
                            findNavController().navigateTo(
                                DiscountSectionFragment.getDirections(
                                    name = name,
                                    alias = sectionId,
                                    queries = queries ?: emptyMap()
                                )
                            )
                        }

                        override fun openRecommendation(recommendation: Recommendation) {
                            findNavController().navigateTo(
                                RecommendationFragment.getDirections(recommendation)
                            )
                        }

                        override fun openDiscount(name: String) {
                            findNavController().navigateTo(
                                DiscountFragment.buildDirections(name)
                            )
                        }

                        override fun openPromotion(
                            promotionId: String?,
                            promotionRuleId: Int?,
                            queries: HashMap<String, ArrayList<String>>?,
                        ) {
                            findNavController().navigateTo(
                                PromotionFragment.getDirections(
                                    id = promotionId,
                                    ruleId = promotionRuleId,
                                    queries = queries,
                                )
                            )
                        }
                    },
                )
            }
        })
        // The cast matches the LinearLayoutManager subclass set just above; each page number the
        // listener reports goes straight to loadPage.
        addOnScrollListener(object : PagingScrollListener(layoutManager as LinearLayoutManager) {
            override fun onLoadNextPage(dataPage: Int) {
                viewModel.loadPage(dataPage)
            }
        })
        ItemTouchHelper(swipeCallback).attachToRecyclerView(recyclerView)
    }

    private fun observeViewModel() = with(viewModel) {
        // Observed with viewLifecycleOwner so the callbacks, which reach views through
        // requireView, stop when the view is destroyed.
        getEvents().observe(
            viewLifecycleOwner,
            { event ->
                when (event) {
                    is NotificationsViewModel.Event.ShowUndo -> showUndoSnackbar(
                        event.notification,
                        event.position,
                    )

                    is NotificationsViewModel.Event.Removed -> showRemoved(event.notification, event.position)
                }
            },
        )

        getState().observe(
            viewLifecycleOwner,
            { state ->
                when (state) {
                    is NotificationsViewModel.State.Loaded -> {
                        // The empty view is shown only when the loaded list is empty.
                        emptyView?.isGone = state.notifications.isNotEmpty()

                        notificationsAdapter.setItems(state.notifications)
                    }

                    is NotificationsViewModel.State.Error -> showError(state.ex)
                }
            },
        )
    }

    //endregion

    //region handle event & state

    private fun showUndoSnackbar(
        notification: Notification,
        position: Int,
    ) {
        // Nothing is shown if coordinatorLayout is null; the cancel action asks the view model to
        // put the notification back at its original position.
        coordinatorLayout?.showSnackbarWithAction(
            R.string.notifications_item_undo,
            R.string.common_cancel,
            8.durationOf(),
        ) {
            viewModel.undoRemove(notification, position)
        }
    }

    private fun showRemoved(
        notification: Notification,
        position: Int,
    ) {
        hideContent()

        // Drops the row at the position recorded when the swipe happened, then scrolls there so
        // the change stays in view.
        notificationsAdapter.removeItem(notification, position)
        recyclerView.scrollToPosition(position)
    }

    //endregion

    override fun openPromotions() {
        // Opens the promotions list inside the MORE tab rather than on this tab's stack.
        navigateToTab(Tab.MORE, PromotionsFragment.toNavDirections())
    }
}
