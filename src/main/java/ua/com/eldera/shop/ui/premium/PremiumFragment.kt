/*
 * Renders a premium subscription landing screen: a header whose price text, description and button
 * label depend on the option picked for the header, a benefits list and a list of purchase
 * options. onViewCreated wires views and adapters once in initViews, then initData observes the
 * view model's UI state and redraws everything on each emission. Clicks from buttons and adapters
 * go to PremiumViewModel, and the events it sends back that the base class leaves unhandled arrive
 * in onUnhandledEvent as navigation or a scroll. The adapter getters cast whatever the
 * RecyclerViews hold, so initViews must run before the first state is rendered.
 */
package ua.com.eldera.shop.ui.premium

import ua.com.eldera.shop.R
import android.graphics.Paint
import android.os.Bundle
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import ua.com.eldera.shop.api.response.result.PremiumLandingResult
import ua.com.eldera.shop.api.response.result.PremiumLandingResult.Option.CurrentUserPremium.Status
import ua.com.eldera.shop.databinding.FragmentPremiumBinding
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.cart.CartFragment
import ua.com.eldera.shop.ui.order.OrderFragment
import ua.com.eldera.shop.ui.premiumhistory.PremiumHistoryFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.utils.SpannableBuilder
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.utils.exts.view.mutateLayoutParams
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.ui.util.ext.styleAsNote
import ua.com.eldera.shop.ui.util.ext.styleAsOldPrice
import ua.com.eldera.shop.ui.util.ext.styleAsPrice
import ua.com.eldera.shop.ui.web.WebFragment
import ua.com.eldera.shop.utils.exts.navigateSafe
import ua.com.eldera.shop.utils.exts.toFormattedString
import ua.com.eldera.shop.util.ext.toPriceString
import viewbinding.viewBinding

/**
 * Layout, screen id and tag go to PremiumBaseFragment; setTitle, navigate, showLoadingState and
 * showErrorState used below are inherited helpers.
 */
class PremiumFragment : PremiumBaseFragment(R.layout.fragment_premium, R.id.screen_premium, TAG) {
    companion object {
        private const val TAG: String = "rozetka_premium"

        /**
         * The UTM tags go under the "ARG_UTM_TAGS" key even when null, so the destination always
         * finds the key, possibly with a null value.
         */
        fun createDirections(utmTags: UtmTags? = null): NavDirections = NavigationDirectionsWrapper(
            R.id.action_global_premium,
            bundleOf(
                "ARG_UTM_TAGS" to utmTags
            )
        )
    }

    private val binding by viewBinding(FragmentPremiumBinding::bind)
    /**
     * Both getters re-read and cast the RecyclerView adapter on every access, so calling them
     * before initViews assigns the adapters fails.
     */
    private val benefitsAdapter get() = binding.rvBenefits.adapter as BenefitsAdapter
    private val optionItemsAdapter get() = binding.rvOptions.adapter as OptionItemsAdapter
    override val viewModel by viewModels<PremiumViewModel>()

    /**
     * Events not listed here fall through the when with no effect; BenefitTitle navigates through
     * findNavController().navigateSafe, while the other navigation cases use the inherited
     * navigate.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is PremiumViewModel.AddedToCart -> navigate(CartFragment.navigationDirections(true))
            is PremiumViewModel.OpenOrder -> navigate(OrderFragment.createDirections(event.orderId))
            is PremiumViewModel.ShowPurchase -> binding.premiumScroll.smoothScrollTo(0, binding.tvOptionsTitle.top)
            is PremiumViewModel.PremiumActive -> navigate(PremiumHistoryFragment.directions())
            is PremiumViewModel.BenefitTitle -> findNavController().navigateSafe(PremiumNavigationDirections.actionPremiumNav(event.title))
        }
    }

    /**
     * initViews has to come before initData, because the state observer fills the adapters that
     * initViews creates.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(R.string.premium_title)
        initViews()
        initData()
    }

    private fun initViews() {
        with(binding) {
            // These five old prices are fixed amounts (55, 24, 59, 33, 23) formatted into
            // R.string.premium_price, not values from the UI state, so server data never changes
            // them.
            tvFreeDeliveryNovaPoshtaOldPrice.styleAsOldPrice()
            tvFreeDeliveryNovaPoshtaOldPrice.text = resources.getString(
                R.string.premium_price, 55.0.toPriceString()
            )

            tvFreeDeliveryUkrposhtaOldPrice.styleAsOldPrice()
            tvFreeDeliveryUkrposhtaOldPrice.text = resources.getString(
                R.string.premium_price, 24.0.toPriceString()
            )

            tvFreeDeliveryCourierOldPrice.styleAsOldPrice()
            tvFreeDeliveryCourierOldPrice.text = resources.getString(
                R.string.premium_price, 59.0.toPriceString()
            )

            tvFreeDeliveryJustInOldPrice.styleAsOldPrice()
            tvFreeDeliveryJustInOldPrice.text = resources.getString(
                R.string.premium_price, 33.0.toPriceString()
            )

            tvFreeDeliveryMeestOldPrice.styleAsOldPrice()
            tvFreeDeliveryMeestOldPrice.text = resources.getString(
                R.string.premium_price, 23.0.toPriceString()
            )

            rvBenefits.run {
                layoutManager = LinearLayoutManager(fragmentContext())
                // A benefit click only reaches the view model; any navigation comes back later as
                // a BenefitTitle event.
                adapter = BenefitsAdapter(object : BenefitsAdapter.OnBenefitClickListener {
                    override fun onBenefitClick(benefit: PremiumLandingResult.Benefit) {
                        viewModel.onBenefitClick(benefit)
                    }
                })
            }

            // Purchase block
            rvOptions.run {
                layoutManager = LinearLayoutManager(fragmentContext())
                adapter = OptionItemsAdapter(object : OptionItemsAdapter.OptionListener {
                    override fun onDetailsClick(option: PremiumLandingResult.Option) {
                        // Details open a web screen titled with the option title and loading the
                        // option's subscriptionTerms URL.
                        findNavController().navigateSafe(WebFragment.toDirections(option.title, url = option.subscriptionTerms))
                    }

                    // Buy passes both the list position and the option, while checking an option
                    // passes only the index, so the view model is expected to resolve the option
                    // by position.
                    override fun onBuyClick(index: Int, option: PremiumLandingResult.Option) {
                        viewModel.onOptionPurchase(index, option)
                    }

                    override fun onOptionChecked(index: Int) {
                        viewModel.onOptionSelected(index)
                    }
                })
            }

            // The button's label changes with the header state, but the click always calls
            // onBuyClick and the view model decides what follows.
            btnHeaderAction.setDebouncedClickListener {
                viewModel.onBuyClick()
            }

            // OR-ing in UNDERLINE_TEXT_FLAG keeps any paint flags already set on the view.
            tvRules.setPaintFlags(tvRules.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
            tvRules.setDebouncedClickListener {
                viewModel.onOfficialRulesClick()
            }
        }
    }

    private fun initData() {
        // Binding the observer to viewLifecycleOwner stops updates once the view is destroyed, so
        // the binding is never touched after that.
        viewModel.getUiLiveData().observe(viewLifecycleOwner) { state ->
            showLoadingState(state.loadingType)
            showErrorState(state.errorType)

            with(binding) {
                // Branch order matters: isInCart is checked first, so an option already in the
                // cart shows the cart texts even when the user's premium status is ACTIVE, and the
                // else branch covers a null currentUserPremium as well as any other status.
                state.optionInHeader?.let { header ->
                    val option = header.option
                    val currentUserPremium = option.currentUserPremium
                    // dp8 is an integer pixel size used as a top margin, while smallFontSize is a
                    // float in pixels, which is why the note branches pass COMPLEX_UNIT_PX.
                    val dp8 = resources.getDimensionPixelSize(R.dimen.corner_radius_8)
                    val smallFontSize = resources.getDimension(R.dimen.premium_small_text_size)
                    when {
                        header.isInCart -> {
                            premiumPurchasePrice.setText(R.string.premium_premium_purchase_price)
                            // Every branch sets the margin, text, text size and style again,
                            // because the same views are reused across emissions and would
                            // otherwise keep values left by the previous branch.
                            premiumPurchaseDescription.mutateLayoutParams {
                                topMargin = 0
                            }
                            premiumPurchaseDescription.text = fragmentContext().getString(
                                R.string.premium_text_3,
                                option.price,
                                option.termMonths,
                            )
                            // Price-style branches use a fixed 24sp, and the note-style branches
                            // use the smallFontSize dimension.
                            premiumPurchaseDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
                            premiumPurchaseDescription.styleAsPrice()

                            btnHeaderAction.setText(R.string.premium_btn_header_action_3)
                        }
                        currentUserPremium?.status == Status.ACTIVE -> {
                            // A trial option shows only its title; a paid one shows a small label
                            // line above the end date, which is formatted as "d MMMM yyyy".
                            if (option.isTrial) {
                                premiumPurchasePrice.text = option.title
                            } else {
                                val valueTextSize = fragmentContext().resources.getDimensionPixelSize(R.dimen.premium_value_text_size)
                                val signatureTextSize = fragmentContext().resources.getDimensionPixelSize(R.dimen.premium_signature_text_size)
                                // The label and the value each get their own AbsoluteSizeSpan,
                                // with the spans cleared before the new line so that the value
                                // line carries only its own size.
                                premiumPurchasePrice.text = SpannableBuilder()
                                    .setSpan(AbsoluteSizeSpan(signatureTextSize))
                                    .append(fragmentContext().getString(R.string.premium_text_2))
                                    .clearSpans()
                                    .appendNewLine()
                                    .setSpan(AbsoluteSizeSpan(valueTextSize))
                                    .append(fragmentContext().getString(R.string.premium_text, currentUserPremium.endDate?.toFormattedString("d MMMM yyyy")))
                                    .build()
                            }
                            premiumPurchaseDescription.mutateLayoutParams {
                                topMargin = dp8
                            }
                            premiumPurchaseDescription.text = option.note
                            premiumPurchaseDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallFontSize)
                            premiumPurchaseDescription.styleAsNote()

                            btnHeaderAction.setText(R.string.premium_btn_header_action_2)
                        }
                        // The UNPAID branch uses the delivery_addresses_message and
                        // profile_tv_confirm_email strings for the description and the button
                        // label.
                        currentUserPremium?.status == Status.UNPAID -> {
                            premiumPurchasePrice.setText(R.string.premium_premium_purchase_price_2)
                            premiumPurchaseDescription.mutateLayoutParams {
                                topMargin = dp8
                            }
                            premiumPurchaseDescription.setText(R.string.delivery_addresses_message)
                            premiumPurchaseDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallFontSize)
                            premiumPurchaseDescription.styleAsNote()

                            btnHeaderAction.setText(R.string.profile_tv_confirm_email)
                        }
                        else -> {
                            premiumPurchasePrice.setText(R.string.premium_premium_purchase_price)
                            premiumPurchaseDescription.mutateLayoutParams {
                                topMargin = 0
                            }
                            premiumPurchaseDescription.text = fragmentContext().getString(
                                R.string.premium_text_3,
                                option.price,
                                option.termMonths,
                            )
                            premiumPurchaseDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
                            premiumPurchaseDescription.styleAsPrice()

                            btnHeaderAction.setText(R.string.premium_btn_header_action)
                        }
                    }
                } ?: run {
                    // With no header option in the state, the header falls back to the generic
                    // description and the default button label, styled as a price at 24sp.
                    premiumPurchasePrice.setText(R.string.premium_premium_purchase_price)
                    premiumPurchaseDescription.mutateLayoutParams {
                        topMargin = 0
                    }
                    premiumPurchaseDescription.setText(R.string.premium_premium_purchase_description)
                    premiumPurchaseDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
                    premiumPurchaseDescription.styleAsPrice()

                    btnHeaderAction.setText(R.string.premium_btn_header_action)
                }

                // Benefits
                val benefitsEmpty = state.benefits.isEmpty()
                // The title and the list are hidden together when there are no benefits, and the
                // adapter is still updated so that no old items remain.
                tvBenefitsTitle.isVisible = !benefitsEmpty
                rvBenefits.isVisible = !benefitsEmpty
                benefitsAdapter.benefits = state.benefits

                // Options
                val optionItemsEmpty = state.optionItems.isEmpty()
                tvOptionsTitle.isVisible = !optionItemsEmpty
                rvOptions.isVisible = !optionItemsEmpty
                // The options adapter receives a new list through submitList, while the benefits
                // adapter takes its list by property assignment.
                optionItemsAdapter.submitList(state.optionItems)
            }
        }
    }

}
