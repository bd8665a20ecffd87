/*
 * List response whose records are streets, each holding its own id, a locality id and a title.
 */
package ua.com.eldera.shop.model.dto.response

class StreetsSuggestResponse: BaseListResponse<StreetsSuggestResponse.Street>() {

    data class Street(var id: Int = 0,
                      var localityId: Int = 0,
                      var title: String = "")
}
