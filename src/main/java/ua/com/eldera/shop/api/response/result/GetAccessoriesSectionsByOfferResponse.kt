/*
 * Response whose result is a BaseListResult of serializable Category records compared by id.
 */
package ua.com.eldera.shop.api.response.result

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import ua.com.eldera.shop.api.response.RetailResponse

class GetAccessoriesSectionsByOfferResponse : RetailResponse<BaseListResult<GetAccessoriesSectionsByOfferResponse.Category>>() {

    /**
     * The JSON keys goods_count and is_final map to camelCase properties, and every property has a
     * default, so a missing key leaves 0, false or null.
     */
    data class Category(
        var id: Int = 0,
        var title: String? = null,
        var name: String? = null,
        @SerializedName("goods_count")
        var goodsCount: Int = 0,
        @SerializedName("is_final")
        var isFinal: Boolean = false,
        var mpath: String? = null,
        @SerializedName("productCategoryGroupName")
        var productCategoryGroupName: String? = null,
        var productCategorySensitive: Int = 0
    ) : Serializable {

        // Categories are identified by id only
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Category) return false

            // This replaces the data-class equality, so two categories with id 5 but different
            // titles are equal and collapse to one entry in a set.
            return id == other.id
        }

        override fun hashCode(): Int {
            // Returning the id keeps hashCode consistent with equals.
            return id
        }

        override fun toString(): String {
            return "Category(id=$id, title=$title, name=$name, goodsCount=$goodsCount, isFinal=$isFinal, mpath=$mpath, productCategoryGroupName=$productCategoryGroupName, productCategorySensitive=$productCategorySensitive)"
        }
    }
}
