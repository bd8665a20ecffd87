/*
 * Models the promotion filter list. Each filter names its control type and carries optional values
 * and a numeric range. Derived flags tell the caller whether the filter renders as a slider or a
 * checklist, and whether it is usable.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailListResponse

class GetPromotionFiltersResponse : RetailListResponse<GetPromotionFiltersResponse.Filter>() {

    data class Filter(
        val title: String = "",
        val name: String = "",
        val type: String = "",
        val collapsed: Boolean = false,
        val values: List<Value>? = null,
        val unit: String? = null,
        val min: Double = 0.0,
        val max: Double = 0.0
    ) {
        val checkedKey: String
            get() = name

        val isSlider: Boolean
            get() = type == "slider" || type == "Decimal" || type == "Integer" || type == "price"

        val isCheck: Boolean
            get() = type == "ComboBox" ||
                    type == "CheckBox" ||
                    type == "CheckBoxGroup" ||
                    type == "producer" ||
                    type == "Producers" ||
                    type == "checkbox" || type == "list"

        /**
         * A slider needs a non-empty range, so min 10.0 with max 10.0 is invalid; filters that are
         * not sliders are always valid.
         */
        val isValid: Boolean
            get() = !isSlider || min < max

        data class Value(
            val title: String = "",
            val value: String = "",
            val offersCount: Int = 0,
            val hidden: Boolean = false
        )
    }
}
