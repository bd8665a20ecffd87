/*
 * Response holding banner lists keyed by screen position. Each list is null when its key is
 * missing.
 */
package ua.com.eldera.shop.api.response.result

import com.google.gson.annotations.SerializedName

import ua.com.eldera.shop.api.response.RetailResponseNew
import ua.com.eldera.shop.model.dto.Content

class GetPositionBannersResponse : RetailResponseNew<GetPositionBannersResponse.PositionBanners>() {
  data class PositionBanners(
      var mainTop: List<Banner>? = null,
      @SerializedName("after_recents")
      var afterRecent: List<Banner>? = null,
      var afterRecommendations: List<Banner>? = null,
      var afterPopular: List<Banner>? = null,
      var mainBottom: List<Banner>? = null
  ) {

    data class Banner(
        val id: Int = 0,
        val title: String? = "",
        val slot: String? = "",
        val image: String? = "",
        val content: Content? = Content()
    )
  }
}
