package ua.com.eldera.shop.model.dto

import java.io.Serializable

/**
 * Every parameter has a default, so a no-argument constructor is also generated; absent lists stay
 * null rather than empty. The group's offers are goods, each with its variable details' values, as the goods
 * screen's group chooser (ui.adapter.GroupsGoodsAdapter) reads them.
 */
data class GroupsInfo(
    val groupId: Int = 0,
    val varDetails: List<VarDetail>? = null,
    val offers: List<Goods>? = null
) : Serializable {

    data class VarDetail(
        val varDetailsId: Int = 0,
        val title: String? = null,
        val blockType: String = "",
        val status: String? = null,
        val text: String? = null,
        val name: String? = null
    ) : Serializable

    /**
     * Variant values default to an empty list, never null.
     */
    data class VarDetailsOffer(
        val varDetailsValues: ArrayList<VarDetailValue> = arrayListOf()
    ) : Offer(), Serializable {

        data class VarDetailValue(
            var varDetailsId: Int = 0,
            var color: String? = null,
            var order: Int = 0,
            var value: String? = null,
            var name: String? = null,
            var image: String? = null
        ) : Serializable {

            // Two values are equal when their value strings match; other fields are ignored
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is VarDetailValue) return false
                // Two entries whose value strings are both null count as equal.
                return value == other.value
            }

            override fun hashCode(): Int {
                return value?.hashCode() ?: 0
            }

        }
    }
}
