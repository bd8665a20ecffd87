/*
 * Shows a premium subscription recommendation during checkout and sends the purchase outcome back
 * to the checkout screen. The companion packs the arguments for the navigation action. State
 * observation renders the price and the auto-renewal controls, while clicks are forwarded to the
 * view model, which answers with events handled here. Buying calls loadCards, a ChooseCardEvent
 * opens ChooseCardDialog, and the picked card returns through a fragment result to submitPremium.
 * ShowLimitReached opens NeedEmailDialog, whose email result goes to setEmail.
 */
package ua.com.eldera.shop.ui.checkout.premium_recommendation

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.databinding.FragmentPremiumRecommendationBinding
import ua.com.eldera.shop.model.Fingerprint
import ua.com.eldera.shop.model.dto.EvoCard
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.dialogs.checkout.NeedEmailDialog
import ua.com.eldera.shop.ui.dialogs.order.ChooseCardDialog
import ua.com.eldera.shop.ui.order.OrderViewModel
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.utils.SpannableBuilder
import ua.com.eldera.shop.ui.util.ext.contextOf
import ua.com.eldera.shop.ui.util.ext.onClickWithDelay
import ua.com.eldera.shop.ui.web.WebFragment
import ua.com.eldera.shop.util.ext.color
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.util.ext.safePopBackStack
import ua.com.eldera.shop.ui.checkout.premium_recommendation.PremiumRecommendationViewModel.ShowLimitReached
import ua.com.eldera.shop.ui.checkout.premium_recommendation.PremiumRecommendationViewModel.ShowSuccess
import ua.com.eldera.shop.ui.checkout.premium_recommendation.PremiumRecommendationViewModel.ShowWebActivity
import viewbinding.viewBinding

class PremiumRecommendationFragment : CheckoutBaseFragment<PremiumRecommendationViewModel>(
    R.layout.fragment_premium_recommendation,
    R.id.PremiumRecommendationFragment,
    "CheckoutPremiumRecommendation"
) {
    companion object {
        fun createDirections(
            recommendation: CheckoutCalculateResult.Order.OrderPremium.Recommendation,
            fingerprint: Fingerprint,
            phone: String,
            email: String
        ): NavigationDirectionsWrapper {
            // These key strings are the only link to whatever reads the arguments on the
            // destination side, so renaming one here alone silently drops that value.
            val args = bundleOf(
                "ARG_ORDER_PREMIUM_RECOMMENDATION" to recommendation,
                "fingerprint" to fingerprint,
                "ARG_PHONE" to phone,
                "ARG_EMAIL" to email
            )
            return NavigationDirectionsWrapper(R.id.action_CheckoutFragment_to_PremiumRecommendationFragment, args)
        }
    }

    override val viewModel: PremiumRecommendationViewModel by viewModels()

    private val binding by viewBinding(FragmentPremiumRecommendationBinding::bind)

    override val isHeaderShown: Boolean = false

    /**
     * The when is used as a statement, so any event type not listed is ignored by this fragment.
     */
    override fun handleEvent(event: BaseViewModel.Event) {
        when (event) {
            is ShowWebActivity -> navigate(WebFragment.newInstance(getString(R.string.checkout_agreement_more), event.url))
            is ShowLimitReached -> navigate(NeedEmailDialog.newInstance())
            is ShowSuccess -> {
                // The request key and "RESULT_PROCESSING" must match the listener registered by
                // the caller; the result is set before popping so the caller has it when it
                // becomes active again.
                setFragmentResult("PREMIUM_RECOMMENDATION_FRAGMENT", bundleOf("RESULT_PROCESSING" to event.processing))
                findNavController().safePopBackStack()
            }
            is OrderViewModel.ChooseCardEvent -> {
                navigate(ChooseCardDialog.newInstance(event.card))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        observeData()
        // Listeners are registered on every view creation so results from the dialogs are
        // delivered even after the view is recreated.
        registerResultListeners()
    }

    private fun initViews() {
        setTitle(R.string.common_premium_subscription)

        binding.cbAutoRenewal.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setAutoRenewal(isChecked)
        }

        binding.tvAutoRenewalAgreement.apply {
            onClickWithDelay {
                viewModel.showAgreement()
            }
        }

        binding.bBuy.apply {
            onClickWithDelay {
                viewModel.loadCards()
            }
        }
    }

    private fun observeData() {
        viewModel.state.observe(viewLifecycleOwner) { state ->
            state.premiumRecommendation.price.let { price ->
                val priceFormatted = formatPrice(price)
                // A price of 0 or less hides the line but the text is still formatted and set; 12
                // fills the months argument of R.string.premium_months.
                binding.tvPrice.isVisible = price > 0
                binding.tvPrice.text = getString(
                    R.string.premium_months,
                    priceFormatted,
                    12
                )
            }

            // A null autoRenewal hides the checkbox and leaves its checked state as it was.
            binding.cbAutoRenewal.isVisible = state.autoRenewal != null
            binding.cbAutoRenewal.text = state.premiumRecommendation.premium?.agreementTitle
            // Changing isChecked fires the listener from initViews, so the value is passed back to
            // setAutoRenewal whenever it differs from the current check state.
            state.autoRenewal?.let { binding.cbAutoRenewal.isChecked = it }
            binding.tvAutoRenewalAgreement.text = SpannableBuilder()
                .addSpan(ForegroundColorSpan(contextOf.color(R.color.rozetka_green)))
                .addSpan(UnderlineSpan())
                .append(getString(R.string.checkout_agreement_more))
                .closeSpan()
                .closeSpan()
                .build()

            // Hidden when premium is null or its agreementLink is null or empty.
            binding.tvAutoRenewalAgreement.isVisible = !state.premiumRecommendation.premium?.agreementLink.isNullOrEmpty()
        }
    }

    private fun registerResultListeners() {
        setFragmentResultListener("NEED_EMAIL_DIALOG") { _, bundle ->
            bundle.getString("result_email")?.let {
                viewModel.setEmail(it)
            }
        }

        // If the bundle has no "result_evo_card" or it is not an EvoCard, card is null and
        // submitPremium still receives it.
        setFragmentResultListener("ChooseCardDialog") { _, bundle ->
            // The typed getParcelable overload exists only from API 33
            val card = if (Build.VERSION.SDK_INT >= 33) {
                bundle.getParcelable("result_evo_card", EvoCard::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelable<Parcelable>("result_evo_card") as? EvoCard
            }
            viewModel.submitPremium(card)
        }
    }
}
