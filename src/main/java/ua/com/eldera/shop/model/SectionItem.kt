package ua.com.eldera.shop.model

import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.result.GetCatalogFilterResponse

/**
 * Holds a header or an offer; with neither set, isLoader is true.
 */
class SectionItem {

    var header: List<GetCatalogFilterResponse.Section>? = null
    var offer: Offer? = null

    constructor()

    constructor(offer: Offer) {
        this.offer = offer
    }

    constructor(sections: List<GetCatalogFilterResponse.Section>) {
        this.header = sections
    }

    val isLoader: Boolean
        get() = offer == null && header == null

}
