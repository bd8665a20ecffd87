/*
 * Holds a service centre's contact details, coordinates, address parts and opening schedule, and
 * lets Android pass it between components as a Parcelable. writeToParcel writes the fields in a
 * fixed order, and CREATOR.createFromParcel reads them back in exactly that order. Nested Schedule
 * entries are written as a count followed by each entry's four strings. Any change to the order on
 * one side must be made on the other too.
 */
package ua.com.eldera.shop.api.model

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
    val landmark: String = ""
) : Parcelable {

    data class Schedule(
        @SerializedName("dayStart") val dayStart: String = "",
        @SerializedName("dayEnd") val dayEnd: String = "",
        val start: String = "",
        val end: String = ""
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * The four strings are written in the order that createFromParcel below reads them.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(dayStart)
            out.writeString(dayEnd)
            out.writeString(start)
            out.writeString(end)
        }

        companion object CREATOR : Parcelable.Creator<Schedule> {
            /**
             * The !! asserts hold because writeToParcel only writes these non-null fields, so
             * readString gives back a value for each.
             */
            override fun createFromParcel(parcel: Parcel) = Schedule(
                dayStart = parcel.readString()!!,
                dayEnd = parcel.readString()!!,
                start = parcel.readString()!!,
                end = parcel.readString()!!
            )

            override fun newArray(size: Int): Array<Schedule?> = arrayOfNulls(size)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(title)
        // Unlike the other strings, description may be null; readString returns that null, so it
        // is read without !!.
        out.writeString(description)
        // The count prefix tells the reader how many Schedule records follow. For example, two
        // entries write 2 and then eight strings.
        out.writeInt(schedule.size)
        for (schedule1 in schedule) {
            schedule1.writeToParcel(out, flags)
        }
        // Written with writeStringList so that createStringArrayList can rebuild each list on
        // read.
        out.writeStringList(phones)
        out.writeStringList(emails)
        out.writeDouble(lat)
        out.writeDouble(lng)
        out.writeString(house)
        out.writeString(street)
        out.writeString(landmark)
    }

    companion object CREATOR : Parcelable.Creator<ServiceCentre> {
        override fun createFromParcel(parcel: Parcel) = ServiceCentre(
            id = parcel.readInt(),
            title = parcel.readString()!!,
            description = parcel.readString(),
            schedule = ArrayList<Schedule>().apply {
                // Reads the count written by writeToParcel before any Schedule strings.
                val len = parcel.readInt()
                repeat(len) {
                    add(Schedule.createFromParcel(parcel))
                }
            },
            phones = parcel.createStringArrayList()!!,
            emails = parcel.createStringArrayList()!!,
            lat = parcel.readDouble(),
            lng = parcel.readDouble(),
            house = parcel.readString()!!,
            street = parcel.readString()!!,
            landmark = parcel.readString()!!
        )

        override fun newArray(size: Int): Array<ServiceCentre?> = arrayOfNulls(size)
    }

}
