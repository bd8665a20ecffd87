/*
 * Holds one catalog filter read through Gson, plus its UI state: the selected range, checked
 * values and expansion flags. The type string maps to innerType, which decides whether isChecked
 * looks at the slider range or at the checked values. The selected bounds treat 0.0 as unset.
 */
package ua.com.eldera.shop.model.dto

import com.google.gson.annotations.SerializedName

data class CatalogFilter(val name: String) {
    var title: String? = null
    var type: String? = null
        private set
    var unit: String? = null
        private set
    var min: Double = 0.0
        private set
    var max: Double = 0.0
        private set
    var values: ArrayList<FilterValue>? = null
        private set
    @SerializedName("collapsed")
    var collapsed: Boolean = false
    var isMoreShowed: Boolean = false

    /**
     * With min 10 and max 100, setting 50 stores 50, while setting 150 or 0 stores 10. A stored
     * 0.0 reads back as min.
     */
    var selectedMin: Double = 0.0
        get() = if (field == 0.0) min else field
        set(selectedMin) {
            field = if (min <= selectedMin && selectedMin <= max && selectedMin != 0.0)
                selectedMin
            else
                min
        }

    var selectedMax: Double = 0.0
        get() = if (field == 0.0) max else field
        set(selectedMax) {
            // An out-of-range or zero value falls back to max, so with max 100, setting 5 when min
            // is 10 stores 100.
            field = if (min <= selectedMax && selectedMax <= max && selectedMax != 0.0)
                selectedMax
            else
                max
        }

    val isHaveHidden: Boolean
        get() = values?.any { it.hidden } ?: false

    val isChecked: Boolean
        get() = when (innerType) {
            INTEGER, FLOAT -> isChangedSlider()
            SELECT -> values?.any { it.isChecked } ?: false
            else -> false
        }

    /**
     * A null or unknown type counts as SELECT.
     */
    val innerType: Int
        get() {
            when (type) {
                "Integer", "price" -> return INTEGER
                "Decimal", "slider" -> return FLOAT
                else -> return SELECT
            }
        }

    /**
     * Goes through the setters, which accept the bounds themselves.
     */
    fun resetSelection() {
        selectedMin = min
        selectedMax = max
    }

    /**
     * Unit is compared only when this filter's unit is set. hashCode leaves unit out, so equal
     * filters still hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is CatalogFilter) return false
        return if (unit == null) name == other.name && type == other.type
        else name == other.name && unit == other.unit && type == other.type
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + (type?.hashCode() ?: 0)
        return result
    }

    companion object {

        const val INTEGER = 1
        const val FLOAT = 2
        const val SELECT = 3
    }
}
