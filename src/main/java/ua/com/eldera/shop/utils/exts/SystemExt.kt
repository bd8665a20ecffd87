package ua.com.eldera.shop.utils.exts

import ua.com.eldera.shop.util.ext.getPendingIntentFlags
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The flags every PendingIntent here is made with; see [getPendingIntentFlags].
 */
fun pendingIntentFlags(): Int = getPendingIntentFlags()

object ImageDrawables {

    fun pendingIntentFlags(): Int = getPendingIntentFlags()
}

object ExtUtils {

    /**
     * Today's date, as a default title suffix.
     */
    fun currentDateTitle(): String = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(Date())
}
