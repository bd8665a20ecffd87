/*
 * Holds a day, month and year, turning a zero-based month index into a one-based month and
 * comparing dates by value.
 */
package ua.com.eldera.shop.api.request.personal_info

class DateParam(
        val day: Int = 0,
        monthIndex: Int = 0,
        val year: Int = 0
) {
    // monthIndex is zero-based, month is stored one-based
    val month: Int = monthIndex + 1
    /**
     * Compares day, year and the derived month, the same fields hashCode uses, so monthIndex 11
     * and month 12 describe one date.
     */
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
