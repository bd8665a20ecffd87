/*
 * Holds the state of a producer's offer list: header data, loaded offers, sort options, filter
 * sections with their expanded state, and the current request params. The two suspend loaders pass
 * a parameter map to ApiRepository and return its result without storing it, so callers fill
 * offers, filters and total themselves. The tracking helpers forward to AnalyticsManager under the
 * fixed screen name "ProducerOffers".
 */
package ua.com.eldera.shop.screen.offer.producer

import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.response.result.GetPromoFiltersResult
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.model.Params
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BaseModel
import ua.com.eldera.shop.utils.FilterFormatter

class ProducerOffersModel(val producerName: String, var producerTitle: String) : BaseModel() {
    var href: String? = null
    var logo: String? = null
    var offerToAddInWishList: Offer? = null
    /**
     * Starts at -1, below any real offer count.
     */
    var total = -1
    val offers = ArrayList<Offer>()
    /**
     * The initial value is read from FilterFormatter.DisplayTypes, and the setter saves each new
     * value back there.
     */
    var offersDisplayType = FilterFormatter.DisplayTypes.loadDisplayType()
        set(value) {
            field = value
            FilterFormatter.DisplayTypes.saveDisplayType(value)
        }
    var defaultSortName: String = "rank"
    // sort
    val sorts = ArrayList<Configurations.Sort>()
    // filters
    var sections = ArrayList<GetPromoFiltersResult.Section>()
    var filters = ArrayList<GetPromoFiltersResult.Filter>()
    var params = Params()
    val expandedFilters = HashMap<String, Boolean>()
    val expandedMore = ArrayList<String>()

    suspend fun loadProducerFilters(params: Map<String, String>) = ApiRepository.getInstance().getProducerFilters(params)
    suspend fun loadProducerOffers(params: Map<String, String>) = ApiRepository.getInstance().getProducerOffers(params)

    fun trackContent(content: String) = AnalyticsManager.getInstance().logContentView("ProducerOffers", "producerOffers", content)
    fun showTabCounter(title: String, tab: Int, count: String) = AnalyticsManager.getInstance()
            .logTabCounter(title, tab, count)
    fun trackOffers(total: Int, offers: List<Offer>, offset: Int) = AnalyticsManager.getInstance().logOffersList(
            "ProducerOffers",
            total,
            offers,
            offset
    )
}
