/*
 * Holds label descriptions that Gson parses from the JSON keys promotion and loyalty, and lets
 * each description pass through an Android Parcel. LabelDescription writes its fields in a fixed
 * order, and its CREATOR reads them back in that order. Nullable ints and the optional Button
 * carry a 0/1 presence int ahead of their value, while nullable strings rely on Parcel's own null
 * handling. Button hands its content to Content's own parcel methods.
 */
package ua.com.eldera.shop.api.response.result

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import ua.com.eldera.shop.model.dto.Content

class LabelDescriptionsResult(
    @field:SerializedName("promotion")
    val features: List<LabelDescription> = emptyList(),
    @field:SerializedName("loyalty")
    val loyalty: List<LabelDescription> = emptyList()
) {
    class LabelDescription(
        val id: Int = 0,
        val title: String? = "",
        val description: String? = "",
        val image: String? = "",
        val source: String? = "",
        val paymentId: Int? = 0,
        val payments: Int? = 0,
        val showModal: Boolean = false,
        val button: Button? = null,
    ) : Parcelable {
        companion object CREATOR : Parcelable.Creator<LabelDescription> {
            override fun createFromParcel(parcel: Parcel): LabelDescription {
                // Arguments are read in the order writeToParcel wrote them. For paymentId and
                // payments, the first int is the presence flag, and the second is read only when
                // that flag is non-zero.
                return LabelDescription(
                    id = parcel.readInt(),
                    title = parcel.readString(),
                    description = parcel.readString(),
                    image = parcel.readString(),
                    source = parcel.readString(),
                    paymentId = if (0 == parcel.readInt()) null else parcel.readInt(),
                    payments = if (0 == parcel.readInt()) null else parcel.readInt(),
                    showModal = parcel.readInt() != 0,
                    button = if (parcel.readInt() != 0) Button.CREATOR.createFromParcel(parcel) else null
                )
            }

            override fun newArray(size: Int): Array<LabelDescription?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The title, description, image and source strings may be null; writeString accepts null
         * and readString returns it, so they need no flag.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeString(title)
            dest.writeString(description)
            dest.writeString(image)
            dest.writeString(source)
            // Example: a paymentId of 42 writes 1 then 42, while null writes only 0, so the reader
            // skips the value read.
            if (paymentId == null) dest.writeInt(0) else {
                dest.writeInt(1)
                dest.writeInt(paymentId)
            }
            if (payments == null) dest.writeInt(0) else {
                dest.writeInt(1)
                dest.writeInt(payments)
            }
            dest.writeInt(if (showModal) 1 else 0)
            // The button's bytes follow its flag only when it is present, and the reader builds a
            // Button only after a non-zero flag.
            if (button == null) dest.writeInt(0) else {
                dest.writeInt(1)
                button.writeToParcel(dest, flags)
            }
        }

        /**
         * Flattened as the title followed by whatever Content writes for itself; createFromParcel
         * reads the title with !! and then passes the parcel, now past the title, to Content's
         * CREATOR.
         */
        class Button(val title: String, val content: Content) : Parcelable {
            companion object CREATOR : Parcelable.Creator<Button> {
                override fun createFromParcel(parcel: Parcel): Button {
                    return Button(title = parcel.readString()!!, content = Content.CREATOR.createFromParcel(parcel))
                }

                override fun newArray(size: Int): Array<Button?> {
                    return arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(title)
                content.writeToParcel(dest, flags)
            }
        }
    }
}
