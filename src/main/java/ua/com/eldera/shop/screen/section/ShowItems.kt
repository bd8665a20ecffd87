/*
 * Appends the section screen's rows to items in this order: an optional tires row, the category
 * sections, then the offers with a banner interleaved. Age confirmation gates both sections and
 * offers through a preferences flag keyed by the confirmation message's hash. offset counts the
 * section and banner rows added, but not the tires row. The offer row type follows photoSize.
 */
package ua.com.eldera.shop.screen.section

import java.util.ArrayList

import kotlin.jvm.internal.Ref.IntRef

import ua.com.eldera.shop.api.response.result.CatalogOffersResult
import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.adapter.ListItem

suspend fun showItems(
    viewModel: SectionViewModel,
    items: ArrayList<ListItem>,
    offset:IntRef) {
    viewModel.filterState?.let { state ->
        items.add(SectionItem.TiresItem(state.toString()))
    }
    val confirmAge = viewModel.confirmAge
    // A null message yields the key suffix "null". Sections are shown only when no confirmation is
    // required or it is already stored.
    if (confirmAge == null || viewModel.preferences.getBoolean("is_age_confirmed${confirmAge.message?.hashCode()}")) {
        viewModel.sections?.let { sections ->
            val showSections = sections.filter { item -> item.offersCount > 0 }
            if (showSections.isNotEmpty()) {
                // Only sections with at least one offer are shown, and they make a single row.
                offset.element++
                items.add(SectionItem.SectionsItem(showSections))
            }
        }
    }

   // prevent adding offers and banners to adapter items under age confirmation
    viewModel.confirmAge?.let {
        // While unconfirmed, the list holds at most the tires row.
        if (!viewModel.preferences.getBoolean("is_age_confirmed${it.message?.hashCode()}")){
            return
        }
    }

    // adding items to adapter/recycler view
    viewModel.offerItems.withIndex().forEach { (index, offer) ->
        viewModel.contentShown?.firstOrNull()?.let {
            // Only the first contentShown entry is used. A frequency n > 0 inserts the banner
            // before offers 0, n, 2n (for n=3: 0, 3, 6); a frequency of 0 inserts it only before
            // the first offer. Each insertion is tracked.
            if ((it.displayFrequency.toInt() > 0 && index % it.displayFrequency.toInt() == 0) || (it.displayFrequency.toInt() == 0 && index == 0)) {
                viewModel.analyticsManager.trackBannerShown(it.type, it.entity)
                offset.element++
                items.add(SectionItem.BannerItem(it))
            }
        }
        val item: AdapterItem.OfferItem = when (viewModel.photoSize) {
            CatalogOffersResult.PhotoSize.DEFAULT -> AdapterItem.OfferItem(offer, viewModel.defaultDispatcher)
            CatalogOffersResult.PhotoSize.EXTENDED -> {
                val inCart = viewModel.dataManager.isOfferInCart(offer.id)
                // An extended offer is marked as in the cart if it, or any variant in its first
                // group, is in the cart.
                val inSubscription =
                    offer.groupVariants?.firstOrNull()?.variants?.run { isNotEmpty() && any { ofr -> viewModel.dataManager.isOfferInCart(ofr.offerId) } } ?: false
                SectionItem.FashionOfferItem(offer, inCart || inSubscription, viewModel.defaultDispatcher)
            }
        }
        items.add(item)
    }

}
