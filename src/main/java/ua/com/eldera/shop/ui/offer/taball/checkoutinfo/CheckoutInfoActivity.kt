/*
 * Shows an offer's checkout terms (payment methods, guarantee, no-bonus notice) for the chosen
 * city and acts as the view for CheckoutInfoPresenter. onCreate restores the presenter from saved
 * state or builds it from the Offer extra, then wires three expandable sections. The presenter is
 * attached and refreshed in onResume and detached in onPause and before saving state, so it only
 * calls back while the screen is in the foreground. When no locality is set, the presenter opens
 * the city chooser, and that result either clears the cached info or closes this screen.
 */
package ua.com.eldera.shop.ui.offer.taball.checkoutinfo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.managers.Analytics
import ua.com.eldera.shop.managers.OfferErrorLogger
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.OfferCheckoutInfo
import ua.com.eldera.shop.model.dto.checkout.LocalityAddress
import ua.com.eldera.shop.ui.base.BaseActivity
import ua.com.eldera.shop.ui.choosecity.ChooseCityActivity
import ua.com.eldera.shop.ui.offer.taball.TabAllComponent
import ua.com.eldera.shop.ui.web.WebActivity
import ua.com.eldera.shop.ui.widget.CheckoutInfoTitleView
import ua.com.eldera.shop.ui.widget.ChooseLocalityView
import ua.com.eldera.shop.utils.exts.view.hide
import ua.com.eldera.shop.utils.exts.view.show
import ua.com.eldera.shop.utils.exts.fromHtml

class CheckoutInfoActivity : BaseActivity(), CheckoutInfoView {

    private lateinit var presenter: CheckoutInfoPresenter
    private lateinit var adapterPaymentsItems: PaymentsAdapter

    /**
     * Each of these getters calls findViewById again on every access instead of caching the view.
     */
    private val chooseLocalityView: ChooseLocalityView
        get() = findViewById(ViewIds.checkout_info_v_choose_locality)


    // Expandable views
//Payment
    private val paymentTitle: CheckoutInfoTitleView
        get() = findViewById(ViewIds.checkout_info_v_payment_title)

    private val paymentLayout: LinearLayout
        get() = findViewById(ViewIds.checkout_info_ll_payment)

    private val paymentsItemsList: RecyclerView
        get() = findViewById(ViewIds.checkout_info_rv_payments_items)

    private val paymentDescriptionButton: Button
        get() = findViewById(ViewIds.checkout_info_btn_payment_description)


//Guarantee
    private val guaranteeTitle: CheckoutInfoTitleView
        get() = findViewById(ViewIds.checkout_info_cit_guarantee_title)

    private val guaranteeLayout: LinearLayout
        get() = findViewById(ViewIds.checkout_info_ll_guarantee)

    private val guaranteeText: TextView
        get() = findViewById(ViewIds.checkout_info_tv_guarantee)

    private val guaranteeDescriptionButton: Button
        get() = findViewById(ViewIds.checkout_info_btn_guarantee_description)



//No bonus
    private val noBonusTitle: CheckoutInfoTitleView
        get() = findViewById(ViewIds.checkout_info_v_no_bonus_title)

    private val noBonusLayout: LinearLayout
        get() = findViewById(ViewIds.checkout_info_ll_no_bonus)


    override val layoutId: Int
        get() = R.layout.activity_checkout_info

    override val analyticsName: String
        get() = "ProductPageCityChoose"


    private fun setupViews() {
        chooseLocalityView.setOnClickListener {
            Analytics.trackCityChooseClick()
            ChooseCityActivity.start(this)
        }

        TabAllComponent()

//Payments
        paymentTitle.setListener(object : CheckoutInfoTitleView.Listener {
            override fun onCollapse() = paymentLayout.hide()

            // Expanding one section calls reset on the other two titles, so expanding is handled
            // the same way in all three listeners.
            override fun onExpand() {
                paymentLayout.show()
                guaranteeTitle.reset()
                noBonusTitle.reset()
            }
        })

        with (paymentsItemsList) {
            adapterPaymentsItems = PaymentsAdapter()
            layoutManager = LinearLayoutManager(this@CheckoutInfoActivity)
            adapter = adapterPaymentsItems
            // With nested scrolling off, the list moves with its parent layout instead of
            // scrolling on its own.
            isNestedScrollingEnabled = false
        }

        paymentDescriptionButton.setOnClickListener { presenter.onPaymentDescriptionClick() }



// Guarantee
        guaranteeTitle.setListener(object : CheckoutInfoTitleView.Listener {
            override fun onCollapse() {
                guaranteeLayout.hide()
            }
            override fun onExpand() {
                guaranteeLayout.show()
                paymentTitle.reset()
                noBonusTitle.reset()
            }
        })
        guaranteeDescriptionButton.setOnClickListener { presenter.showGuarantee() }


// No bonuses
        noBonusTitle.setListener(object : CheckoutInfoTitleView.Listener {
            override fun onCollapse() {
                noBonusLayout.visibility = View.GONE
            }
            override fun onExpand() {
                noBonusLayout.visibility = View.VISIBLE
                paymentTitle.reset()
                guaranteeTitle.reset()
            }
        })


        paymentTitle.restoreState()
    }


    override fun showCheckoutInfo(offerCheckoutInfo: OfferCheckoutInfo) {

        // A description button is only shown when there is a full description to open, so a null
        // or empty one hides it.
        paymentDescriptionButton.visibility = if (offerCheckoutInfo.payments?.fullDescription.isNullOrEmpty()) View.GONE else View.VISIBLE
        guaranteeDescriptionButton.visibility = if (offerCheckoutInfo.guarantee?.fullDescription.isNullOrEmpty()) View.GONE else View.VISIBLE


        // The adapter list is replaced only when both payments and items are present; otherwise
        // the previous list stays.
        offerCheckoutInfo.payments?.items?.let {
            adapterPaymentsItems.items = it
            adapterPaymentsItems.notifyDataSetChanged() }

        // Newlines become HTML breaks and each closing bold tag gets a break after it before
        // parsing, e.g. "<b>Term</b>12 months\nReturn" turns into "<b>Term</b><br>12
        // months<br>Return". A null guarantee sets the text to null.
        guaranteeText.text = offerCheckoutInfo.guarantee?.shortDescription
            ?.replace("\n", "<br>")
            ?.replace("</b>", "</b><br>")
            ?.fromHtml()
    }

    override fun showNoBonus() {
        // Only the title is made visible here; nothing in this class hides it again.
        noBonusTitle.visibility = View.VISIBLE
    }

    override fun openCityChooser() {
        ChooseCityActivity.start(this)
    }

    override fun showLocality(localityAddress: LocalityAddress) {
        chooseLocalityView.setLocality(localityAddress)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result with request code 102 is handled as a new locality; any other result,
        // such as leaving the chooser, closes this screen.
        if (resultCode == Activity.RESULT_OK && requestCode == 102) {
            val locality = data?.getSerializableExtra(LocalityAddress::class.java.simpleName) as LocalityAddress
            Analytics.trackCountryChooser("ProductPageCityChoose", locality.title)
            // onActivityResult runs before onResume, so clearing the cache here makes the
            // refreshView call in onResume request checkout info again.
            presenter.clearCheckoutInfo()
            // Reports RESULT_OK to the activity that started this one.
            setResult(Activity.RESULT_OK)
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.offer_delivery_info)

        // A restored presenter keeps its loaded state across recreation; otherwise a new one is
        // built from the Offer extra that start put in. If neither exists, the activity finishes
        // and setupViews is skipped.
        presenter = PresenterStateManager.restorePresenter(savedInstanceState) as? CheckoutInfoPresenter
            ?: (intent.getSerializableExtra(Offer::class.java.simpleName) as Offer?)?.let {
                Analytics.trackScreen("ProductPageCityChoose")
                OfferErrorLogger.logOfferId(it.id)
                CheckoutInfoPresenter(it)
            } ?: return finish()

        setupViews()
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        presenter.run {
            attachView(this@CheckoutInfoActivity)
            refreshView()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The view is detached before the presenter is saved, so the saved presenter does not
        // refer to this activity.
        presenter.detachView()
        PresenterStateManager.savePresenter(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    override fun refresh() = presenter.refreshView()

    override fun showHtml(titleRes: Int, html: String) {
        WebActivity.start(this, getString(titleRes), html)
    }

    companion object Launcher {
        /**
         * The Offer is stored under its class's simple name, the same key onCreate reads, and the
         * screen is opened with request code 107.
         */
        fun start(activity: Activity, offer: Offer) {
            val intent = Intent(activity, CheckoutInfoActivity::class.java)
                .putExtra(Offer::class.java.simpleName, offer)
            activity.startActivityForResult(intent, 107)
        }
    }
}
