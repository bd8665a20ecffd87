/*
 * Drives an offer screen by rendering state from model onto an optional view. load() shows either
 * the basic offer or its loaded details, then moves on to delivery, variants, kits, sections and
 * checkout. Kit groups arrive through a callback-based API call, are merged and stored in model,
 * and then showKits turns each group into a tab item with a chosen offer per unit. Every view call
 * is null-safe, so a detached view simply skips rendering.
 */
package ua.com.eldera.shop.ui.offer

import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.api.response.result.GetKitsByOfferIdResponse
import ua.com.eldera.shop.model.dto.KitGroup
import ua.com.eldera.shop.ui.offer.taball.TabAllItem
import ua.com.eldera.shop.utils.extensions.isDeliverable
import ua.com.eldera.shop.util.ext.toHashMap

class OfferPresenter {

    private object DeliveryDescription {
        /**
         * Wraps the text in a paragraph tag; for example "Free" becomes "<p>Free</p>".
         */
        fun describe(description: String) = "<p>$description</p>"
    }

    private object CurrentKitSectionFromMerged {
        /**
         * True only for exactly one unit; groups with zero or several units give false.
         */
        fun hasSingleUnit(kitGroup: KitGroup) = kitGroup.units.size == 1
    }

    private suspend fun OfferPresenter.getKitGroupsByOfferId() {
        // beginRequest gates the call by this key, and each callback below passes the same key to
        // toggleRequest.
        if (beginRequest("getKitGroupsByOfferId")) {
            model.loadKitGroups(model.offerId, object : ApiCallback<GetKitsByOfferIdResponse> {
                override fun onStart() {
                    toggleRequest("getKitGroupsByOfferId")
                }

                override fun onFinish() {
                    toggleRequest("getKitGroupsByOfferId")
                }

                override fun onSuccess(response: GetKitsByOfferIdResponse) {
                    toggleRequest("getKitGroupsByOfferId")

                    if (response.isSuccessResult) {
                        // model.kitGroups must be assigned before showKits is launched, because
                        // showKits reads the groups from the model.
                        val kitGroups = response.result.records.mergeKits()
                        model.kitGroups = kitGroups
                        launchCoroutine { showKits() }
                    }
                }
            })
        }
    }

    private suspend fun OfferPresenter.load() {
        when (val offerInfo = model.offerInfo) {
            // A null offerInfo means details are not loaded yet: the basic offer is shown if
            // present, and the details are fetched.
            null -> {
                model.offer?.let { offer ->
                    view?.showCategory(model.categoryTitle)
                    view?.showOffer(offer)
                }

                launchCoroutine { loadOfferInfo() }
            }

            else -> {
                view?.showOfferInfo(offerInfo)
                showCommentBonus()

                when (offerInfo.quantityPriceData) {
                    null -> view?.hideQuantityPrice()
                    else -> view?.showQuantityPrice(
                        offerInfo.price
                            .quantityPriceOf(
                                offerInfo.currency.orEmpty(),
                                offerInfo.quantityPriceData
                            )
                    )
                }
            }
        }

        when {
            // An offer with shops and no street in the address gets a pickup hint instead of a
            // delivery update.
            model.offer?.hasShops == true && model.address.street == null -> view?.showPickupHint()
            else -> updateDelivery()
        }

        view?.showHeader(model.deliveryInfo)

        model.offer?.let {
            when {
                it.isDeliverable -> when {
                    // Variant details are used only for deliverable offers; they are fetched once
                    // and shown from the model afterwards.
                    model.variantDetails == null -> model.offer!!.groupId.loadVarDetails()
                    else -> showVariantDetails()
                }
            }
        }

        launchCoroutine { loadKitsIfNeeded() }
        loadDeliveryBlock()
        loadOfferSections()

        when {
            // -1 means no variant is selected, so nothing is highlighted.
            model.selectedIndex != -1 -> view?.showSelectedVariant(
                model.variants, model.selectedIndex
            )
        }

        view?.showCheckout(model.checkoutInfo)
    }

    private suspend fun OfferPresenter.showKits() {
        val kitsGroups = runSuspend {
            model.kitGroups?.map { kitGroup ->
                val (setIndex, setPartSelection) = kitGroup.kitSelectionOf()
                val selection = kitGroup.units.map { unit ->
                    when {
                        // unitOffsets, keyed by unit hash code, holds the index of the chosen
                        // offer. Units without an entry fall back to first(), which needs a
                        // non-empty offers list.
                        model.unitOffsets.containsKey(unit.hashCode()) -> unit.id to unit.offers[model.unitOffsets[unit.hashCode()]!!]
                        else -> unit.id to unit.offers.first()
                    }
                }.toMap().toHashMap()

                TabAllItem(
                    kitGroup, selection, model.getKitUnitSelection(
                        kitGroup.baseOffer.id, setIndex, setPartSelection
                    )
                )
            } ?: emptyList()
        }

        // A null kitGroups yields an empty list, so the view receives no kits rather than nothing.
        view?.showKits(kitsGroups)
    }
}
