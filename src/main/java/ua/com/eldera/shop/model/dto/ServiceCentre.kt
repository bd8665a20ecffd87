/*
 * Holds a service centre and its schedule entries, and makes both Parcelable by hand so they can
 * be passed through Android Parcels. Each writeToParcel writes its fields in a fixed order, and
 * the matching CREATOR reads them back in exactly that order. ServiceCentre writes a schedule
 * count first, then hands each entry to Schedule's own write and read pair.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ServiceCentre(
    val id: Int = 0,
    val title: String = "",
    val description: String? = null,
    val schedule: List<Schedule> = emptyList(),
    val phones: List<String> = emptyList(),
    val emails: List<String> = emptyList(),
    val lat: Double = 0.0,
    val lng: Double = 0.0,
    val house: String = "",
    val street: String = "",
    val landmark: String = "",
) : Parcelable {

    data class Schedule(
        @field:SerializedName("dayStart") val dayStart: String = "",
        @field:SerializedName("dayEnd") val dayEnd: String = "",
        val day: String = "",
        val start: String = "",
        val end: String = "",
    ) : Parcelable {

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Schedule> = object : Parcelable.Creator<Schedule> {

                // Reads the five strings in the same order that writeToParcel below writes them,
                // so reordering either side shifts every field.
                override fun createFromParcel(src: Parcel) = Schedule(
                    dayStart = src.readString()!!,
                    dayEnd = src.readString()!!,
                    day = src.readString()!!,
                    start = src.readString()!!,
                    end = src.readString()!!
                )

                override fun newArray(size: Int) = arrayOfNulls<Schedule>(size)
            }
        }

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(dayStart)
            dest.writeString(dayEnd)
            dest.writeString(day)
            dest.writeString(start)
            dest.writeString(end)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ServiceCentre> = object : Parcelable.Creator<ServiceCentre> {

            // Description is the only nullable string, so it is read without !!, and every read
            // here must mirror writeToParcel's order.
            override fun createFromParcel(src: Parcel) = ServiceCentre(
                id = src.readInt(),
                title = src.readString()!!,
                description = src.readString(),
                schedule = src.readInt().let { count ->
                    ArrayList<ServiceCentre.Schedule>(count).apply {
                        // Reads exactly the count written first: a count of 2 uses up two Schedule
                        // records before the phone list starts.
                        for (i in 0 until count) add(Schedule.CREATOR.createFromParcel(src))
                    }
                },
                phones = src.createStringArrayList()!!,
                emails = src.createStringArrayList()!!,
                lat = src.readDouble(),
                lng = src.readDouble(),
                house = src.readString()!!,
                street = src.readString()!!,
                landmark = src.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<ServiceCentre>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(title)
        dest.writeString(description)
        // The size prefix tells createFromParcel how many Schedule records follow, because they
        // are written inline rather than as a typed list.
        dest.writeInt(schedule.size)
        for (scheduleItem in schedule) scheduleItem.writeToParcel(dest, flags)
        dest.writeStringList(phones)
        dest.writeStringList(emails)
        dest.writeDouble(lat)
        dest.writeDouble(lng)
        dest.writeString(house)
        dest.writeString(street)
        dest.writeString(landmark)
    }
}
