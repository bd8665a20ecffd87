/*
 * Drives a kit picker in which each kit unit has a chosen offer, stored in `model.selected` as an
 * offer index keyed by the unit's `hashCode()`. Price totals and the cart purchase are both
 * rebuilt from that map, and a unit with no entry falls back to its first offer. Collecting the
 * offers can switch `model.kit.id` to a merged kit id, so it first resets the id to the one
 * captured at construction. After each refresh or selection change the presenter builds a
 * `CartPurchase` and asks the model whether it is already in the cart, so the view's cart state
 * follows the selection.
 */
package ua.com.eldera.shop.screen.offer.taball.kitselector

import ua.com.eldera.shop.model.database.CartPurchase
import ua.com.eldera.shop.model.dto.KitGroup
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BasePresenter

class KitSelectorPresenter(
    kit: KitGroup,
    selected: Map<Int, Int>,
    mergedKits: Map<Int, Pair<Int, Int>>,
    model: KitSelectorModel = KitSelectorModel(kit, selected, mergedKits)
) : BasePresenter<KitSelectorModel, KitSelectorView>(model) {

    /**
     * Captured once because `collectSelectedOffers` overwrites `model.kit.id`, and each collection
     * must start again from this value.
     */
    private val initialKitId = model.kit.id

    /**
     * The base offer's old price plus, for each unit, its selected offer's old price times its
     * quantity.
     */
    private fun calculateOldTotal(): Int = model
        .run { kit.baseOffer.costObject.oldValue + kit.units
            .map { (selected[it.hashCode()] ?: 0).run { it.offers[this] } }
            .map { it.costObject.oldValue * it.quantity }
            .sum()
        }

    /**
     * The same sum on new prices: base 100 with offers of 50×2 and 30×1 gives 100 + 100 + 30 =
     * 230.
     */
    private fun calculateNewTotal(): Int = model
        .run { kit.baseOffer.costObject.newValue + kit.units
            .map { (selected[it.hashCode()] ?: 0).run { it.offers[this] } }
            .map { it.costObject.newValue * it.quantity }
            .sum()
        }

    private fun collectSelectedOffers(): HashMap<Int, Offer> {
        val result = HashMap<Int, Offer>()
        model.run {
            // Without this reset, a merged kit id from an earlier selection would remain after the
            // user picks an offer that is not merged.
            kit.id = initialKitId
            kit.units.forEach { unit ->
                if (selected.containsKey(unit.hashCode()).not())
                    result[unit.id] = unit.offers.first()
                else
                    selected[unit.hashCode()]!!
                        .run { unit.offers[this] }
                        .also {
                            // A merged offer replaces the kit id and is stored under the pair's
                            // second value instead of the unit id; if several units pick merged
                            // offers, the last unit wins.
                            if (mergedKits.containsKey(it.id)) {
                                val kitOffer = mergedKits[it.id]
                                kit.id = kitOffer!!.first
                                result[kitOffer.second] = it
                            } else
                                result[unit.id] = it
                        }
            }
        }
        return result
    }

    private fun isFullDiscountShown(): Boolean = model.kit.isShowFullDiscount != 0

    private fun submitPurchase() {
        val offers = collectSelectedOffers()
        CartPurchase(
            model.kit.baseOffer.id,
            model.kit.id,
            offers.mapValues { (_, value) -> value.id },
            offers.mapValues { (_, value) -> value.quantity }
        ).run {
            // Only reports cart status to the view; it saves nothing.
            if (model.isInCart(this))
                view?.showInCart()
            else
                view?.showNotInCart()
        }
    }

    override fun updateView() {
        view?.run {
            showKit(model.kit, model.selected)
            showTotalPrice(calculateNewTotal(), calculateOldTotal(), isFullDiscountShown())
        }
        submitPurchase()
    }

    fun onCartClick() {
        launchTask {
            // The kit ids are taken before the selected offers are collected, which may change the kit id
            val baseOfferId = model.kit.baseOffer.id
            val kitId = model.kit.id
            val offers = collectSelectedOffers()
            CartPurchase(
                baseOfferId,
                kitId,
                offers.mapValues { (key, value) -> value.id },
                offers.mapValues { (key, value) -> value.quantity }
            ).run {
                if (model.isInCart(this))
                    view?.showCart()
                else {
                    model.savePurchase(this)
                    // Repeats the cart check so the view shows the purchase that was just saved.
                    submitPurchase()
                }
            }
        }
    }

    fun onOfferClick(offer: Offer) {
        view?.showOffer(offer)
    }

    fun onOfferSelected(unit: KitGroup.KitUnit, offerIndex: Int) {
        // Uses the same `hashCode()` key that the totals and offer collection read.
        model.selected[unit.hashCode()] = offerIndex
        view?.showTotalPrice(calculateNewTotal(), calculateOldTotal(), isFullDiscountShown())
        // A different offer yields a different `CartPurchase`, so cart status is checked again.
        submitPurchase()
        view?.showSelected(model.selected)
    }
}
