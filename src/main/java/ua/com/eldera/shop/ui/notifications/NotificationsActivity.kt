/*
 * Shows the stored notifications in a RecyclerView and forwards user actions to a
 * NotificationsPresenter that survives recreation through PresenterStateManager. Scrolling reports
 * positions so the presenter can mark entries read. A left swipe removes an entry and offers an
 * undo snackbar, and tapping an entry sends its data to PushManager. The presenter is attached and
 * reloaded in onResume and detached in onPause, and the visibility tracker follows the same cycle.
 */
package ua.com.eldera.shop.ui.notifications

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.listeners.PositionScrollListener
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.manager.PushManager
import ua.com.eldera.shop.model.database.Notification
import ua.com.eldera.shop.ui.base.ActivityPushHandler
import ua.com.eldera.shop.ui.base.BaseEmptyFragment
import ua.com.eldera.shop.ui.widget.recycler.SwipeCallback
import ua.com.eldera.shop.ui.widget.recycler.ViewVisibilityTracker
import ua.com.eldera.shop.util.ext.dpToPx
import app.ui.ext.showSnackbar

class NotificationsActivity : NotificationsBaseActivity(), NotificationsView {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, NotificationsActivity::class.java))
        }
    }

    @Inject protected lateinit var pushManager: PushManager
    private val list get() = findViewById<RecyclerView>(ViewIds.vList)
    private lateinit var presenter: NotificationsPresenter
    override val screenName = "Notices"
    override val layoutId = R.layout.activity_notifications

    private val visibilityTracker = ViewVisibilityTracker<NotificationsAdapter.NotificationsItemListener>()

    /**
     * Passes each position reported by PositionScrollListener to the presenter, which marks a
     * status 1 entry as read.
     */
    private inner class NotificationsScrollListener(view: RecyclerView, manager: LinearLayoutManager) : PositionScrollListener(manager) {
        override fun onScrolled(position: Int) = presenter.onOverlookNotification(position)
    }

    private lateinit var itemTouchHelper: SwipeCallback<NotificationsAdapter.NotificationsItemListener>

    private fun initViews() = with(list) {
        setHasFixedSize(true)
        layoutManager = object : LinearLayoutManager(this@NotificationsActivity) {
            // Vertical scrolling stops while the tracker is tracking, which begins when a swipe
            // starts.
            override fun canScrollVertically() = visibilityTracker.isTracking().not()
        }
        adapter = NotificationsAdapter(object : NotificationsAdapter.NotificationsDataListener {
            override fun onNotificationClick(data: Map<String, String>) = dispatchPush(data)
        })
        val manager = layoutManager as LinearLayoutManager
        addOnScrollListener(NotificationsScrollListener(this, manager))
        itemTouchHelper = SwipeCallback(0, ItemTouchHelper.LEFT,
            object : SwipeCallback.SwipeListener {
                override fun onSwipeStart(viewHolder: SwipeCallback.SwipeViewHolder) = visibilityTracker.track(viewHolder)
                // Reads the entry before removing it from the adapter, because the position would
                // point elsewhere afterwards. The presenter then deletes it from storage and the
                // model list and offers an undo.
                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int) =
                        (list.adapter as NotificationsAdapter).getNotification(position).let {
                            presenter.onSwipeNotification(it, position)
                            (list.adapter as NotificationsAdapter).removeNotification(it)
                        }
            })
        ItemTouchHelper(itemTouchHelper).attachToRecyclerView(list)
    }

    /**
     * Tapping an entry runs its data through the same PushManager processing as push data, with
     * this activity wrapped as the handler.
     */
    private fun dispatchPush(data: Map<String, String>) = pushManager.processPushData(data, ActivityPushHandler(this))

    override fun showUndoOffer(notification: Notification, position: Int) {
        // Does nothing if no coordinator layout is found; the snackbar action reinserts the entry
        // through the presenter.
        findCoordinatorLayout()?.showSnackbar(R.string.notifications_item_undo, R.string.common_cancel, 8.dpToPx()) {
            presenter.onUndoOffer(notification, position)
        }
    }

    override fun showNotices(notices: List<Notification>) = (list.adapter as NotificationsAdapter).setNotifications(notices)
    /**
     * showList removes the empty-state fragment by the same tag, so both tags must match.
     */
    override fun showEmpty() = addFragment(BaseEmptyFragment.newInstance("Notices"), "BaseEmptyFragment")
    override fun showList() = removeFragment("BaseEmptyFragment")

    override fun restoreNotification(notification: Notification, position: Int) {
        (list.adapter as NotificationsAdapter).insertNotification(notification, position)
        // Scrolls to the reinserted row so the restored entry is in view.
        list.scrollToPosition(position)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.menu_notice)
        // Screen tracking runs only when no presenter was restored, so recreation does not report
        // the screen again.
        presenter = PresenterStateManager.restore(savedInstanceState) as? NotificationsPresenter ?: analyticsManager().trackScreen(screenName)
                .let { NotificationsPresenter() }
        initViews()
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
        visibilityTracker.detach(list)
    }

    override fun onResume() {
        super.onResume()
        // The view is attached before load so the loaded list can reach it through updateView.
        presenter.attachView(this)
        presenter.load()
        visibilityTracker.attach(list)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Detaches the view before the presenter is stored, and onCreate later restores that same
        // instance.
        presenter.detachView()
        PresenterStateManager.save(presenter, outState)
        super.onSaveInstanceState(outState)
    }
}
