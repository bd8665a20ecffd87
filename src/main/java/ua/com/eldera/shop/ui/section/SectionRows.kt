package ua.com.eldera.shop.ui.section

import ua.com.eldera.shop.api.v2.model.results.GetCatalogFilterResult
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Street

/** The rows of the first app's section screen that [SectionPresenter] hands its view beside the offers. */

/** The section's subsections that hold goods, each opening its own section. */
class SectionListItem(val sections: List<GetCatalogFilterResult.Section>)

/** The shops of the goods shown near the user's street in the locality. */
class MapItem(val localityAddress: LocalityAddress, val street: Street)

/** An offer shown with the large photo that the section asks for (GetOffersByParamsResult.PhotoSize.EXTENDED). */
class OfferExtendedItem(val offer: Offer)
