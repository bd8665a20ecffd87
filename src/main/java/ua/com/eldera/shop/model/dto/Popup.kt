/*
 * Holds a popup message with a title, description, lifetime, dark-background flag and a list of
 * buttons, where each button may carry a user detail and content, and flattens all three levels
 * into an Android Parcel. Each class's Parcel constructor reads fields in the same order its
 * writeToParcel writes them, and each CREATOR only delegates to that constructor. Gson fills
 * hideContent from the JSON key "dark_background". UserDetail can be turned into a
 * SessionData.SystemDetail carrying the same id and value.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Popup(
    val id: Int,
    val title: String,
    val description: String,
    val userDetailId:Int,
    val lifetime: Long,
    @field:SerializedName("dark_background") val hideContent: Boolean,
    val buttons: List<Button>
) : Parcelable {
    /**
     * Reads id, title, description, userDetailId, lifetime, the flag int, then a button count
     * followed by that many Button records; the !! on the strings throws if a null was written
     * there.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readLong(),
        parcel.readInt() != 0,
        List(parcel.readInt()) { Button.CREATOR.createFromParcel(parcel) }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeInt(userDetailId)
        parcel.writeLong(lifetime)
        // The Boolean is stored as an int; the constructor treats any non-zero value as true.
        parcel.writeInt(if (hideContent) 1 else 0)
        // Writing the count first lets the constructor's List(count) read exactly that many
        // buttons; an empty list writes 0 and reads back empty.
        parcel.writeInt(buttons.size)
        buttons.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    data class Button(
        val text: String,
        val main: Boolean,
        val userDetail: UserDetail?,
        val content: Content?
    ) : Parcelable {
        /**
         * The two presence checks are written differently, but in both 0 means absent and a
         * non-zero value means the nested record follows.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else UserDetail.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() != 0) Content.CREATOR.createFromParcel(parcel) else null
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(text)
            parcel.writeInt(if (main) 1 else 0)
            if (userDetail == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                userDetail.writeToParcel(parcel, flags)
            }
            if (content == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                content.writeToParcel(parcel, flags)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        data class UserDetail(
            val id: Int,
            val value: String
        ) : Parcelable {
            /**
             * Passes id and value positionally, so their order must match
             * SessionData.SystemDetail's constructor parameters.
             */
            fun toUserSystemDetail(): SessionData.SystemDetail{
                return SessionData.SystemDetail(
                    id,
                    value
                )
            }

            /**
             * Reads the int before the string, matching writeToParcel; a null value string makes
             * the !! throw.
             */
            constructor(parcel: Parcel) : this(
                parcel.readInt(),
                parcel.readString()!!
            )

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(id)
                parcel.writeString(value)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<UserDetail> {
                override fun createFromParcel(parcel: Parcel): UserDetail {
                    return UserDetail(parcel)
                }

                override fun newArray(size: Int): Array<UserDetail?> {
                    return arrayOfNulls(size)
                }
            }
        }

        companion object CREATOR : Parcelable.Creator<Button> {
            override fun createFromParcel(parcel: Parcel): Button {
                return Button(parcel)
            }

            override fun newArray(size: Int): Array<Button?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Parcelable needs a static CREATOR; here it only forwards to the Parcel constructor, and
     * newArray returns an array of nulls of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<Popup> {
        override fun createFromParcel(parcel: Parcel): Popup {
            return Popup(parcel)
        }

        override fun newArray(size: Int): Array<Popup?> {
            return arrayOfNulls(size)
        }
    }
}
