/*
 * One option of a select filter. Equality and hashCode use only title, name and value, so
 * isChecked, isVisible, hidden and offersCount never affect comparisons or set membership.
 */
package ua.com.eldera.shop.model.dto

data class FilterValue(val title: String,
                       val name: String? = null,
                       val value: String? = null,
                       val offersCount: Int = 0,
                       var isChecked: Boolean,
                       val hidden: Boolean = false,
                       var isVisible: Boolean = false) {

    override fun equals(other: Any?): Boolean {
        if (other !is FilterValue) return false
        return other.name == name && other.title == title && other.value == value
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (value?.hashCode() ?: 0)
        return result
    }
}
