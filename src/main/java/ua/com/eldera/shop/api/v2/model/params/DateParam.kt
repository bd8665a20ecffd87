/*
 * Holds day, year and a one-based month; equals and hashCode use only these three values, since
 * the raw index is not kept.
 */
package ua.com.eldera.shop.api.v2.model.params

/**
 * Param to send through API
 */
class DateParam(val day: Int = 0, monthIndex: Int = 0, val year: Int = 0) {

    /**
     * A monthIndex of 0 gives month 1, and 11 gives 12.
     */
    val month = monthIndex + 1

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DateParam

        if (day != other.day) return false
        if (year != other.year) return false
        if (month != other.month) return false

        return true
    }

    override fun hashCode(): Int {
        var result = day
        result = 31 * result + year
        result = 31 * result + month
        return result
    }
}
