/*
 * Defines the media entries of a list as four kinds, two holding an image URL and two holding a
 * video DTO, each reporting a layout resource as its type. Each kind answers ListItem2's identity
 * check by its URL or video id and its content check by its private id. Each kind writes itself to
 * a Parcel that its own creator reads back field by field in the same order. A constructor change
 * therefore needs matching edits to writeToParcel and createFromParcel, or restored items get
 * shifted fields.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.os.Parcel
import android.os.Parcelable
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ListItem2

sealed class MediaItem : ListItem2, Parcelable {
    class Image(private val id: Int, val url: String) : MediaItem() {
        override val type = R.layout.product_item_image

        /**
         * Identity rests on url alone, so two images with the same url but ids 1 and 2 count as
         * one item whose content changed.
         */
        override fun isSameItem(other: ListItem2) =
            other is Image && url == other.url

        override fun hasSameContent(other: ListItem2) =
            other is Image && id == other.id

        override fun describeContents(): Int = 0
        /**
         * Writes id then url, and ImageCreator must read them in exactly this order.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeString(url)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Image> = ImageCreator()
        }

        class ImageCreator : Parcelable.Creator<Image> {
            override fun createFromParcel(parcel: Parcel) = Image(
                parcel.readInt(),
                parcel.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<Image>(size)
        }
    }

    /**
     * defaultImage defaults to an empty string and is written on every parcel, after the video.
     */
    class Video(private val id: Int, val video: ua.com.eldera.shop.model.dto.Video, val defaultImage: String = "") : MediaItem() {
        override val type = R.layout.product_item_video

        override fun isSameItem(other: ListItem2) =
            other is Video && video.id == other.video.id

        override fun hasSameContent(other: ListItem2) =
            other is Video && id == other.id

        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            // The DTO writes its fields inline between id and defaultImage, so VideoCreator hands
            // the same parcel to Video.CREATOR before reading the trailing string.
            video.writeToParcel(dest, flags)
            dest.writeString(defaultImage)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Video> = VideoCreator()
        }

        class VideoCreator : Parcelable.Creator<Video> {
            override fun createFromParcel(parcel: Parcel) = Video(
                parcel.readInt(),
                ua.com.eldera.shop.model.dto.Video.CREATOR.createFromParcel(parcel),
                parcel.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<Video>(size)
        }
    }

    /**
     * Like Video but without defaultImage, so the parcel holds only id followed by
     * video.
     */
    class VideoPlayer(private val id: Int, val video: ua.com.eldera.shop.model.dto.Video) : MediaItem() {
        override val type = R.layout.product_item_player

        override fun isSameItem(other: ListItem2) =
            other is VideoPlayer && video.id == other.video.id

        override fun hasSameContent(other: ListItem2) =
            other is VideoPlayer && id == other.id

        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            video.writeToParcel(dest, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<VideoPlayer> = VideoPlayerCreator()
        }

        class VideoPlayerCreator : Parcelable.Creator<VideoPlayer> {
            override fun createFromParcel(parcel: Parcel) = VideoPlayer(
                parcel.readInt(),
                ua.com.eldera.shop.model.dto.Video.CREATOR.createFromParcel(parcel)
            )

            override fun newArray(size: Int) = arrayOfNulls<VideoPlayer>(size)
        }
    }

    class ZoomableImage(private val id: Int, val url: String) : MediaItem() {
        /**
         * Has the same fields as Image but its own layout, and the type checks keep an Image and a
         * ZoomableImage with equal url from matching.
         */
        override val type = R.layout.offer_media_zoomable_image_item

        override fun isSameItem(other: ListItem2) =
            other is ZoomableImage && url == other.url

        override fun hasSameContent(other: ListItem2) =
            other is ZoomableImage && id == other.id

        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeString(url)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ZoomableImage> = ZoomableImageCreator()
        }

        class ZoomableImageCreator : Parcelable.Creator<ZoomableImage> {
            override fun createFromParcel(parcel: Parcel) = ZoomableImage(
                parcel.readInt(),
                parcel.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<ZoomableImage>(size)
        }
    }
}
