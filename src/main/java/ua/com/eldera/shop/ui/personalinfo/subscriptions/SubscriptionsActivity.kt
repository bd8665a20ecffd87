/*
 * Subscription settings screen that shows either a per-item list of the user's subscriptions or a
 * single global switch, and hands every user action to SubscriptionsPresenter. The presenter is
 * kept across recreation through PresenterStateManager and the saved Bundle. It is attached in
 * onResume and detached in onPause and onSaveInstanceState. Because each resume calls
 * checkAuthAndLoad, coming back from the login chooser reloads the data. If login does not return
 * RESULT_OK, the screen closes.
 */
package ua.com.eldera.shop.ui.personalinfo.subscriptions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.switchmaterial.SwitchMaterial
import ua.com.eldera.shop.App
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.response.result.GetUserSubscribesResult
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.ui.profile.subscriptions.SubscriptionsAdapter
import app.ui.views.ListDividerDecoration
import ua.com.eldera.shop.utils.exts.fromHtml

class SubscriptionsActivity : SubscriptionsBaseActivity(), SubscriptionsView, ReasonsDialog.Listener {
    companion object {
        /**
         * Builds an explicit intent with no extras, so the screen needs no arguments to start.
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, SubscriptionsActivity::class.java)
        }

        fun start(context: Context) {
            val intent = newIntent(context)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_subsriptions
    }

    override val screenName: String get() {
        return "Subscriptions"
    }

    private lateinit var presenter: SubscriptionsPresenter

    /**
     * Each of these getters calls findViewById on every access rather than caching the view.
     */
    private val globalSwitch: SwitchMaterial
        get() = findViewById(ViewIds.vGlobalSubscriptionSubscribed)

    private val progressLayout: FrameLayout
        get() = findViewById(ViewIds.vProgressLayout)

    private val subscriptionsView: RecyclerView
        get() = findViewById(ViewIds.vSubscriptions)

    /**
     * Wires adapter callbacks to the presenter. onUnsubscribe passes the toggle state on, and
     * onSubscriptionChanged uses it to choose between opening the reasons dialog and unsubscribing
     * at once.
     */
    private fun setupSubscriptions() {
        val listener = object : SubscriptionsAdapter.SubscriptionListener {
            override fun onUnsubscribe(id: Int, checked: Boolean) {
                presenter.onSubscriptionChanged(id, checked)
            }

            override fun onSubscribe(id: Int) {
                presenter.subscribeItem(id)
            }
        }
        subscriptionsView.apply {
            addItemDecoration(ListDividerDecoration(context))
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context)
            adapter = SubscriptionsAdapter(listener)
        }
    }

    /**
     * The cast needs setupSubscriptions to have set the adapter first; before that the adapter is
     * null and the cast throws.
     */
    private val adapter: SubscriptionsAdapter
        get() = subscriptionsView.adapter as SubscriptionsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.personal_info_subscriptions_title)
        cartVisible = false
        searchVisible = false
        setBottomBarVisible(false)

        // A restored presenter keeps its loaded state. The screen-opened event is tracked only
        // when a new presenter is created, so recreation does not count a second opening.
        presenter = PresenterStateManager.restorePresenter(savedInstanceState) as? SubscriptionsPresenter ?: run {
            analyticsManager.trackScreenOpened("Subscriptions", getScreenFrom())
            SubscriptionsPresenter()
        }
        setupSubscriptions()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Detaches first so the stored presenter does not keep a reference to this activity.
        presenter.detachView()
        PresenterStateManager.savePresenter(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        presenter.run {
            attachView(this@SubscriptionsActivity)
            // Runs on every resume, so data is refreshed each time the screen returns to the
            // foreground.
            checkAuthAndLoad()
        }
    }

    override fun onPause() {
        super.onPause()
        presenter.run {
            detachView()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // leave the screen when the started screen returns without success
        if (resultCode != Activity.RESULT_OK &&
            requestCode == 101
        ) {
            finish()
        }
    }

    override fun showProgress(show: Boolean) {
        progressLayout.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showLogin() {
        // Request code 101 must match the check in onActivityResult, which finishes the screen
        // when login is cancelled.
        App.ACTIVITY_MEDIATOR.showAuthChooser(this, 101)
    }

    override fun showGlobalUnsubscribe(globalUnsubscribe: GetUserSubscribesResult.GlobalUnsubscribe) {
        subscriptionsView.visibility = View.GONE
        globalSwitch.run {
            visibility = View.VISIBLE
            text = globalUnsubscribe.description.fromHtml()
            // The listener is removed before isChecked is set, so applying the server state does
            // not fire subscribeGlobal or unsubscribeGlobal.
            setOnCheckedChangeListener(null)
            isChecked = globalUnsubscribe.subscribed
            setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) presenter.subscribeGlobal()
                else presenter.unsubscribeGlobal()
            }
        }
    }

    /**
     * The list and the global switch are mutually exclusive; showing one hides the other.
     */
    override fun showSubscriptions(subscriptions: MutableList<GetUserSubscribesResult.Subscription>) {
        globalSwitch.visibility = View.GONE
        subscriptionsView.visibility = View.VISIBLE
        adapter.subscriptions = subscriptions
    }

    override fun submitUnsubscribeReasons(reasonsIds: MutableList<Int>) {
        presenter.unsubscribeWithReasons(reasonsIds)
    }

    override fun revertUnsubscribe() {
        presenter.revertUnsubscribe()
    }

    override fun showReasons(reasons: MutableList<GetUserSubscribesResult.Reason>) {
        ReasonsDialog.show(supportFragmentManager, reasons)
    }

    override fun loadSubscriptions() {
        presenter.checkAuthAndLoad()
    }

    /**
     * Redraws the row so its toggle returns to the stored state after a failed request or a
     * cancelled reasons dialog.
     */
    override fun restoreSubscriptionItem(id: Int) {
        adapter.notifyRecordChanged(id)
    }
}
