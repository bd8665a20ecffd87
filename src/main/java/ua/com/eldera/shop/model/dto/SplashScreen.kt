/*
 * Serializable splash-screen record whose methods check for test status and whether the current
 * moment lies inside its date window.
 */
package ua.com.eldera.shop.model.dto

import java.io.Serializable
import java.util.Date

class SplashScreen(
    val id: Int = 0,
    val title: String = "",
    val status: String = "",
    val dateStart: Date,
    val dateEnd: Date,
    val timer: Date?,
    val order: Int,
    val imageHorizontal: String,
    val imageVertical: String
) : Serializable {
    fun isTest(): Boolean {
        return status == "test"
    }

    fun isTimeToShow(): Boolean {
        val now = Date()
        // Both bounds are exclusive, so at exactly dateStart or dateEnd the screen is not due to
        // show.
        return dateStart.before(now) && dateEnd.after(now)
    }
}
