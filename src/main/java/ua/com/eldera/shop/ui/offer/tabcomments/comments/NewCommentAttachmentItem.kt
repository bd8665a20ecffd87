/*
 * Carries a new comment's attachment as an existing Attachment, a local image File or an image
 * Uri, together with a timestamp, and each field defaults to 0 or null. It is Parcelable so it can
 * travel in bundles and intents, and writeToParcel and CREATOR must agree field for field.
 */
package ua.com.eldera.shop.ui.offer.tabcomments.comments

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import java.io.File
import ua.com.eldera.shop.model.dto.Attachment

data class NewCommentAttachmentItem(val timestamp: Long = 0,
                                    val attachment: Attachment? = null,
                                    val imageFile: File? = null,
                                    val imageUri: Uri? = null) : Parcelable {
    override fun describeContents() = 0

    /**
     * Fields are written in the order timestamp, attachment, file, uri, and createFromParcel reads
     * them in exactly that order, so adding or moving a field means changing both. A null
     * attachment or file is written as null and read back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeLong(timestamp)
            writeSerializable(attachment)
            writeSerializable(imageFile)
            writeParcelable(imageUri, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewCommentAttachmentItem> = object : Parcelable.Creator<NewCommentAttachmentItem> {
            override fun createFromParcel(source: Parcel) = source.run {
                NewCommentAttachmentItem(readLong(), readSerializable() as Attachment?, readSerializable() as File?,
                        readParcelable<Uri>(NewCommentAttachmentItem::class.java.classLoader)
                )
            }

            override fun newArray(size: Int): Array<NewCommentAttachmentItem?> = arrayOfNulls(size)
        }
    }
}
