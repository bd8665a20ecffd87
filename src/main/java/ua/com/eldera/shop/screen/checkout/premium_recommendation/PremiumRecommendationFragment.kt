/*
 * Shows a premium subscription offer during checkout, filled from the order premium passed as a
 * navigation argument. onViewCreated calls initViews, which sets the price, the auto-renewal
 * checkbox and the agreement link, then wires two click handlers. The view model is scoped to the
 * checkout graph's back stack entry, so applyPremiumRecommendation updates state shared with the
 * other checkout screens.
 */
package ua.com.eldera.shop.screen.checkout.premium_recommendation

import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.createViewModelLazy
import androidx.hilt.navigation.HiltViewModelFactory
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.checkbox.MaterialCheckBox
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.R
import ua.com.eldera.shop.screen.base.BaseFragment
import ua.com.eldera.shop.screen.checkout.CheckoutDirections
import ua.com.eldera.shop.screen.checkout.CheckoutViewModel
import ua.com.eldera.shop.ui.web.WebActivity
import ua.com.eldera.shop.util.ext.colorOf
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.utils.exts.navigateBack
import ua.com.eldera.shop.utils.exts.themedContext
import ua.com.eldera.shop.utils.exts.view.setClick
import ua.com.eldera.shop.utils.SpannableBuilder

class PremiumRecommendationFragment : BaseFragment(
    R.layout.fragment_premium_recomendation,
    screenName = "CheckoutPremiumRecommendation"
) {
    companion object {
        /**
         * Builds the navigation action that opens this screen with the given premium as its
         * argument.
         */
        fun toDirections(orderPremium: CheckoutCalculateResult.Order.OrderPremium): NavDirections =
            CheckoutDirections.Actions.toPremiumRecommendation(orderPremium)
    }

    private val args by navArgs<PremiumRecommendationFragmentArgs>()
    /**
     * Lazy because the back stack entry can only be looked up once a nav controller is reachable;
     * the checkout graph must be on the back stack at first access.
     */
    private val graphEntry by lazy { findNavController().getBackStackEntry(R.id.graph_checkout) }

    // Shared with the other screens of the checkout navigation graph
    private val viewModel by createViewModelLazy(
        CheckoutViewModel::class,
        storeProducer = { graphEntry.viewModelStore },
        factoryProducer = { HiltViewModelFactory(requireActivity(), graphEntry) }
    )

    /**
     * Each read calls findViewById, and the !! throws if used before the view exists or after it
     * is destroyed.
     */
    private val checkBox: MaterialCheckBox
        get() = view?.findViewById<MaterialCheckBox>(ViewIds.vCheckBox)!!
    private val linkView: TextView
        get() = view?.findViewById<TextView>(ViewIds.vLink)!!
    private val buyButton: Button
        get() = view?.findViewById<Button>(ViewIds.vBuy)!!
    private val priceView: TextView
        get() = view?.findViewById<TextView>(ViewIds.vPrice)!!

    private fun initViews() {
        setToolbarTitleRes(R.string.common_premium_subscription)

        val orderPremium = args.orderPremium
        val recommendation = orderPremium.recommendation
        val price = recommendation?.price.formatPrice()
        // The price text is always set but shown only when the recommendation has a price.
        priceView.isVisible = recommendation?.price != null
        priceView.text = getString(R.string.premium_months, price, 12)

        checkBox.isVisible = recommendation?.premium?.showAutoRenewal ?: false
        checkBox.text = recommendation?.premium?.agreementTitle
        checkBox.isChecked = recommendation?.premium?.defaultAutoRenewal ?: false

        // Hidden when the link is null or empty; the click handler still checks for null itself.
        linkView.isVisible = !recommendation?.premium?.agreementLink.isNullOrEmpty()
        linkView.text = SpannableBuilder()
            .span(ForegroundColorSpan(themedContext.colorOf(R.color.rozetka_green)))
            .span(UnderlineSpan())
            .text(getString(R.string.checkout_agreement_more))
            .lineBreak()
            .lineBreak()
            .build()
        linkView.setClick {
            // Reads the link again at click time and does nothing when it is missing.
            val link = orderPremium.recommendation?.premium?.agreementLink ?: return@setClick
            WebActivity.launcher.startWithContent(
                themedContext,
                title = getString(R.string.checkout_agreement_more),
                content = link
            )
        }

        buyButton.setClick {
            // Sends the checkbox state only when the checkbox was shown; otherwise null, so a
            // hidden default is never passed on.
            viewModel.applyPremiumRecommendation(
                isChecked = if (orderPremium.recommendation?.premium?.showAutoRenewal == true) {
                    checkBox.isChecked
                } else null
            )
            // Pops this screen after applying, leaving the graph-scoped view model with the
            // result.
            findNavController().navigateBack()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }
}
