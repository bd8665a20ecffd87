/*
 * Holds one attachment of a comment being written, either an existing Attachment or a local image
 * file with its Uri, plus a timestamp. It is Parcelable: its four fields are written and read in
 * one fixed order.
 */
package ua.com.eldera.shop.screen.offer.tabcomments.comments

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import java.io.File
import ua.com.eldera.shop.model.dto.Attachment

data class NewCommentAttachmentItem(
    val timestamp: Long = 0L,
    val attachment: Attachment? = null,
    val imageFile: File? = null,
    val imageUri: Uri? = null
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them, so changing one side without
     * the other misreads every later field.
     */
    companion object CREATOR : Parcelable.Creator<NewCommentAttachmentItem> {
        override fun createFromParcel(parcel: Parcel) =
            NewCommentAttachmentItem(
                parcel.readLong(),
                with(parcel) { if (readInt() == 0) null else Attachment.CREATOR.createFromParcel(this) },
                parcel.readSerializable() as File?,
                parcel.readParcelable(NewCommentAttachmentItem::class.java.classLoader)
            )

        override fun newArray(size: Int) = arrayOfNulls<NewCommentAttachmentItem>(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(timestamp)
        // Writes a 0 or 1 presence flag before the attachment so createFromParcel knows whether to
        // read one; a null attachment leaves only the int 0.
        attachment.let {
            when (it) {
                null -> out.writeInt(0)
                else -> {
                    out.writeInt(1)
                    it.writeToParcel(out, flags)
                }
            }
        }
        out.writeSerializable(imageFile)
        out.writeParcelable(imageUri, flags)
    }
}
