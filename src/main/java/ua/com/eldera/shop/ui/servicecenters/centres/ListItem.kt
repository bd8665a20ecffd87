package ua.com.eldera.shop.ui.servicecenters.centres

import ua.com.eldera.shop.api.response.result.ServiceCityResult.ServiceCity
import ua.com.eldera.shop.api.response.result.ServiceSectionResult.ServiceSection
import ua.com.eldera.shop.model.dto.ServiceProducer

/**
 * Rows of the service centres list: producers under their first letter, then a producer's
 * sections, then the cities of a section, each step with the server's description above it.
 */
sealed class ListItem {
    data class LetterHeader(val letter: String) : ListItem()
    data class ProducerItem(val producer: ServiceProducer) : ListItem()
    data class SectionItem(val section: ServiceSection) : ListItem()
    data class CityItem(val city: ServiceCity) : ListItem()
    data class DescriptionItem(val description: String) : ListItem()
}
