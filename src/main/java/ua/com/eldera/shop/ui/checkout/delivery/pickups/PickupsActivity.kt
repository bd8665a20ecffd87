/*
 * Lets the user pick a pickup point during checkout and returns its id to the caller as the
 * activity result. The pickups list and the checkout type arrive as intent extras set by
 * Launcher.start. A presenter is either restored through PresenterStateManager or built from that
 * list. It is attached in onResume and detached in onPause and before state is saved. The
 * presenter's callbacks forward lists to the pager adapter's pages, and returnPickup ends the
 * screen.
 */
package ua.com.eldera.shop.ui.checkout.delivery.pickups

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.CheckoutDataResult
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.util.ext.isTablet
import app.ui.ext.hideKeyboard

class PickupsActivity : PickupsBaseActivity(), PickupsScreen, PickupsFilterListener {

    override val layoutId: Int
        get() = R.layout.activity_pickups

    /**
     * These getters look the views up on every access, and the pagerAdapter cast only holds once
     * setupViewPager has set the adapter.
     */
    private val tabLayout get() = findViewById<TabLayout>(R.id.vTabLayout)
    private val viewPager get() = findViewById<ViewPager>(R.id.vViewPager)
    private val pagerAdapter get() = viewPager.adapter as PickupsTabsPagerAdapter
    /**
     * This stays uninitialized when the pickups extra is missing or empty, which is why the
     * lifecycle methods check isInitialized.
     */
    private lateinit var presenter: PickupsPresenter

    /**
     * The receiver of with is the tablet flag, so this and this@with mean isTablet(). Tablets get
     * the first two tab titles and a visible tab strip, while phones get one page and no tab
     * strip.
     */
    private fun setupViewPager() = with(isTablet()) {
        val titles = resources.getStringArray(R.array.delivery_tabs)
        viewPager.adapter = PickupsTabsPagerAdapter(supportFragmentManager, if (this) titles.take(2) else titles.take(1))
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) = Unit
            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) = Unit
            // Each page switch hides the keyboard and tracks the screen name of the new current
            // item, with the checkout type defaulting to "monolith".
            override fun onPageSelected(position: Int) {
                viewPager.hideKeyboard()
                analytics.trackCheckoutScreen(getCheckoutScreenName(), intent.getStringExtra("checkoutType") ?: "monolith")
            }
        })

        tabLayout.apply {
            visibility = if (this@with) View.VISIBLE else View.GONE
            setupWithViewPager(viewPager)
        }
    }

    override fun retryLoad() = presenter.load()
    /**
     * For example, page 1 gives "CheckoutDeliveryPickupMap".
     */
    override fun getCheckoutScreenName() = if(viewPager.currentItem == 0) "CheckoutDeliveryPickup" else "CheckoutDeliveryPickupMap"

    override fun showPickupsTabs(pickups: List<CheckoutDataResult.Order.Pickups.Pickup>) {
        pagerAdapter.mapView?.setPickups(pickups)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setCartVisible(false)
        setSearchVisible(false)
        setMenuVisible(false)
        setTitle(R.string.delivery_pickups)
        // A restored presenter is preferred so its state survives recreation. The safe cast yields
        // null if nothing of that type was stored.
        val restored = PresenterStateManager.restoreState(savedInstanceState) as? PickupsPresenter
        if (restored == null) {
            val pickups = intent.getSerializableExtra("pickups") as? ArrayList<CheckoutDataResult.Order.Pickups.Pickup>
            // With no pickups, only the empty state is shown: no presenter is created and no
            // screen is tracked.
            if (pickups.isNullOrEmpty()) {
                showEmptyState()
            } else {
                analytics.trackCheckoutScreen("CheckoutDeliveryPickup", intent.getStringExtra("checkoutType") ?: "monolith")
                presenter = PickupsPresenter(pickups)
            }
        } else {
            presenter = restored
        }

        // This runs in every branch, so the pager exists even in the empty state.
        setupViewPager()
    }

    override fun onPause() {
        super.onPause()

        if (::presenter.isInitialized) presenter.detachView()
    }

    override fun onResume() {
        super.onResume()

        if (::presenter.isInitialized) presenter.attachView(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Detaching here as well as in onPause releases the view before the state is written.
        if (::presenter.isInitialized) presenter.detachView()

        super.onSaveInstanceState(outState)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus && ::presenter.isInitialized) presenter.onWindowFocused()
    }

    override fun onFilterChanged(text: String) {
        presenter.filter(text)
    }

    override fun showFilteredPickups(pickups: List<CheckoutDataResult.Order.Pickups.Pickup>) {
        pagerAdapter.listView?.setPickups(pickups)
    }

    override fun returnPickup(pickup: CheckoutDataResult.Order.Pickups.Pickup) {
        viewPager.hideKeyboard()
        // The result carries only the chosen pickup's id, under "pickup_id".
        Intent().apply { putExtra("pickup_id", pickup.id) }.also {
            setResult(Activity.RESULT_OK, it)
            finish()
        }
    }

    companion object Launcher {
        /**
         * The caller receives the result under this request code.
         */
        private const val REQUEST_PICKUP = 114

        fun start(
            activity: Activity,
            pickups: List<CheckoutDataResult.Order.Pickups.Pickup>,
            checkoutType: String = "monolith"
        ) {
            Intent(activity, PickupsActivity::class.java).apply {
                // The list is copied into an ArrayList so it can travel as a Serializable extra
                // and be cast back in onCreate.
                putExtra("pickups", ArrayList(pickups))
                putExtra("checkoutType", checkoutType)
            }.also { activity.startActivityForResult(it, REQUEST_PICKUP) }
        }
    }
}
