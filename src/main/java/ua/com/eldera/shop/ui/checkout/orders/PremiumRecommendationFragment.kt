/*
 * Shows a premium subscription offer during checkout and passes the user's choices to the hosting
 * activity. The offer arrives as a serializable argument from newInstance and is read back in
 * onCreate. Once the view exists, bindViews fills the price, the auto-renewal checkbox and the
 * agreement link from it. Clicks go to the activity, which onAttach casts to CheckoutRouter, to
 * open the agreement or start the purchase.
 */
package ua.com.eldera.shop.ui.checkout.orders

import android.content.Context
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.checkbox.MaterialCheckBox
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.ui.base.BaseLayoutFragment
import ua.com.eldera.shop.ui.checkout.CheckoutRouter
import ua.com.eldera.shop.utils.SpannableBuilder
import ua.com.eldera.shop.utils.exts.format
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.utils.exts.view.setThrottledClickListener

class PremiumRecommendationFragment : BaseLayoutFragment() {

    companion object {
        /**
         * Stores the offer under "order_premium", the same key onCreate reads, so the fragment's
         * arguments carry it across recreation.
         */
        fun newInstance(orderPremium: CheckoutCalculateResult.Order.OrderPremium): Fragment {
            return PremiumRecommendationFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("order_premium", orderPremium)
                }
            }
        }
    }

    private lateinit var actions: CheckoutRouter
    private var orderPremium: CheckoutCalculateResult.Order.OrderPremium? = null

    /**
     * These views are looked up on each access rather than cached, so they are null before the
     * view is created or after it is destroyed, and every use below goes through a safe call.
     */
    private val checkBox get() = view?.findViewById<MaterialCheckBox>(ViewIds.vAutoRenewal)
    private val agreementView get() = view?.findViewById<TextView>(ViewIds.vAgreement)
    private val buyButton get() = view?.findViewById<Button>(ViewIds.vBuy)
    private val priceView get() = view?.findViewById<TextView>(ViewIds.vPrice)

    override fun getLayoutId(): Int = R.layout.fragment_premium_recomendation

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host activity is not a CheckoutRouter, the cast throws ClassCastException; a null
        // host reaches the explicit NullPointerException instead.
        actions = lifecycleActivity as CheckoutRouter?
                ?: throw NullPointerException("null cannot be cast to non-null type ua.com.eldera.shop.ui.checkout.CheckoutContract.OrdersXlActions")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast leaves orderPremium null when arguments are missing or hold another type,
        // and bindViews then hides the price, checkbox and agreement.
        orderPremium = arguments?.getSerializable("order_premium") as? CheckoutCalculateResult.Order.OrderPremium
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
    }

    private fun bindViews() {
        val recommendationPrice: Int? = orderPremium?.recommendation?.price
        // A missing price becomes an empty string, but the price view is hidden in that case
        // anyway.
        val price: String = recommendationPrice?.format().orEmpty()
        priceView?.apply {
            visibility = if (recommendationPrice != null) View.VISIBLE else View.GONE
            // Inside this apply block, getString is the fragment's method, and the formatted price
            // and the constant 12 fill its format placeholders.
            text = getString(R.string.premium_months, price, 12)
        }

        checkBox?.apply {
            visibility = if (orderPremium?.recommendation?.premium?.showAutoRenewal == true) View.VISIBLE else View.GONE
            text = orderPremium?.recommendation?.premium?.agreementTitle
            isChecked = orderPremium?.recommendation?.premium?.defaultAutoRenewal == true
        }

        // The label is built once, green and underlined, by pushing both spans, appending the text
        // and popping them in reverse order.
        val string = getString(R.string.checkout_agreement_more)
        val agreementText = SpannableBuilder()
            .pushSpan(ForegroundColorSpan(fragmentContext().getColorCompat(R.color.rozetka_green)))
            .pushSpan(UnderlineSpan())
            .append(string)
            .popSpan()
            .popSpan()
            .build()

        agreementView?.apply {
            val agreementLink = orderPremium?.recommendation?.premium?.agreementLink
            // The view is hidden for both null and empty links, and the click handler reads the
            // link again so it uses the value the offer holds at click time.
            visibility = if (agreementLink.isNullOrEmpty()) View.GONE else View.VISIBLE
            text = agreementText

            setThrottledClickListener {
                orderPremium?.recommendation?.premium?.agreementLink?.let(actions::openAgreement)
            }
        }

        // For example, with showAutoRenewal false, buyPremium gets null; with it true and the box
        // unticked, it gets false.
        buyButton?.setThrottledClickListener {
            // The auto-renewal choice is passed only when the option is offered
            actions.buyPremium((orderPremium?.recommendation?.premium?.showAutoRenewal == true)
                    .takeIf { it }
                    ?.let { checkBox?.isChecked })
        }
    }
}
