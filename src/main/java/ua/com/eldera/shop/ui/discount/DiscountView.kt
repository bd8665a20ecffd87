package ua.com.eldera.shop.ui.discount

import ua.com.eldera.shop.api.v2.model.results.GetPromoFiltersResult
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.PromoInfo
import ua.com.eldera.shop.ui.base.BaseView

/** A promo's page as DiscountPresenter drives it: its info, its offers by section and the sections to filter by. */
interface DiscountView : BaseView {
    /** isFirstShow: nothing of the promo was shown before. */
    fun showPromoInfo(promoInfo: PromoInfo, isFirstShow: Boolean)

    fun setItems(items: List<DiscountListItem>)

    fun showSections(sections: List<GetPromoFiltersResult.Section>)

    fun openSection(promoName: String, sectionId: String, promoInfo: PromoInfo?, sections: ArrayList<GetPromoFiltersResult.Section>)

    /** The promo leads elsewhere: its target opens instead of its page. */
    fun openRedirect(redirect: Content)

    /** The promo's offers could not be had (the shop's code 180). */
    fun showLoadingError()

    fun showAlreadyInCart()

    /** The user is to pick the wish list that the offer goes into. */
    fun showWishListSelector()

    fun showWishListItem(wishListId: Int)
}
