package ua.com.eldera.shop.ui.discount

import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.model.MainOffers
import ua.com.eldera.shop.api.response.result.GetPromoFiltersResult
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.PromoInfo
import ua.com.eldera.shop.ui.base.BaseModel

class DiscountModel(val promoName: String, var promoInfo: PromoInfo?) : BaseModel() {
  var offerToAddInWishList: Offer? = null
  /**
   * These lists are never reassigned, so callers fill and clear them in place.
   */
  val mainOffers = arrayListOf<MainOffers>()
  val promoSections = arrayListOf<GetPromoFiltersResult.Section>()

  suspend fun loadMainOffers(promoName: String) = ApiRepository.getInstance().getPromoMainOffers(promoName)

  /**
   * Filters are requested with no parameters.
   */
  suspend fun loadPromoFilters(promoName: String) =
    ApiRepository.getInstance().getPromoFilters(promoName, emptyMap())

  suspend fun loadPromoInfos(promoName: String) = ApiRepository.getInstance().getPromoInfos(promoName)
}
