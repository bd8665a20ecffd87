/*
 * Shows payment information for an offer, together with a locality picker and three collapsible
 * sections for payments, warranty and no-bonus details. After the views are set up, the fragment
 * renders each PaymentInfoViewModel.UiState that arrives through uiLiveData. A click on the
 * locality view is passed to the view model. A ShowChooseCity event that reaches onUnhandledEvent
 * opens ChooseCityFragment. When that screen's result carries a locality, this fragment signals
 * its parent and reloads the view model.
 */
package ua.com.eldera.shop.ui.offer.taball.delivery_payment_info

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import dagger.hilt.android.AndroidEntryPoint
import ua.com.eldera.shop.utils.exts.view.collapseView
import ua.com.eldera.shop.utils.exts.view.expandView
import ua.com.eldera.shop.utils.exts.fragmentContext
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentPaymentInfoBinding
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.choose_city.ChooseCityFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.view.CheckoutInfoTitleView
import ua.com.eldera.shop.util.ext.navigateIfAvailable
import ua.com.eldera.shop.util.ext.parseHtml
import viewbinding.viewBinding

@AndroidEntryPoint
class PaymentInfoFragment : PaymentInfoFragmentBase(R.layout.fragment_payment_info, R.id.screen_payment_info, "payment_info") {
    companion object {
        /**
         * The offer travels as a navigation argument under the "offer" key, wrapped for
         * action_payment_info.
         */
        fun forOffer(offer: Offer): NavDirections =
            NavigationDirectionsWrapper(R.id.action_payment_info, bundleOf("offer" to offer))
    }

    private val binding by viewBinding(FragmentPaymentInfoBinding::bind)

    override val viewModel: PaymentInfoViewModel by viewModels()

    val isRootScreen: Boolean = false

    /**
     * Valid only after setupViews has installed a PaymentInfoAdapter.
     */
    private val itemsAdapter get() = binding.recyclerView.adapter as PaymentInfoAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews has to run before observeViewModel, because renderState casts the recycler's
        // adapter to PaymentInfoAdapter and would fail if no adapter were installed yet.
        setupViews()
        observeViewModel()
        registerChooseCityResult()
    }

    private fun observeViewModel() {
        viewModel.uiLiveData.observe(viewLifecycleOwner) {
            renderState(it)
        }
    }

    private fun renderState(state: PaymentInfoViewModel.UiState) {
        binding.run {
            vChooseLocality.showAddress(state.localityAddress)
            // An empty payments list collapses the payments title, and any other list expands it.
            if (state.payments.isEmpty()) {
                infoTitleTwo.collapse()
            } else {
                infoTitleTwo.expand()
            }
            itemsAdapter.setItems(state.payments)
            // An empty warranty string hides both its divider and its title, but titleText is
            // still set from the parsed HTML.
            vWarrantyDivider.isVisible = state.warranty.isNotEmpty()
            vWarrantyTitle.isVisible = state.warranty.isNotEmpty()
            titleText.text = state.warranty.parseHtml()
            vNoBonusDivider.isVisible = state.showNoBonusTitle
            vNoBonusTitle.isVisible = state.showNoBonusTitle
        }
    }

    private fun registerChooseCityResult() {
        // The key has to match the request key that the choose-city screen uses when it sets its
        // result.
        setFragmentResultListener("CHOOSE_CITY_FRAGMENT") { _, bundle ->
            onChooseCityResult(bundle)
        }
    }

    // Notifies the parent screen and reloads payment info once a locality has been chosen
    private fun onChooseCityResult(bundle: Bundle) {
        // On API 33 and above the typed getParcelable overload is used. Older versions take the
        // untyped call with a safe cast, so a value of the wrong type becomes null.
        val locality = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bundle.getParcelable("RESULT_LOCALITY_ADDRESS", LocalityAddress::class.java)
        } else {
            @Suppress("DEPRECATION")
            bundle.getParcelable<Parcelable>("RESULT_LOCALITY_ADDRESS") as? LocalityAddress
        }
        // If the key is missing or holds a non-LocalityAddress value, the result is ignored: no
        // parent signal is sent and no reload happens.
        if (locality != null) {
            // The empty bundle carries no data; only the arrival of the result under this key
            // matters to the listener.
            setFragmentResult("payment_info_fragment", bundleOf())
            viewModel.reload()
        }
    }

    private fun setupViews() {
        setTitle(R.string.payment_info_title)
        binding.run {
            vChooseLocality.setOnDebouncedClickListener { onChooseLocalityClick(it) }
            // Each of the three toggle listeners collapses the other two titles when its own
            // section expands, so opening one section closes the others.
            infoTitleTwo.listener = (object : CheckoutInfoTitleView.ToggleListener {
                override fun onExpanded() {
                    binding.llPayment.expandView()
                    binding.vWarrantyTitle.collapse()
                    binding.vNoBonusTitle.collapse()
                }

                override fun onCollapsed() {
                    binding.llPayment.collapseView()
                }
            })
            recyclerView.run {
                layoutManager = LinearLayoutManager(fragmentContext())
                adapter = PaymentInfoAdapter()
                // With nested scrolling disabled, the list does not scroll by itself inside its
                // parent layout.
                isNestedScrollingEnabled = false
            }
            vWarrantyTitle.listener = (object : CheckoutInfoTitleView.ToggleListener {
                override fun onExpanded() {
                    binding.llWarranty.expandView()
                    binding.infoTitleTwo.collapse()
                    binding.vNoBonusTitle.collapse()
                }

                override fun onCollapsed() {
                    binding.llWarranty.collapseView()
                }
            })
            vNoBonusTitle.listener = (object : CheckoutInfoTitleView.ToggleListener {
                override fun onExpanded() {
                    // Unlike the other two sections, the no-bonus content is shown and hidden by
                    // setting its visibility, without the expandView or collapseView helpers.
                    binding.llNoBonus.isVisible = true
                    binding.infoTitleTwo.collapse()
                    binding.vWarrantyTitle.collapse()
                }

                override fun onCollapsed() {
                    binding.llNoBonus.isVisible = false
                }
            })
        }
    }

    private fun onChooseLocalityClick(view: View) {
        viewModel.chooseLocality()
    }

    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        // Only ShowChooseCity is handled here; every other event that reaches this method is
        // dropped. The event's saveAsUserCity flag is passed on to the choose-city directions.
        if (event is BaseViewModel.ShowChooseCity) {
            findNavController().navigateIfAvailable(ChooseCityFragment.buildDirections(event.saveAsUserCity))
        }
    }
}
