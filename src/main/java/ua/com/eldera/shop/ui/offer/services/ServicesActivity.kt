/*
 * Lets the user pick extra services for one offer and hands the chosen set back to the screen that
 * opened it. start packs the offer id, the service list and the already checked items into extras
 * and launches for a result. onCreate takes a restored presenter or builds a new one from those
 * extras, and the presenter is attached in onResume and detached in onPause. The presenter drives
 * the screen through showItems, animateButtons and returnCheckedServices. The apply button and the
 * back key both hand control to the presenter, and returnCheckedServices is what finishes the
 * screen.
 */
package ua.com.eldera.shop.ui.offer.services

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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.v2.model.OfferService
import ua.com.eldera.shop.managers.Analytics
import ua.com.eldera.shop.managers.OfferManagers
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.database.CartPurchase
import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.base.BaseActivity
import ua.com.eldera.shop.ui.offer.services.description.ServiceDescriptionActivity
import ua.com.eldera.shop.utils.CollectionUtils

class ServicesActivity : BaseActivity(), ServicesView {
    private lateinit var presenter: ServicesPresenter
    /**
     * The cast works only after setupViews has installed a ServicesAdapter, which onCreate does
     * before onResume attaches the view.
     */
    private val listAdapter get() = vList.adapter as ServicesAdapter

    /**
     * Each access calls findViewById again, so these views are looked up on every use rather than
     * held in fields.
     */
    private val applyButton: Button
        get() = findViewById(R.id.offer_services_btn_apply)
    private val vClear: Button
        get() = findViewById(R.id.offer_services_btn_clear)
    private val vLayoutButtons: LinearLayout
        get() = findViewById(R.id.offer_services_ll_bottom_bar)
    private val vList: RecyclerView
        get() = findViewById(R.id.offer_services_rv_list)

    override val screenName = "OfferServices"
    override fun getLayoutId() = R.layout.activity_offer_services

    override fun showItems(items: List<AdapterItem>) {
        listAdapter.setItems(items)
    }

    fun setupViews() {
        vList.layoutManager = LinearLayoutManager(this)
        vList.adapter = ServicesAdapter(object : ServicesAdapter.Listener {
            override fun onInfoClick(service: OfferService) {
                ServiceDescriptionActivity.start(this@ServicesActivity, service)
            }

            // Only the group and item positions and the new value go to the presenter, which
            // decides what changes.
            override fun onItemClick(groupIndex: Int, itemIndex: Int, value: Int) {
                presenter.onServiceItemClick(groupIndex, itemIndex, value)
            }
        })

        applyButton.setOnClickListener { presenter.showCheckedItems() }
        vClear.setOnClickListener { presenter.onClearClick() }
    }

    /**
     * super is not called, so back does not close the screen by itself; the presenter's
     * checked-items path decides how it ends.
     */
    override fun onBackPressed() {
        presenter.showCheckedItems()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.services_title)
        cartVisible = false
        searchVisible = false
        // A restored presenter keeps its state; otherwise one is built from the intent extras
        presenter = (PresenterStateManager.restorePresenter(savedInstanceState) as? ServicesPresenter)
                ?: run {
                    // The offer id is written with putInt but read back as a Serializable, which
                    // works because the boxed Int is Serializable.
                    val offerId = intent.getSerializableExtra(EXTRA_OFFER_ID) as Int
                    val services = intent.getSerializableExtra(EXTRA_SERVICES) as ArrayList<OfferService>
                    val checkedServicesItems = intent.getSerializableExtra(EXTRA_CHECKED_SERVICES) as HashMap<Int, CartPurchase.ServiceItem>
                    // Logging and screen tracking run only when the presenter is new, not when it
                    // comes back from saved state.
                    OfferManagers.ErrorLogger.setOfferId(offerId)
                    Analytics.trackScreen("OfferServices")
                    ServicesPresenter(offerId, services, checkedServicesItems)
                }
        setupViews()
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        presenter.attachView(this)
        // The view is refreshed on every resume because it missed any presenter updates while
        // detached.
        presenter.refresh()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter goes into outState before super, so onCreate can restore it from the same
        // bundle.
        PresenterStateManager.savePresenter(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    override fun returnCheckedServices(checkedServicesItems: Map<Int, CartPurchase.ServiceItem>) {
        setResult(Activity.RESULT_OK, Intent().apply {
            // The result reuses the input extra key, so the caller reads the checked services
            // under the same name it sent them.
            putExtra(EXTRA_CHECKED_SERVICES, CollectionUtils.toHashMap(checkedServicesItems))
        })
        finish()
    }

    override fun animateButtons(show: Boolean) {
        // This branch also runs when the panel is visible but not yet at 0, for example after a
        // cut-short hide.
        if (show && (vLayoutButtons.visibility != View.VISIBLE || vLayoutButtons.translationY != 0f)) {
            ViewCompat.animate(vLayoutButtons)
                    .setListener(object : ViewPropertyAnimatorListener {
                        override fun onAnimationStart(view: View) {
                            // A hidden panel starts one full height below its place and slides up to 0.
                            if (vLayoutButtons.visibility != View.VISIBLE) {
                                vLayoutButtons.translationY = view.height.toFloat()
                            }
                            vLayoutButtons.visibility = View.VISIBLE
                            vClear.visibility = if (show) View.VISIBLE else View.GONE
                        }

                        override fun onAnimationCancel(view: View) {}
                        override fun onAnimationEnd(view: View) {}
                    })
                    .translationY(0f)
                    .setInterpolator(DecelerateInterpolator(2f))
        } else if (!show && vLayoutButtons.visibility != View.GONE) {
            // A panel 120 px tall slides down by 120 px and becomes GONE only when the animation
            // ends; nothing runs if it is already GONE.
            ViewCompat.animate(vLayoutButtons)
                    .setListener(object : ViewPropertyAnimatorListener {
                        override fun onAnimationEnd(view: View) {
                            vLayoutButtons.visibility = View.GONE
                        }

                        override fun onAnimationCancel(view: View) {}
                        override fun onAnimationStart(view: View) {}
                    })
                    .translationY(vLayoutButtons.height.toFloat())
                    .setInterpolator(AccelerateInterpolator(2f))
        }
    }

    companion object {
        private const val EXTRA_OFFER_ID: String = "offer_id"
        private const val EXTRA_SERVICES = "KEY_SERVICES"
        private const val EXTRA_CHECKED_SERVICES = "KEY_CHECKED_SERVICES"
        /**
         * The caller can match its onActivityResult against this request code to pick up the
         * checked services.
         */
        private const val REQUEST_OFFER_SERVICES = 122

        /**
         * The caller must be an Activity because the result comes back through
         * startActivityForResult.
         */
        fun start(context: Activity, offerId: Int, services: List<OfferService>, checkedServicesItems: Map<Int, CartPurchase.ServiceItem>) {
            val extras = Bundle().apply {
                putInt(EXTRA_OFFER_ID, offerId)
                putSerializable(EXTRA_SERVICES, CollectionUtils.toArrayList(services))
                putSerializable(EXTRA_CHECKED_SERVICES, CollectionUtils.toHashMap(checkedServicesItems))
            }
            context.startActivityForResult(Intent(context, ServicesActivity::class.java).apply {
                putExtras(extras)
            }, REQUEST_OFFER_SERVICES)
        }
    }
}
