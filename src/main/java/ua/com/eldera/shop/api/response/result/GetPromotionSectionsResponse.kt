/*
 * Response listing promotion sections as a tree, where each Section may hold nested child sections
 * or null.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailListResponse

class GetPromotionSectionsResponse : RetailListResponse<GetPromotionSectionsResponse.Section>() {

    data class Section(val id: String, val title: String, val children: List<Section>? = null)
}
