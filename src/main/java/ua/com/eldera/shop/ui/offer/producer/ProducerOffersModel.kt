/*
 * Holds the state of a producer's offer screen: producer identity, loaded offers, sorts, filter
 * sections and their expansion state, and request params. It also forwards network and analytics
 * calls. The load methods hand their arguments to the ApiManager singleton and return results only
 * through the caller's callback; nothing here writes into offers, sorts or filters, so the caller
 * must store results. The display type is read from preferences when the model is created and
 * saved again on every assignment.
 */
package ua.com.eldera.shop.ui.offer.producer

import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.api.response.result.GetProducerFiltersResponse
import ua.com.eldera.shop.api.response.result.GetProducerOffersResponse
import ua.com.eldera.shop.api.response.result.GetPromoFiltersResponse
import ua.com.eldera.shop.managers.Analytics
import ua.com.eldera.shop.managers.ApiManager
import ua.com.eldera.shop.model.Params
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BaseModel
import ua.com.eldera.shop.utils.AppPreferences

class ProducerOffersModel(
  val producerName: String,
  var producerTitle: String,
) : BaseModel() {
  var logo: String? = null
  var href: String? = null
  var offerToAddInWishList: Offer? = null
  val offers: ArrayList<Offer> = ArrayList()

  // The chosen display type is also persisted in the preferences.
  var offersDisplayType: Int = AppPreferences.DisplayTypeIcons.load()
    set(value) {
      field = value
      // Runs after the backing field is updated and on every assignment, even when the value is
      // unchanged.
      AppPreferences.DisplayTypeIcons.save(value)
    }

  var total = -1

  var defaultSortName = "rank"
  val sorts: ArrayList<Configurations.Sort> = ArrayList()

  var sections: ArrayList<GetPromoFiltersResponse.Result.Section> = ArrayList()
  var filters: ArrayList<GetPromoFiltersResponse.Result.Filter> = ArrayList()

  val params = Params()

  val expandedFilters: HashMap<String, Boolean> = HashMap()
  val expandedMore: ArrayList<String> = ArrayList()

  fun saveProducerOffers(content: String) {
    Analytics.sendContentEvent("producerOffers", content)
  }

  fun trackOffersCount(title: String, position: Int, count: String) {
    Analytics.sendOffersCountEvent(title, position, count)
  }

  fun loadProducerFilters(
    params: Map<String, String>,
    callback: ApiCallback<GetProducerFiltersResponse>,
  ) {
    ApiManager.getInstance().getProducerFilters(params, callback)
  }

  fun loadProducerOffers(
    params: Map<String, String>,
    limit: Int,
    callback: ApiCallback<GetProducerOffersResponse>,
  ) {
    // The page size goes as its own argument rather than inside the params map.
    ApiManager.getInstance().getProducerOffers(params, limit, callback)
  }
}
