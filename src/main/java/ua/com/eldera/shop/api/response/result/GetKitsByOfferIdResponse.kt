/*
 * Defines the kits-by-offer reply as a list result of kit groups.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailResponse
import ua.com.eldera.shop.model.dto.KitGroup

class GetKitsByOfferIdResponse : RetailResponse<BaseListResult<KitGroup>>()
