/*
 * Screen that shows delivery, payment and guarantee terms for one offer. The offer comes as the
 * "offer" parcelable extra. The presenter is taken from saved state or, failing that, built from
 * the offer. It is bound and refreshed in onResume, and unbound in onPause and before its state is
 * saved. The three sections (payment, guarantee, no-bonus) act as an accordion: expanding one
 * collapses the other two. Changing the city goes through ChooseCityActivity's result contract.
 */
package ua.com.eldera.shop.screen.offer.taball.checkoutinfo

import ua.com.eldera.shop.ui.base.BaseActivity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.response.result.DeliveryPaymentInfoResult
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.choosecity.ChooseCityActivity
import ua.com.eldera.shop.ui.widget.CheckoutInfoTitleView
import ua.com.eldera.shop.ui.widget.ChooseLocalityView
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.util.ext.parseHtml
import ua.com.eldera.shop.utils.exts.view.debounceClick
import ua.com.eldera.shop.utils.exts.view.hide
import ua.com.eldera.shop.utils.exts.view.show

class CheckoutInfoActivity : BaseActivity(), CheckoutInfoView {

    private lateinit var presenter: CheckoutInfoPresenter

    /**
     * These getters call findViewById on every access; nothing is cached.
     */
    private val chooseLocality get() = findViewById<ChooseLocalityView>(ViewIds.cityView)
    private val warrantyText get() = findViewById<TextView>(ViewIds.warrantyText)
    private val guaranteeDescription get() = findViewById<Button>(ViewIds.guaranteeDescription)
    private val guaranteeLayout get() = findViewById<LinearLayout>(ViewIds.guaranteeLayout)
    private val guaranteeTitle get() = findViewById<CheckoutInfoTitleView>(ViewIds.guaranteeTitle)
    private val noBonusLayout get() = findViewById<LinearLayout>(ViewIds.noBonusLayout)
    private val paymentsRecycler get() = findViewById<RecyclerView>(ViewIds.paymentsRecycler)
    private val noBonusTitle get() = findViewById<CheckoutInfoTitleView>(ViewIds.noBonusTitle)
    private val paymentDescription get() = findViewById<Button>(ViewIds.paymentDescription)
    private val paymentLayout get() = findViewById<LinearLayout>(ViewIds.paymentLayout)
    private val paymentTitle get() = findViewById<CheckoutInfoTitleView>(ViewIds.paymentTitle)

    /**
     * Registered as a field initializer, so registration happens before the activity starts, as
     * the Activity Result API requires.
     */
    private val resultLauncher =
        registerForActivityResult(ChooseCityActivity.ChooseCityContract()) { result: LocalityAddress? ->
            onCityChosen(result)
        }

    // Without a chosen city there is nothing to show, so the screen is closed
    private fun onCityChosen(address: LocalityAddress?) {
        if (address == null) {
            finish()
        } else {
            // After a city is picked, the presenter result is cleared and RESULT_OK is set for the
            // fragment that started this screen. onResume runs again on return and calls
            // updateView.
            presenter.clearResult()
            setResult(RESULT_OK)
        }
    }

    private fun initViews() {
        chooseLocality.debounceClick {
            analyticsManager.sendEvent("ProductDeliveryConditions", "changeCity")
            resultLauncher.launch(ChooseCityActivity.ChooseCityContract.ContractInput())
        }
        // Expanding the payment section collapses the guarantee and no-bonus sections. The other
        // two listeners do the same for their own sections.
        paymentTitle.setListener(object : CheckoutInfoTitleView.Listener {
            override fun onExpanded() {
                paymentLayout.show()
                guaranteeTitle.collapse()
                noBonusTitle.collapse()
            }

            override fun onCollapsed() {
                paymentLayout.hide()
            }
        })
        // Nested scrolling is turned off so the list scrolls together with its parent instead of
        // on its own.
        paymentsRecycler.layoutManager = LinearLayoutManager(this)
        paymentsRecycler.adapter = PaymentsItemsAdapter()
        paymentsRecycler.isNestedScrollingEnabled = false
        // Clicking either description button calls presenter.onStart.
        paymentDescription.debounceClick {
            presenter.onStart()
        }
        guaranteeTitle.setListener(object : CheckoutInfoTitleView.Listener {
            override fun onExpanded() {
                guaranteeLayout.show()
                paymentTitle.collapse()
                noBonusTitle.collapse()
            }

            override fun onCollapsed() {
                guaranteeLayout.hide()
            }
        })
        guaranteeDescription.debounceClick {
            presenter.onStart()
        }
        noBonusTitle.setListener(object : CheckoutInfoTitleView.Listener {
            override fun onExpanded() {
                noBonusLayout.isVisible = true
                paymentTitle.collapse()
                guaranteeTitle.collapse()
            }

            override fun onCollapsed() = with(noBonusLayout) {
                isVisible = false
            }
        })
        // The payment section starts out expanded.
        paymentTitle.expand()
    }


    override fun getLayoutId(): Int = R.layout.activity_checkout_info

    override fun getScreenName(): String = "ProductDeliveryConditions"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.offer_delivery_info)

        // Order of lookup: first a presenter restored from saved state, then a new one built from
        // the "offer" extra, which also records the offer id with screenTracker. If both are
        // missing, finish() is called and the early return skips initViews.
        presenter = PresenterStateManager.restore(savedInstanceState) as? CheckoutInfoPresenter
            ?: intent.getParcelableExtra<Offer>("offer")
                ?.let { offer ->
                    screenTracker.setOfferId(offer.id)
                    CheckoutInfoPresenter(offer)
                } ?: run { finish(); return; }
        initViews()
    }

    override fun onPause() {
        super.onPause()
        // Unbinding here means the presenter holds no view while the screen is not in the
        // foreground.
        presenter.unbindView()
    }

    override fun onResume() {
        super.onResume()
        presenter.bindView(this)
        presenter.updateView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter is unbound before it is passed to PresenterStateManager.save.
        presenter.unbindView()
        PresenterStateManager.save(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    override fun showLocality(localityAddress: LocalityAddress) {
        chooseLocality.showLocality(localityAddress)
    }

    override fun onChangeCityClick() {
        resultLauncher.launch(ChooseCityActivity.ChooseCityContract.ContractInput())
    }

    override fun onRetry() {
        presenter.updateView()
    }

    override fun showDeliveryPaymentInfo(deliveryPaymentInfo: DeliveryPaymentInfoResult) {
        // The payment description button is hidden once data arrives. The cast holds because
        // initViews always installs a PaymentsItemsAdapter.
        with(paymentDescription) { isVisible = false }
        (paymentsRecycler.adapter as PaymentsItemsAdapter).setItems(deliveryPaymentInfo.payments)

        deliveryPaymentInfo.run {
            // The two warranty blocks are joined with a <br> and parsed as HTML. A null warranty
            // or null blocks become empty strings, leaving only the line break.
            warrantyText.text = "${warranty?.firstBlock.orEmpty()}<br>${warranty?.secondBlock.orEmpty()}".parseHtml()
        }
        guaranteeDescription.isVisible = false
    }

    override fun showNoBonusTitle() {
        noBonusTitle.isVisible = true
    }

    companion object Launcher {
        /**
         * Starts this screen for a result, which is delivered back to the given fragment under
         * request code 107.
         */
        fun start(fragment: Fragment, offer: Offer) {
            val intent = Intent(fragment.fragmentContext, CheckoutInfoActivity::class.java).apply {
                putExtra("offer", offer)
            }
            fragment.startActivityForResult(intent, 107)
        }
    }
}
