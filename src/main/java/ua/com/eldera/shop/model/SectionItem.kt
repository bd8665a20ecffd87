/*
 * Catalog list entry holding either a filter-section header or an offer, depending on the
 * constructor used. The no-argument form leaves both null, which isLoader reports as a loading
 * placeholder.
 */
package ua.com.eldera.shop.model

import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.api.v2.model.results.GetCatalogFilterResult

class SectionItem {

    var header: List<GetCatalogFilterResult.Section>? = null
    var offer: Offer? = null

    constructor()

    constructor(offer: Offer) {
        this.offer = offer
    }

    constructor(sections: List<GetCatalogFilterResult.Section>) {
        this.header = sections
    }

    val isLoader: Boolean
        get() = offer == null && header == null

}
