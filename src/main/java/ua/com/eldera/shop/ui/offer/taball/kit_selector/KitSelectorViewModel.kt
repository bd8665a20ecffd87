/*
 * Builds the screen state for a kit, meaning a base offer plus units that each carry one or more
 * offers, from the kit group and per-unit choices read from the saved state. Prices, the cart
 * check and the purchase all pick each unit's offer the same way: the chosen offer id if that
 * offer is still in the unit's list, otherwise the unit's first offer. onActivated builds the
 * whole UiState. selectOffer changes one choice and refreshes the totals. buyKit either opens the
 * cart or adds the resolved kit to it. Choice changes and purchases are reported through a
 * SelectedKits event carrying the selection map.
 */
package ua.com.eldera.shop.ui.offer.taball.kit_selector

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import ua.com.eldera.shop.manager.AnalyticsManager
import ua.com.eldera.shop.model.dto.CartProduct
import ua.com.eldera.shop.model.dto.CartPurchase
import ua.com.eldera.shop.model.dto.KitGroup
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.repository.CartRepository
import ua.com.eldera.shop.ui.base.BaseViewModel

@HiltViewModel
class KitSelectorViewModel @Inject constructor(
    private val cartRepository: CartRepository,
    private val analyticsManager: AnalyticsManager,
    private val savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    data class UiState(
        val items: List<KitSelectorItem> = emptyList(),
        val kitPrice: Double = 0.0,
        val kitOldPrice: Double = 0.0,
        val showDiscount: Boolean = false,
        val inCart: Boolean = false
    )

    /**
     * Event that carries the same map instance the view model keeps changing.
     */
    class SelectedKits(val selected: HashMap<Int, Int>) : BaseViewModel.Event

    private val uiStateFlow = MutableStateFlow(UiState())
    val data: LiveData<UiState> = uiStateFlow.asLiveData()

    /**
     * The "kitGroup" key must be present in the saved state, or construction throws on the
     * non-null assertion.
     */
    private val kitGroup: KitGroup = savedStateHandle["kitGroup"]!!
    /**
     * Maps a unit id to the chosen offer id. An empty map means every unit falls back to its first
     * offer.
     */
    private val selectedKits: HashMap<Int, Int> = savedStateHandle["selectedKits"] ?: HashMap()

    /**
     * Adds the base offer's old price to each unit's resolved old price times its quantity.
     * Example: base 100 plus one unit whose offer is 50 with quantity 2 gives 200. A unit with no
     * offers throws on first().
     */
    private fun calculateOldTotal(): Double {
        return kitGroup.baseOffer.costObject.oldValue + kitGroup.units.map { kit ->
            val selectedOfferId = selectedKits[kit.id] ?: kit.offers.first().id
            val offer = kit.offers.find { it.id == selectedOfferId } ?: kit.offers.first()
            offer.costObject.oldValue * offer.quantity
        }.sum()
    }

    /**
     * Same sum as calculateOldTotal but over new prices, so the two totals stay comparable for the
     * discount display.
     */
    private fun calculateNewTotal(): Double {
        return kitGroup.baseOffer.costObject.newValue + kitGroup.units.map { kit ->
            val selectedOfferId = selectedKits[kit.id] ?: kit.offers.first().id
            val offer = kit.offers.find { it.id == selectedOfferId } ?: kit.offers.first()
            offer.costObject.newValue * offer.quantity
        }.sum()
    }

    /**
     * Whether this counts as in the cart depends on how containsPurchase compares the base offer
     * id, the kit id and each unit's offer id and quantity.
     */
    private fun isKitInCart(): Boolean {
        val cartPurchase = CartPurchase(kitGroup.baseOffer.id).also {
            it.kitId = kitGroup.id
            it.units = kitGroup.units.map { kit ->
                val selectedOfferId = selectedKits[kit.id] ?: kit.offers.first().id
                val offer = kit.offers.find { it.id == selectedOfferId } ?: kit.offers.first()
                CartPurchase.Unit(kit.id, offer.id, offer.quantity)
            }
        }
        return cartRepository.containsPurchase(cartPurchase)
    }

    private fun updateUiState() {
        val showDiscount = kitGroup.isShowFullDiscount == 1
        // The base offer always comes first. A unit with exactly one offer is shown as a fixed
        // item, and every other unit becomes a selectable item backed by the selection map.
        val items = mutableListOf<KitSelectorItem>().apply {
            add(KitSelectorItem.BaseOfferItem(kitGroup.baseOffer, showDiscount))
            kitGroup.units.forEach { kit ->
                if (kit.offers.size == 1) {
                    add(KitSelectorItem.SingleOfferItem(kit.offers.first(), showDiscount))
                } else {
                    add(KitSelectorItem.KitUnitItem(kit, selectedKits, showDiscount))
                }
            }
        }
        uiStateFlow.value = UiState(
            items = items,
            kitPrice = calculateNewTotal(),
            kitOldPrice = calculateOldTotal(),
            showDiscount = kitGroup.isShowFullDiscount == 1,
            inCart = isKitInCart()
        )
    }

    override fun onActivated() {
        updateUiState()
    }

    fun buyKit() {
        // Builds the same purchase as isKitInCart, so an identical kit already in the cart opens
        // the cart instead of being added a second time.
        val inCart = cartRepository.containsPurchase(CartPurchase(kitGroup.baseOffer.id).also {
            it.kitId = kitGroup.id
            it.units = kitGroup.units.map { kit ->
                val selectedOfferId = selectedKits[kit.id] ?: kit.offers.first().id
                val offer = kit.offers.find { it.id == selectedOfferId } ?: kit.offers.first()
                CartPurchase.Unit(kit.id, offer.id, offer.quantity)
            }
        })
        if (inCart) {
            showCart()
        } else {
            val cartProduct = CartProduct().apply {
                kit = CartProduct.Kit(
                    kitGroup.id,
                    kitGroup.baseOffer,
                    units = kitGroup.units.map { kit ->
                        val selectedOfferId = selectedKits[kit.id] ?: kit.offers.first().id
                        val offer = kit.offers.find { it.id == selectedOfferId } ?: kit.offers.first()
                        CartProduct.Kit.Unit(kit.id, kitGroup.id, offer)
                    }
                )
            }
            // Analytics records a quantity of 1 before the purchase is added to the repository.
            analyticsManager.logAddToCart(cartProduct, 1, "kit_selector")
            cartRepository.add(CartPurchase(kitGroup.baseOffer.id).also {
                it.kitId = kitGroup.id
                it.units = kitGroup.units.map { kit ->
                    val selectedOfferId = selectedKits[kit.id] ?: kit.offers.first().id
                    val offer = kit.offers.find { it.id == selectedOfferId } ?: kit.offers.first()
                    CartPurchase.Unit(kit.id, offer.id, offer.quantity)
                }
            })
            // Re-queries the repository so the in-cart flag reflects the purchase just added.
            uiStateFlow.update { it.copy(inCart = isKitInCart()) }
            sendEvent(SelectedKits(selectedKits))
        }
    }

    fun openOffer(offer: Offer) {
        sendEvent(BaseViewModel.ShowOffer(offer))
    }

    fun selectOffer(unit: KitGroup.KitUnit, offerIndex: Int) {
        // offerIndex is an index into unit.offers, but the map stores that offer's id. An
        // out-of-range index throws.
        selectedKits[unit.id] = unit.offers[offerIndex].id
        // Only the totals and the in-cart flag are recomputed here, and the item list is left as
        // it is.
        uiStateFlow.update { it.copy(kitPrice = calculateNewTotal(), kitOldPrice = calculateOldTotal(), inCart = isKitInCart()) }
        sendEvent(SelectedKits(selectedKits))
    }
}
