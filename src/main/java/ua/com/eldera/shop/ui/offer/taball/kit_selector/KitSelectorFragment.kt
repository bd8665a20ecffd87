/*
 * Shows a kit group as a list of units whose offers the user scrolls through, with a kit price
 * block and a buy button, and hands the chosen kits back to the screen that opened it. The
 * companion builds navigation arguments from the group and the current selection. Adapter
 * callbacks go to the view model, the observed UI state drives the list, prices and button look,
 * and the view model's SelectedKits event is returned as a fragment result.
 */
package ua.com.eldera.shop.ui.offer.taball.kit_selector

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.button.MaterialButton
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentKitSelectorBinding
import ua.com.eldera.shop.model.dto.KitGroup
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.BaseViewModelFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.utils.exts.toSerializableMap
import viewbinding.viewBinding

class KitSelectorFragment : BaseViewModelFragment(R.layout.fragment_kit_selector, R.id.kit_selectorContentScope, "kit_selector") {
    companion object {
        /**
         * The selection map is passed through toSerializableMap because bundleOf rejects values of
         * a plain Map type with an IllegalArgumentException.
         */
        fun directions(kitGroup: KitGroup, selectedKits: Map<Int, Int?>): NavDirections =
            NavigationDirectionsWrapper(
                R.id.action_go_to_kit_selector,
                bundleOf(
                    "kitGroup" to kitGroup,
                    "selectedKits" to selectedKits.toSerializableMap()
                )
            )
    }

    override val viewModel: KitSelectorViewModel by viewModels<KitSelectorViewModel>()
    override fun isFullscreen(): Boolean = false

    /**
     * Assigned in initViews, so initData must run after it or the first emission would hit an
     * uninitialized property.
     */
    private lateinit var kitSelectorAdapter: KitSelectorAdapter
    private val binding by viewBinding(FragmentKitSelectorBinding::bind)

    private fun initViews() = with(binding) {
        setTitle(R.string.kit_selector_title)
        kitSelectorAdapter = KitSelectorAdapter(object : KitSelectorAdapter.KitSelectorListener {
            // Scrolling a unit's row to a position makes the offer at that position the selected
            // one for that unit.
            override fun onUnitScrolled(unit: KitGroup.KitUnit, position: Int) =
                viewModel.selectOffer(unit, position)

            override fun onOfferClick(offer: Offer) = viewModel.openOffer(offer)
        })
        itemsRecyclerView.apply {
            layoutManager = LinearLayoutManager(fragmentContext())
            adapter = kitSelectorAdapter
        }
        bCart.setDebouncedClickListener { viewModel.buyKit() }
    }

    private fun initData() = viewModel.data.observe(viewLifecycleOwner) { ui ->
        kitSelectorAdapter.submitList(ui.items)
        binding.vPrice.showOldPrice = ui.showDiscount
        binding.vPrice.setPrices(ui.kitPrice, ui.kitOldPrice)
        // Both branches set text, text colour, tint and ripple, so each emission fully replaces
        // the look left by the previous cart state.
        if (ui.inCart) {
            (binding.bCart as MaterialButton).apply {
                text = getString(R.string.presence_in_cart)
                setTextColor(ContextCompat.getColor(context, R.color.web))
                backgroundTintList =
                    ContextCompat.getColorStateList(context, R.color.red_btn_bg_tint_list)
                rippleColor =
                    ContextCompat.getColorStateList(context, R.color.red_btn_ripple_color)
            }
        } else {
            (binding.bCart as MaterialButton).apply {
                text = getString(R.string.buy_445)
                setTextColor(ContextCompat.getColor(context, R.color.white))
                backgroundTintList =
                    ContextCompat.getColorStateList(context, R.color.web)
                rippleColor =
                    ContextCompat.getColorStateList(context, R.color.light_silver_two)
            }
        }
    }

    override fun onEvent(event: BaseViewModel.Event) =
        when (event) {
            is KitSelectorViewModel.SelectedKits -> setFragmentResult(
                "kit_selector_fragment",
                bundleOf("result_selected_kits" to event.selected)
            )
            else -> super.onEvent(event)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views and the adapter are set up before observing, matching the lateinit requirement
        // above.
        initViews()
        initData()
    }
}
