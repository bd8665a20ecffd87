package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable

class Offer() : Parcelable {

    private var id: Int = 0
    private val title: String = ""
    private var image: String? = ""
    private val href: String? = ""
    private var gift: SectionGift? = null

    data class Gift(
            var id: Int,
            var showPrice: Double,
            var showPriceCost: Double,
            var active: Boolean,
            val offer: Offer
    ) : Parcelable {
        override fun describeContents() = 0

        /**
         * The write order here is the wire format. Creator reads the values back in this exact
         * sequence, so reordering or inserting on one side only shifts every value after it.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
            writeInt(id)
            writeDouble(showPrice)
            writeDouble(showPriceCost)
            // The boolean travels as an int. Creator treats any nonzero value as true.
            writeInt(if (active) 1 else 0)
            // The nested Offer is written inline after the four gift fields. Offer.CREATOR then
            // reads it from the same parcel position, so it must stay last on both sides.
            offer.writeToParcel(dest, flags)
        }

        class Creator : Parcelable.Creator<Gift> {
            override fun createFromParcel(parcel: Parcel) = Gift(
                    parcel.readInt(),
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readInt() != 0,
                    Offer.CREATOR.createFromParcel(parcel)
            )

            override fun newArray(size: Int) = arrayOfNulls<Gift>(size)
        }

        companion object {
            @JvmField
            val CREATOR = Creator()
        }
    }

    data class Delivery(
            var methodId: Int,
            var serviceId: Int,
            val title: String,
            val icon: String
    ) : Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
            writeInt(methodId)
            writeInt(serviceId)
            writeString(title)
            writeString(icon)
        }

        class Creator : Parcelable.Creator<Delivery> {
            /**
             * readString()!! throws NullPointerException if a null string was written. The writer
             * only stores the non-null title and icon, so both reads hold.
             */
            override fun createFromParcel(parcel: Parcel) = Delivery(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<Delivery>(size)
        }

        companion object {
            @JvmField
            val CREATOR = Creator()
        }
    }

    class Expert(
            val type: String = "",
            val header: String = "",
            val title: String = "",
            val email: String? = null,
            val phone: String = "",
            val image: String? = null,
            val schedule: String = ""
    ) : Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
            writeString(type)
            writeString(header)
            writeString(title)
            writeString(email)
            writeString(phone)
            writeString(image)
            writeString(schedule)
        }

        class Creator : Parcelable.Creator<Expert> {
            /**
             * Only email (fourth) and image (sixth) may be null and are read without !!. The other
             * five strings are asserted non-null, matching their types.
             */
            override fun createFromParcel(parcel: Parcel) = Expert(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<Expert?>(size)
        }

        companion object {
            @JvmField
            val CREATOR = Creator()
        }
    }

    data class Document(
            val url: String = "",
            val title: String = "",
            val type: String = "",
            val size: String = ""
    ) : Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
            writeString(url)
            writeString(title)
            writeString(type)
            writeString(size)
        }

        class Creator : Parcelable.Creator<Document> {
            override fun createFromParcel(parcel: Parcel) = Document(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<Document?>(size)
        }

        companion object {
            @JvmField
            val CREATOR = Creator()
        }
    }

    data class Breadcrumb(
            var title: String,
            val href: String,
            val content: Content
    ) : Parcelable {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
            writeString(title)
            writeString(href)
            // Content is written inline after title and href. Content.CREATOR continues reading
            // from that point, so it has to remain the final field.
            content.writeToParcel(dest, flags)
        }

        class Creator : Parcelable.Creator<Breadcrumb> {
            override fun createFromParcel(parcel: Parcel) = Breadcrumb(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    Content.CREATOR.createFromParcel(parcel)
            )

            override fun newArray(size: Int) = arrayOfNulls<Breadcrumb>(size)
        }

        companion object {
            @JvmField
            val CREATOR = Creator()
        }
    }

    class Banner(
            val image: String = "",
            val href: String? = ""
    ) : Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
            writeString(image)
            writeString(href)
        }

        class Creator : Parcelable.Creator<Banner> {
            /**
             * Only image is asserted non-null here. href is nullable and is read as-is.
             */
            override fun createFromParcel(parcel: Parcel) =
                    Banner(parcel.readString()!!, parcel.readString())

            override fun newArray(size: Int) = arrayOfNulls<Banner>(size)
        }

        companion object {
            @JvmField
            val CREATOR = Creator()
        }
    }

    data class AdultText(
            val title: String = "",
            val message: String = ""
    ) : Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
            writeString(title)
            writeString(message)
        }

        class Creator : Parcelable.Creator<AdultText> {
            override fun createFromParcel(parcel: Parcel) = AdultText(
                    parcel.readString()!!,
                    parcel.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<AdultText>(size)
        }

        companion object {
            @JvmField
            val CREATOR = Creator()
        }
    }

    companion object {
        /**
         * The type is declared as Parcelable.Creator<Offer> so Gift can read a nested Offer
         * through Offer.CREATOR.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Offer> = Creator()
    }

}
