/*
 * Displays the user's subscription settings either as a list of items or as a single global
 * switch. User actions go to SubscriptionsPresenter, and the screen renders whatever the presenter
 * pushes back through SubscriptionsView. The presenter survives recreation through
 * PresenterStateManager. It is bound in onResume, which also starts a fresh load, and it is
 * unbound in onPause and before state is saved. Answers from ReasonsDialog come back through
 * ReasonsDialogListener, while the list rows and the global switch report changes directly to the
 * presenter.
 */
package ua.com.eldera.shop.screen.personal_info.subscriptions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.CompoundButton
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.switchmaterial.SwitchMaterial
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.GetUserSubscribesResult.GlobalUnsubscribe
import ua.com.eldera.shop.api.response.result.GetUserSubscribesResult.Reason
import ua.com.eldera.shop.api.response.result.GetUserSubscribesResult.Subscription
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.ui.auth.AuthActivity
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration
import ua.com.eldera.shop.utils.exts.toStyledText

class SubscriptionsActivity : BaseActivity(), SubscriptionsView, ReasonsDialog.ReasonsDialogListener {

    // region ==================== Fields ====================
    private lateinit var presenter: SubscriptionsPresenter
    // endregion

    // region ==================== Accessors ====================
    private val subscriptionsAdapter get() = subscriptionsView.adapter as SubscriptionsAdapter
    /**
     * Each of these accessors calls findViewById on every access rather than caching the view, so
     * it is only valid once the layout is set.
     */
    private val globalSubscriptionSwitch: SwitchMaterial get() = findViewById(R.id.vGlobalSubscriptionSubscribed)
    private val progressLayout: FrameLayout get() = findViewById(R.id.vProgressLayout)
    private val subscriptionsView: RecyclerView get() = findViewById(R.id.vSubscriptions)
    // endregion

    // region ==================== Initialization ====================
    private fun initRecyclerView() = with(subscriptionsView) {
        // Bridges adapter row callbacks to the presenter, which decides whether a toggle opens the
        // reasons dialog or sends a request immediately.
        val onActionListener = object : SubscriptionsAdapter.ItemListener {
            override fun onSubscribe(id: Int) {
                presenter.subscribeItem(id)
            }

            override fun onItemToggled(id: Int, checked: Boolean) {
                presenter.onItemToggled(id, checked)
            }
        }

        val verticalItemDeco = SimpleDividerItemDecoration(context)

        addItemDecoration(verticalItemDeco)
        isNestedScrollingEnabled = false
        layoutManager = LinearLayoutManager(context)
        // The adapter is created once here, and subscriptionsAdapter casts it to
        // SubscriptionsAdapter, so replacing it with another type would make every later list
        // update fail.
        adapter = SubscriptionsAdapter(onActionListener)
    }
    // endregion

    // region ==================== User actions ====================
    private fun onGlobalSubscribeChanged(button: CompoundButton, checked: Boolean) {
        // The switch state maps directly to a request for the global entry's id. The presenter
        // does nothing if no global entry has been loaded.
        if (checked) presenter.subscribeGlobal() else presenter.unsubscribeGlobal()
    }
    // endregion

    // region ==================== SubscriptionsView ====================
    override fun getLayoutId() = R.layout.activity_subsriptions

    override fun getScreenName() = "Subscriptions"

    override fun reloadSubscriptions() = presenter.loadSubscriptions()

    override fun showSubscriptions(subscriptions: List<Subscription>) {
        // The list and the global switch are mutually exclusive: showing one hides the other.
        globalSubscriptionSwitch.isVisible = false
        subscriptionsView.isVisible = true
        subscriptionsAdapter.setItems(subscriptions)
    }

    override fun showGlobalUnsubscribe(globalUnsubscribe: GlobalUnsubscribe) {
        subscriptionsView.isVisible = false
        globalSubscriptionSwitch.apply {
            isVisible = true
            text = globalUnsubscribe.description.toStyledText()
            isChecked = globalUnsubscribe.subscribed
            // isChecked is assigned before the listener is attached, so on the first display the
            // loaded value is not reported to the presenter as a user change.
            setOnCheckedChangeListener(::onGlobalSubscribeChanged)
        }
    }

    override fun refreshItem(id: Int) = subscriptionsAdapter.refreshItem(id)

    override fun showReasons(reasons: List<Reason>) = ReasonsDialog.show(supportFragmentManager, reasons)

    override fun openLogin() = AuthActivity.start(this)

    override fun setProgressVisible(isVisible: Boolean) {
        progressLayout.isVisible = isVisible
    }
    // endregion

    // region ==================== ReasonsDialogListener ====================
    override fun onRetry() = presenter.resetItem()

    /**
     * Retry asks the presenter to redraw the row remembered when it was toggled, and submitting
     * sends the unsubscribe request for that same remembered id.
     */
    override fun submitUnsubscribeReasons(reasonsIds: List<Int>) = presenter.unsubscribeWithReasons(reasonsIds)
    // endregion

    // region ==================== Lifecycle ====================
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.personal_info_subscriptions_title)
        setSearchVisible(false)
        setCartVisible(false)
        setBottomNavigationVisible(false)

        // A restored presenter keeps its model state across recreation. The screen is tracked only
        // when a new presenter is created, so recreating the activity does not log a second screen
        // view.
        presenter = (PresenterStateManager.restore(savedInstanceState) as? SubscriptionsPresenter
                ?: SubscriptionsPresenter().also {
                    apiTrackers.trackScreen("Subscriptions", previousScreen)
                })
        initRecyclerView()
    }


    override fun onResume() {
        super.onResume()
        // Binding before loading lets the load's results reach this view. Because the presenter is
        // unbound in onPause, responses that arrive while paused have no view to update.
        presenter.bindView(this)
        presenter.loadSubscriptions()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        presenter.unbindView()
        // The presenter saved here is picked up again by PresenterStateManager.restore in
        // onCreate.
        PresenterStateManager.save(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    override fun onPause() {
        super.onPause()
        presenter.unbindView()
    }
    // endregion

    // region ==================== Implementation ====================
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a non-OK result for request 101 closes the screen. An OK result or another request
        // code leaves it open, and the following onResume reloads the data.
        if (resultCode != Activity.RESULT_OK && requestCode == 101) {
            // login was not completed, leave the screen
            finish()
        }
    }
    // endregion

    companion object {
        // region ==================== Launch ====================
        fun createIntent(context: Context) = Intent(context, SubscriptionsActivity::class.java)

        /**
         * Launches the screen with no extras, since nothing is read from the intent.
         */
        fun start(context: Context) = context.startActivity(createIntent(context))
        // endregion
    }
}
