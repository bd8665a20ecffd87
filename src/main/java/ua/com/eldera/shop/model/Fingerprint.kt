package ua.com.eldera.shop.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import ua.com.eldera.shop.util.ext.getScreenHeight
import ua.com.eldera.shop.util.ext.getScreenWidth

/**
 * Browser and device information.
 * @property browserScreenHeight device screen height
 * @property browserScreenWidth device screen width
 * @property browserLanguage default device language
 * @property browserTimeZone device timezone
 * @property browserTimeZoneOffset device timezone offset (number of minutes offset from UTC)
 * @property browserJavaEnabled boolean value in string, always "false" when built from a [Context].
 * */
data class Fingerprint(
    var browserScreenHeight: String = "",
    var browserScreenWidth: String = "",
    var browserLanguage: String = "",
    var browserTimeZone: String = "",
    var browserTimeZoneOffset: String = "",
    var browserJavaEnabled: String = ""
) : Parcelable {

    /**
     * Timezone and offset come from the default Calendar, so they follow the device setting when
     * the object is built.
     */
    constructor(context: Context) : this() {
        val timeZone = Calendar.getInstance().timeZone
        browserScreenHeight = context.getScreenHeight().toString()
        browserScreenWidth = context.getScreenWidth().toString()
        browserLanguage = Locale.getDefault().toLanguageTag()
        browserTimeZone = timeZone.id
        // Raw offset ignores daylight saving; 7200000 ms becomes "120", and zones east of UTC are
        // positive.
        browserTimeZoneOffset = (timeZone.rawOffset / 60000).toString()
        browserJavaEnabled = java.lang.Boolean.FALSE.toString()
    }

    override fun describeContents() = 0

    /**
     * Write order must match the read order in createFromParcel, since fields are positional.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(browserScreenHeight)
        dest.writeString(browserScreenWidth)
        dest.writeString(browserLanguage)
        dest.writeString(browserTimeZone)
        dest.writeString(browserTimeZoneOffset)
        dest.writeString(browserJavaEnabled)
    }

    companion object CREATOR : Parcelable.Creator<Fingerprint> {
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            Fingerprint(
                readString()!!,
                readString()!!,
                readString()!!,
                readString()!!,
                readString()!!,
                readString()!!
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<Fingerprint>(size)
    }
}
