/*
 * Shows a premium-subscription landing screen: it renders each PremiumViewModel.UiState into a
 * header, two lists and fixed old-price labels, and sends taps back to the view model. One-off
 * events come in through onUnhandledEvent and become tab navigation, in-screen navigation or a
 * scroll. The order in onViewCreated matters: setupViews installs the adapters and listeners
 * before observeState subscribes, because renderState casts the lists' adapters and would throw if
 * a state arrived first. Every view getter looks up its view again on each access, so these
 * members are only usable while the fragment's view exists.
 */
package ua.com.eldera.shop.screen.premium

import android.graphics.Paint
import android.os.Bundle
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.response.result.PremiumLandingResult
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.screen.cart.CartFragment
import ua.com.eldera.shop.screen.orders.order.OrderFragment
import ua.com.eldera.shop.screen.premiumhistory.PremiumHistoryFragment
import ua.com.eldera.shop.ui.web.WebActivity
import ua.com.eldera.shop.utils.SpannableBuilder
import ua.com.eldera.shop.utils.exts.view.ctx
import ua.com.eldera.shop.utils.exts.format
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.utils.exts.navigateSafely
import ua.com.eldera.shop.utils.exts.view.applyOldPriceStyle
import ua.com.eldera.shop.utils.exts.view.applyPriceStyle
import ua.com.eldera.shop.utils.exts.view.applyTextStyle
import ua.com.eldera.shop.utils.exts.view.mutateLayoutParams
import ua.com.eldera.shop.utils.exts.view.setClickListener

class PremiumFragment : BaseViewModelFragment(
    R.layout.fragment_premium,
    R.id.premiumFragment,
    "RozetkaPremium"
) {
    /**
     * viewModels() scopes the view model to this fragment, so it outlives view recreation such as
     * a rotation.
     */
    override val viewModel: PremiumViewModel by viewModels()

    /**
     * Each getter calls requireView().findViewById on every access, so no view reference is held
     * across view lifecycles. Calling one before onViewCreated or after the view is destroyed
     * throws IllegalStateException.
     */
    private val contentView: LinearLayout get() = requireView().findViewById(ViewIds.premiumContent)
    private val scrollView: NestedScrollView get() = requireView().findViewById(ViewIds.premiumScroll)
    private val headerTitle: TextView get() = requireView().findViewById(ViewIds.premiumHeaderTitle)
    private val headerSubtitle: TextView get() = requireView().findViewById(ViewIds.premiumHeaderSubtitle)
    private val headerAction: Button get() = requireView().findViewById(ViewIds.premiumHeaderAction)
    private val rules: TextView get() = requireView().findViewById(ViewIds.premiumRules)
    private val novaPoshtaOldPrice: TextView get() = requireView().findViewById(ViewIds.premiumNovaPoshtaOldPrice)
    private val ukrPoshtaOldPrice: TextView get() = requireView().findViewById(ViewIds.premiumUkrPoshtaOldPrice)
    private val courierOldPrice: TextView get() = requireView().findViewById(ViewIds.premiumCourierOldPrice)
    private val meestOldPrice: TextView get() = requireView().findViewById(ViewIds.premiumMeestOldPrice)
    private val justInOldPrice: TextView get() = requireView().findViewById(ViewIds.premiumJustInOldPrice)
    private val listBenefits: RecyclerView get() = requireView().findViewById(ViewIds.premiumListBenefits)
    private val listOptions: RecyclerView get() = requireView().findViewById(ViewIds.premiumListOptions)
    private val benefitsTitle: TextView get() = requireView().findViewById(ViewIds.premiumBenefitsTitle)
    private val optionsTitle: TextView get() = requireView().findViewById(ViewIds.premiumOptionsTitle)

    /**
     * These unchecked casts hold only after setupViews has set the adapters; before that the
     * adapter is null and the cast throws.
     */
    private val benefitsAdapter: BenefitsAdapter get() = listBenefits.adapter as BenefitsAdapter
    private val optionsAdapter: OptionsAdapter get() = listOptions.adapter as OptionsAdapter

    private fun observeState() {
        // Observing with viewLifecycleOwner stops rendering once the view is destroyed and avoids
        // stacking observers when the view is recreated.
        viewModel.uiState.observe(viewLifecycleOwner) { renderState(it) }
    }

    /**
     * Repaints the whole screen from one state, so every header branch sets the subtitle's margin,
     * size, style and text again; otherwise settings from an earlier branch would stay on the
     * reused views.
     */
    private fun renderState(state: PremiumViewModel.UiState) {
        showLoading(state.loadingType)
        showError(state.errorType)
        // Content is shown once either list has items and is never hidden here, so a later state
        // with both lists empty leaves it visible.
        if (state.benefits.isNotEmpty() || state.optionItems.isNotEmpty()) {
            contentView.visibility = View.VISIBLE
        }

        // Branches are checked in order: isBecomeOwner wins over any status. For example,
        // isBecomeOwner true with status ACTIVE still shows the pay-subscription header.
        state.headerOption?.let { headerData ->
            val option = headerData.option
            val userState = option.currentUserPremium
            val marginXs = resources.getDimensionPixelSize(R.dimen.dp_8)
            // getDimension already returns pixels, which is why the branches that use it set the
            // size with COMPLEX_UNIT_PX, while the price layouts use a literal 24 in SP.
            val subtitleTextSizeGeneric = resources.getDimension(R.dimen.sp_14)
            when {
                headerData.isBecomeOwner -> {
                    headerTitle.setText(R.string.premium_become_owner)
                    headerSubtitle.mutateLayoutParams { topMargin = 0 }
                    // The pricing string is filled with the option's price and term in months, in
                    // that order.
                    headerSubtitle.text = ctx().getString(R.string.premium_option_pricing, option.price, option.termMonths)
                    headerSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
                    headerSubtitle.applyPriceStyle()
                    headerAction.setText(R.string.premium_pay_subscription)
                }
                userState?.status == PremiumLandingResult.Option.CurrentUserPremium.Status.ACTIVE -> {
                    // A trial shows its plain title. A paid subscription shows a bold italic
                    // "active" label in the big size, then the end date in the regular size,
                    // formatted as day, full month name and year.
                    if (option.isTrial) {
                        headerTitle.text = option.title
                    } else {
                        val sizeRegular = ctx().resources.getDimensionPixelSize(R.dimen.sp_16)
                        val sizeBig = ctx().resources.getDimensionPixelSize(R.dimen.sp_20)
                        headerTitle.text = SpannableBuilder()
                            .span(AbsoluteSizeSpan(sizeBig))
                            .append(ctx().getString(R.string.premium_active)).bold().italic()
                            .span(AbsoluteSizeSpan(sizeRegular))
                            .append(ctx().getString(R.string.common_to, userState?.endDate?.format("d MMMM yyyy")))
                            .build()
                    }
                    headerSubtitle.mutateLayoutParams { topMargin = marginXs }
                    headerSubtitle.text = option.note
                    headerSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleTextSizeGeneric)
                    headerSubtitle.applyTextStyle()
                    headerAction.setText(R.string.premium_manage_subscription)
                }
                // Unpaid subscriptions get a fixed waiting-for-payment header taken only from
                // resources; the option's own fields are not used.
                userState?.status == PremiumLandingResult.Option.CurrentUserPremium.Status.UNPAID -> {
                    headerTitle.setText(R.string.premium_state_waiting_payment_header_title)
                    headerSubtitle.mutateLayoutParams { topMargin = marginXs }
                    headerSubtitle.setText(R.string.premium_state_waiting_payment_header_subtitle)
                    headerSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleTextSizeGeneric)
                    headerSubtitle.applyTextStyle()
                    headerAction.setText(R.string.premium_finish_payment)
                }
                else -> {
                    headerTitle.setText(R.string.premium_become_owner)
                    headerSubtitle.mutateLayoutParams { topMargin = 0 }
                    headerSubtitle.text = ctx().getString(R.string.premium_option_pricing, option.price, option.termMonths)
                    headerSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
                    headerSubtitle.applyPriceStyle()
                    headerAction.setText(R.string.premium_advertisement_options_title)
                }
            }
        } ?: run {
            headerTitle.setText(R.string.premium_become_owner)
            headerSubtitle.mutateLayoutParams { topMargin = 0 }
            headerSubtitle.setText(R.string.common_loading)
            headerSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
            headerSubtitle.applyPriceStyle()
            headerAction.setText(R.string.premium_advertisement_options_title)
        }

        // Each list's title and list are shown or hidden on their own, but the adapter always gets
        // the list, including an empty one.
        val activeWithBenefits = state.benefits.isNotEmpty()
        benefitsTitle.isVisible = activeWithBenefits
        listBenefits.isVisible = activeWithBenefits
        benefitsAdapter.benefits = state.benefits

        val activeWithOptions = state.optionItems.isNotEmpty()
        optionsTitle.isVisible = activeWithOptions
        listOptions.isVisible = activeWithOptions
        optionsAdapter.options = state.optionItems
    }

    private fun setupViews() {
        // The crossed-out "from" prices are fixed values formatted by formatPrice. They are set
        // once here and not changed by any state.
        novaPoshtaOldPrice.applyOldPriceStyle()
        novaPoshtaOldPrice.text = resources.getString(R.string.common_from, formatPrice(55))
        ukrPoshtaOldPrice.applyOldPriceStyle()
        ukrPoshtaOldPrice.text = resources.getString(R.string.common_from, formatPrice(24))
        courierOldPrice.applyOldPriceStyle()
        courierOldPrice.text = resources.getString(R.string.common_from, formatPrice(59))
        justInOldPrice.applyOldPriceStyle()
        justInOldPrice.text = resources.getString(R.string.common_from, formatPrice(33))
        meestOldPrice.applyOldPriceStyle()
        meestOldPrice.text = resources.getString(R.string.common_from, formatPrice(23))

        listBenefits.run {
            layoutManager = LinearLayoutManager(ctx())
            // Benefit taps go only to the view model, which may answer with a ShowBenefitTitle
            // event.
            adapter = BenefitsAdapter(object : BenefitsAdapter.BenefitsListener {
                override fun onBenefitClick(item: PremiumLandingResult.Benefit) {
                    viewModel.onBenefitClick(item)
                }
            })
        }

        listOptions.run {
            layoutManager = LinearLayoutManager(ctx())
            adapter = OptionsAdapter(object : OptionsAdapter.OptionsListener {
                override fun onOptionClick(item: OptionItem) {
                    // Tapping an option row opens WebActivity directly with the option's title and
                    // subscription terms, without going through the view model.
                    WebActivity.startWithContent(
                        ctx(),
                        item.option.title,
                        item.option.subscriptionTerms
                    )
                }

                override fun onOptionActionClick(position: Int, item: OptionItem) {
                    // The action button passes both the adapter position and the item, so the view
                    // model can tell which row was pressed.
                    viewModel.onActionClick(position, item)
                }
            })
        }

        // The header button always calls onBuyClick; what it means depends on the header state the
        // view model decides from.
        headerAction.setClickListener { viewModel.onBuyClick() }

        // OR-ing in the flag keeps the paint flags already set and adds the underline.
        rules.paintFlags = rules.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        rules.setClickListener { viewModel.onRulesClick() }
    }

    /**
     * Events that match none of these branches are ignored, since this when is a statement and
     * need not cover every case.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is PremiumViewModel.PurchaseSuccess -> {
                // A successful purchase switches to the cart tab and asks it to go straight to
                // checkout.
                navigateToTab(Tab.CART, CartFragment.toCartDirections(goToCheckout = true))
            }
            is PremiumViewModel.OpenOrder -> {
                navigateToTab(Tab.MORE, OrderFragment.directions(event.orderId))
            }
            is PremiumViewModel.NeedPurchase -> {
                // Scrolls to the options heading's top position so the user sees the purchasable
                // options.
                scrollView.smoothScrollTo(0, optionsTitle.top)
            }
            is PremiumViewModel.AlreadyActive -> {
                navigateToTab(Tab.MORE, PremiumHistoryFragment.directions())
            }
            is PremiumViewModel.ShowBenefitTitle -> {
                // navigateSafely is used for the benefit-info destination, passing only the
                // benefit title.
                findNavController().navigateSafely(PremiumFragmentDirections.toBenefitInfo(event.title))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbarTitleRes(R.string.premium_activity_title)
        setupViews()
        observeState()
    }

    companion object {
        /**
         * Builds the navigation action into this screen; the UTM tags are optional and default to
         * null.
         */
        fun directions(tags: UtmTags? = null): NavDirections = PremiumFragmentDirections.toPremium(tags)
    }
}
