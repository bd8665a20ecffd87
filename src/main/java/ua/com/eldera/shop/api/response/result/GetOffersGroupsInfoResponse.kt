/*
 * Describes a list response whose items group offers under a group id. Each group pairs its
 * variant-detail definitions with offers that carry chosen detail values, and each value links
 * back to a definition through varDetailsId.
 */
package ua.com.eldera.shop.api.response.result

import java.io.Serializable

import ua.com.eldera.shop.api.response.RetailListResponse
import ua.com.eldera.shop.model.dto.Offer

class GetOffersGroupsInfoResponse : RetailListResponse<GetOffersGroupsInfoResponse.GroupsInfo>() {
  data class GroupsInfo(val groupId: Int = 0,
                        val varDetails: List<VarDetail>? = null,
                        val offers: List<VarDetailsOffer>? = null) : Serializable {

    data class VarDetail(val varDetailsId: Int = 0, val title: String? = null,
                         val blockType: String = "", val status: String? = null,
                         val text: String? = null, val name: String? = null) : Serializable

    data class VarDetailsOffer(val varDetailsValues: ArrayList<VarDetailValue> = arrayListOf()) : Offer(), Serializable {

      data class VarDetailValue(
          var varDetailsId: Int = 0,
          var color: String? = null,
          var order: Int = 0,
          var value: String? = null,
          var name: String? = null,
          var image: String? = null) : Serializable {

        /**
         * Equality and hash use only value. Two entries with different varDetailsId, name or color
         * but the same value compare equal, and two null values are also equal.
         */
        override fun equals(other: Any?): Boolean {
          if (this === other) return true
          if (other !is VarDetailValue) return false
          return value == other.value
        }

        override fun hashCode(): Int {
          return value?.hashCode() ?: 0
        }
      }
    }
  }
}
