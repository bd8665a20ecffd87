/*
 * Overrides three ActivityUrlHandler callbacks so that discount, page and promotion links open
 * destinations through the owning OfferFragment's NavController using navigateSafe.
 */
package ua.com.eldera.shop.screen.offer

import android.content.Context
import androidx.navigation.fragment.findNavController
import ua.com.eldera.shop.screen.discount.DiscountFragment
import ua.com.eldera.shop.screen.page.PageFragment
import ua.com.eldera.shop.screen.promotion.PromotionFragment
import ua.com.eldera.shop.ui.base.ActivityUrlHandler
import ua.com.eldera.shop.utils.exts.navigateSafe

class LinkCallback(private val fragment: OfferFragment, context: Context) :
        ActivityUrlHandler(context) {
    override fun onDiscount(name: String) {
        fragment.findNavController().navigateSafe(DiscountFragment.directions(name))
    }

    override fun onPage(name: String) {
        fragment.findNavController().navigateSafe(PageFragment.directions(name))
    }

    /**
     * Promotion links may have no name, status or parameter map; these nulls go unchanged to
     * PromotionFragment.directions, with the map given as the named parameter argument.
     */
    override fun onPromotion(
        name: String?,
        status: Int?,
        parameter: HashMap<String, ArrayList<String>>?
    ) {
        fragment.findNavController().navigateSafe(
                PromotionFragment.directions(name, status, parameter = parameter)
        )
    }
}
