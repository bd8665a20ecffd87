/*
 * Holds a day, month and year, taking the month as a zero-based index and comparing dates by
 * value.
 */
package ua.com.eldera.shop.api.model.params

class DateParam(
        val day: Int = 0,
        monthIndex: Int = 0,
        val year: Int = 0) {
  // Zero-based month index is stored as a one-based month
  val month = monthIndex + 1

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // An exact class check, so an instance of a subclass never equals a DateParam.
    if (other?.javaClass != DateParam::class.java) return false

    other as DateParam

    if (day != other.day) return false
    if (year != other.year) return false
    if (month != other.month) return false

    return true
  }

  /**
   * Day 1, index 0 (month 1) and year 10 hash to 31*(31+10)+1 = 1272.
   */
  override fun hashCode() = 31 * (31 * day + year) + month
}
