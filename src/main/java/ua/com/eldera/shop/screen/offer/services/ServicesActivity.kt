/*
 * Shows the services that can be added to an offer and returns the checked ones to the fragment
 * that opened the screen. A fragment opens it through Launcher.start, which packs the offer id,
 * the service list and the already checked services into the intent. onCreate reads those extras
 * only when no presenter is restored from saved state. Row taps, the apply and clear buttons and
 * the back key are forwarded to the presenter, which drives the screen through showItems,
 * setButtonsVisible and finishWithCheckedServices. The presenter holds the view only between
 * onResume and onPause.
 */
package ua.com.eldera.shop.screen.offer.services

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorListener
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.model.OfferService
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.database.CartPurchase
import ua.com.eldera.shop.screen.offer.services.description.ServiceDescriptionActivity
import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.utils.exts.safeContext
import ua.com.eldera.shop.util.ext.toArrayList
import ua.com.eldera.shop.util.ext.toHashMap
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener

class ServicesActivity : BaseOfferActivity(),
    ServicesView {

    override fun getLayoutId(): Int = R.layout.activity_offer_services
    override fun getScreenName(): String = "OfferServices"

    private lateinit var presenter: ServicesPresenter

    /**
     * Reads the adapter that initViews installs, each time it is accessed. Before initViews the
     * list has no adapter, so the cast fails.
     */
    private val servicesAdapter: ServicesAdapter get() = recyclerView.adapter as ServicesAdapter

    /**
     * These lookups call findViewById on every access instead of caching the view, so they work
     * only once the content view is in place.
     */
    private val applyButton get() = findViewById<Button>(ViewIds.vApply)
    private val clearButton get() = findViewById<Button>(ViewIds.vClear)
    private val layoutButtons get() = findViewById<LinearLayout>(ViewIds.vLayoutButtons)
    private val recyclerView get() = findViewById<RecyclerView>(ViewIds.vRecyclerView)

    /**
     * Clears the old rows before adding the new ones, so a repeated call replaces the list instead
     * of stacking rows on top of the previous set.
     */
    override fun showItems(items: List<AdapterItem>) {
        servicesAdapter.clearItems()
        servicesAdapter.addItems(items)
    }

    override fun finishWithCheckedServices(checkedServicesItems: MutableMap<Int, CartPurchase.ServiceItem>) {
        val intent = Intent()
        // The result uses the same key that the launcher used for the input, so the caller reads
        // the map back under the key it wrote.
        intent.putExtra("KEY_CHECKED_SERVICES", checkedServicesItems.toHashMap())
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Slides the bottom button panel in or out. Each branch runs only when the panel is not
     * already in the target state, so repeated calls with the same value start no new animation.
     */
    override fun setButtonsVisible(visible: Boolean) {
        if (visible) {
            if (layoutButtons.visibility != View.VISIBLE) {
                val animator = ViewCompat.animate(layoutButtons)
                animator.setListener(object : ViewPropertyAnimatorListener {
                    override fun onAnimationStart(view: View) {
                        // The panel is pushed down by its own height before it becomes visible.
                        // The animation to translationY 0 then slides it up into view, and the
                        // clear button is shown along with it.
                        layoutButtons.translationY = view.height.toFloat()
                        layoutButtons.visibility = View.VISIBLE
                        clearButton.visibility = if (visible) View.VISIBLE else View.GONE
                    }

                    override fun onAnimationCancel(view: View?) = Unit

                    override fun onAnimationEnd(view: View?) = Unit
                })
                animator.translationY(0f).interpolator = DecelerateInterpolator(2f)
            }
        } else {
            if (layoutButtons.visibility != View.GONE) {
                val animator = ViewCompat.animate(layoutButtons)
                animator.setListener(object : ViewPropertyAnimatorListener {
                    override fun onAnimationStart(view: View) = Unit

                    override fun onAnimationCancel(view: View?) = Unit

                    // GONE is set only when the slide-out ends, so the panel stays visible while
                    // it moves down by its full height.
                    override fun onAnimationEnd(view: View) {
                        layoutButtons.visibility = View.GONE
                    }
                })
                animator.translationY(layoutButtons.height.toFloat()).interpolator = AccelerateInterpolator(2f)
            }
        }
    }

    fun initViews() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = ServicesAdapter(object : ServicesAdapter.Listener {
            override fun onServiceItemClick(offerId: Int, serviceId: Int, quantity: Int) {
                presenter.onServiceItemClick(offerId, serviceId, quantity)
            }

            override fun onDescriptionClick(service: OfferService) {
                ServiceDescriptionActivity.start(this@ServicesActivity, service)
            }
        })

        applyButton.setDebouncedClickListener {
            presenter.showCheckedServices()
        }

        clearButton.setDebouncedClickListener {
            presenter.onClearClick()
        }
    }

    /**
     * Back does not call super. Like the apply button, it hands control to the presenter's
     * showCheckedServices.
     */
    override fun onBackPressed() {
        presenter.showCheckedServices()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle(R.string.services_title)
        setSearchEnabled(false)
        setCartEnabled(false)
        setMenuEnabled(false)

        // A presenter restored from saved state is reused as it is. Only on a fresh start are the
        // extras read, the offer id passed to the offer manager and the screen logged, so
        // recreation does not repeat them. A missing or mistyped extra makes these casts throw.
        presenter = PresenterStateManager.restorePresenter(savedInstanceState) as? ServicesPresenter ?:
                run {
                    val offerId = intent.getSerializableExtra("offerId") as Int
                    val services = intent.getSerializableExtra("KEY_SERVICES") as ArrayList<OfferService>
                    val checkedServices =
                        intent.getSerializableExtra("KEY_CHECKED_SERVICES") as HashMap<Int, CartPurchase.ServiceItem>

                    getOfferManager().setOfferId(offerId)
                    getAnalytics().logScreen("OfferServices")

                    ServicesPresenter(offerId, services, checkedServices)
                }

        initViews()
    }

    override fun onPause() {
        super.onPause()

        // Detaching on pause and attaching on resume means the presenter has a view only while the
        // screen is in the foreground.
        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()

        presenter.attachView(this)
        presenter.onViewResumed()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter is stored before super writes the rest of the state into the same bundle.
        PresenterStateManager.savePresenter(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    companion object Launcher {

        fun start(fragment: Fragment, offerId: Int, services: List<OfferService>,
                  checkedServicesItems: MutableMap<Int, CartPurchase.ServiceItem>) {
            val intent = Intent(fragment.safeContext(), ServicesActivity::class.java)
            intent.putExtra("offerId", offerId)
            intent.putExtra("KEY_SERVICES", services.toArrayList())
            intent.putExtra("KEY_CHECKED_SERVICES", checkedServicesItems.toHashMap())
            // The result returns to this fragment's onActivityResult under request code 122 and
            // carries the map written by finishWithCheckedServices.
            fragment.startActivityForResult(intent, 122)
        }

    }

}
