/*
 * Works out the kit's price from the chosen offers, decides the cart button state and adds the
 * current combination to the cart. Selections live in the model map, keyed by each unit's
 * hashCode, with an offer index as the value; a missing key means the unit's first offer. refresh
 * and onOfferSelected both recompute the totals and then call updateCartButton, which rebuilds the
 * unit-to-offer map and asks the model whether that combination is already in the cart.
 */
package ua.com.eldera.shop.ui.offer.taball.kitselector

import ua.com.eldera.shop.model.dto.KitGroup
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BasePresenter

class KitSelectorPresenter(
        kit: KitGroup,
        selected: MutableMap<Int, Int>,
        mergedKits: MutableMap<Int, Pair<Int, Int>>,
        model: KitSelectorModel = KitSelectorModel(kit, selected, mergedKits)
) : BasePresenter<KitSelectorModel, KitSelectorView>(model) {

    /**
     * Captured at construction so that collectSelectedOffers can restore the id that merged offers
     * overwrite.
     */
    private val initialKitId = model.getKit().id

    /**
     * Empty when the base offer has no currency.
     */
    private val currency
        get() = model.getKit().baseOffer.currency ?: ""

    /**
     * Base offer's old price plus each unit's chosen offer price times its quantity. For example,
     * a base of 1000 and one unit whose offer costs 200 with quantity 2 gives 1400. Each term is
     * truncated to Int separately.
     */
    private val oldTotal: Int
        get() {
            val total = model.getKit().baseOffer.costObject.oldValue.toInt()
            val units = model.getKit().units
            return total + units.map { unit ->
                val selectedIndex = model.getSelected().getOrElse(unit.hashCode(), { 0 })
                val offer = unit.offers[selectedIndex]
                (offer.costObject.oldValue * offer.quantity).toInt()
            }.sum()
        }

    /**
     * Same sum as oldTotal, but using the new prices.
     */
    private val newTotal: Int
        get() {
            val total = model.getKit().baseOffer.costObject.newValue.toInt()
            val units = model.getKit().units
            return total + units.map { unit ->
                val selectedIndex = model.getSelected().getOrElse(unit.hashCode(), { 0 })
                val offer = unit.offers[selectedIndex]
                (offer.costObject.newValue * offer.quantity).toInt()
            }.sum()
        }

    private val isShowFullDiscount
        get() = model.getKit().isShowFullDiscount != 0

    // Offers of a merged kit switch the kit id and are keyed by the merged unit id
    private fun collectSelectedOffers() = hashMapOf<Int, Int>().apply {
        // The reset has to come before the loop so that a merged kit id from an earlier call does
        // not leak in. If several chosen offers are merged, the last unit's kit id wins.
        model.getKit().id = initialKitId
        // Every unit adds exactly one entry; a unit with no stored choice maps to its first
        // offer's id.
        model.getKit().units.forEach { unit ->
            if (model.getSelected().containsKey(unit.hashCode())) {
                val offer = unit.offers[model.getSelected()[unit.hashCode()]!!]
                if (model.getMergedKits().containsKey(offer.id)) {
                    val (kitId, goodsId) = model.getMergedKits().getValue(offer.id)
                    // This rewrites the kit id as a side effect, so later reads of the kit id
                    // return the merged kit until another choice restores the kit's own id.
                    model.getKit().id = kitId
                    put(goodsId, offer.id)
                } else put(unit.id, offer.id)
            } else put(unit.id, unit.offers.first().id)
        }
    }

    private fun updateCartButton() {
        val selectedOffers = collectSelectedOffers()

        // The base offer's id serves as the goods id for the cart lookup.
        if (model.isAvailable(model.getKit().baseOffer.id, model.getKit().id, selectedOffers))
            view?.showInCartState()
        else
            view?.showToCartState()
    }

    /**
     * Runs in a coroutine because saveKits suspends. If the combination is already in the cart,
     * this opens the cart; otherwise it saves the kit and queries the cart again so the button
     * reflects the save.
     */
    fun onCartClick() = launch {
        val goodsId = model.getKit().baseOffer.id
        val kitId = model.getKit().id
        val selectedOffers = collectSelectedOffers()
        if (model.isAvailable(goodsId, kitId, selectedOffers)) view?.openCart()
        else {
            model.saveKits(goodsId, kitId, selectedOffers)
            updateCartButton()
        }
    }

    /**
     * Returns Unit when no view is attached, which keeps the function's type Unit.
     */
    fun onOfferClick(offer: Offer) = view?.openOffer(offer) ?: Unit

    fun onOfferSelected(unit: KitGroup.KitUnit, offerIndex: Int) {
        // Keys by unit.hashCode(), the same key every lookup in this class uses.
        model.getSelected()[unit.hashCode()] = offerIndex

        view?.showPrice(newTotal, oldTotal, currency, isShowFullDiscount)
        updateCartButton()
        // Sends the whole selection map back for the activity result after each change.
        view?.returnSelection(model.getSelected())
    }

    override fun refresh() {
        view?.showKit(model.getKit(), model.getSelected())
        view?.showPrice(newTotal, oldTotal, currency, isShowFullDiscount)
        updateCartButton()
    }
}
