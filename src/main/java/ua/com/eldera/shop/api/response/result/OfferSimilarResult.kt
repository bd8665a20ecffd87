package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.model.dto.AdvertisedInfo
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.Offer

/** Result of the similar-offers call: the offers, their list's analytics and ads info, the sorts offered and a title. */
class OfferSimilarResult(
    val records: List<Offer> = emptyList(),
    val analytics: Map<String, String>? = null,
    val adsInfo: AdvertisedInfo? = null,
    val sort: List<Configurations.Sort>? = null,
    val title: String? = null
)
