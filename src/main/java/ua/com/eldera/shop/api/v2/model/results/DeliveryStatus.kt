/*
 * Holds a delivery's day and its status entries, and builds from them a display string of the day
 * and the last status time.
 */
package ua.com.eldera.shop.api.v2.model.results

import java.io.Serializable

data class DeliveryStatus(
        var day: String? = null,
        val children: List<Status> = arrayListOf()) : Serializable {

    /**
     * Joins the day and the last status's final five characters with ", ". A last time ending in
     * "14:35" gives "<day>, 14:35", while a null day and no statuses give ", ".
     */
    val time: String
        get() {
            val first = day ?: ""
            var second = ""
            if (children.isNotEmpty()) {
                val time = children.last().time
                // A time containing "00:00" is treated as having no clock part, which leaves the
                // text after the comma empty.
                if (time != null && !time.contains("00:00", false)) {
                    second = time.takeLast(5)
                }
            }
            return "$first, $second"
        }

    data class Status(
            val time: String? = "",
            val country: String? = "",
            val city: String? = "",
            val status: String? = "") : Serializable
}
