/*
 * Groups delivery status entries under a day and formats the day with the time of the first entry.
 */
package ua.com.eldera.shop.api.response.result

import java.io.Serializable

data class DeliveryStatus(
  var day: String? = null,
  val children: List<Status> = arrayListOf()
): Serializable {

  data class Status(
    val time: String? = "",
    val country: String? = "",
    val city: String? = "",
    val status: String? = ""
  ): Serializable

  fun getTime(): String {
    // Takes the first five characters of the first time unless it is null or contains 00:00. For
    // example, day "Mon" with time "14:30:45" gives "Mon, 14:30", and otherwise the result is
    // "Mon, ".
    val time = if (children.isNotEmpty() && children[0].time?.contains("00:00") == false) {
      children[0].time?.take(5)
    } else {
      ""
    }
    return day.orEmpty() + ", $time"
  }
}
