/*
 * Defines the fat menu reply as a list of sections.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailListResponse
import ua.com.eldera.shop.model.dto.Section

class GetFatMenuResponse : RetailListResponse<Section>()
