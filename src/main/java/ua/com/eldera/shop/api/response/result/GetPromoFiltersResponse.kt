/*
 * Gson-mapped payload for promo filter results: a promo name plus lists of sections, filters and
 * sort options. Every list starts empty, so a missing JSON key leaves an empty list rather than
 * null. Each filter sorts its own type string into a checkbox-style or a slider-style control.
 */
package ua.com.eldera.shop.api.response.result

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.RetailResponse

/**
 * Запрос на фильтрацию спецпредложения.
 */
class GetPromoFiltersResponse : RetailResponse<GetPromoFiltersResponse.Result>() {
    class Result {
        val promoName: String = ""
        val sections: ArrayList<Section> = ArrayList<Section>()
        val filters: ArrayList<Filter> = ArrayList<Filter>()
        val sort: ArrayList<Configurations.Sort> = ArrayList<Configurations.Sort>()

        /**
         * The JSON keys name and values map to sectionId and subsections. subsections stays null
         * when values is absent.
         */
        class Section (
            @SerializedName("name")
            val sectionId: String = "",
            val type: String = "",
            val title: String = "",
            val count: String = "",
            val icon: String = "",
            val collapsed: Boolean = false,
            @SerializedName("values")
            val subsections: List<Subsection>? = null
        ): Serializable {
            // Subsection also maps the JSON key name to sectionId. Its text fields are nullable,
            // unlike those of Section.
            data class Subsection(
                @SerializedName("name")
                val sectionId: String? = null,
                val title: String? = null,
                val count: String? = null,
                val hidden: Boolean = false,
                val otherSections: Boolean = false
            ): Serializable
        }

        data class Filter (
            val name: String = "",
            val title: String = "",
            val type: String = "",
            val collapsed: Boolean = false,
            val count: Int = 0,
            val values: List<Value>? = null,
            val sliderData: SliderData? = null
        ): Serializable {
            data class Value(
                val name: String = "",
                val title: String = "",
                val count: String? = null,
                val hidden: Boolean = false
            ): Serializable

            data class SliderData(
                val unit: String? = null,
                val decimals: Int = 0,
                val min: String = "",
                val max: String = ""
            ): Serializable

            /**
             * Matches exactly and is case-sensitive against a fixed list, which is why both
             * "CheckBox" and "checkbox" appear. An unlisted type such as "Slider" gives false here
             * and in isSlider.
             */
            fun isCheck() = type == "ComboBox" || type == "CheckBox" || type == "CheckBoxGroup" || type == "producer" || type == "Producers" || type == "checkbox" || type == "list" || type == "tile"
            /**
             * This list shares no value with the isCheck list, so for any type at most one of the
             * two returns true.
             */
            fun isSlider() = type == "Integer" || type == "Decimal" || type == "price" || type == "slider"
        }
    }
}
