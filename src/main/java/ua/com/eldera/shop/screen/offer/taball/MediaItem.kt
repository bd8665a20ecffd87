/*
 * A Parcelable sealed set of offer media entries. Each subclass fixes its Type, which the media
 * adapter uses as its RecyclerView view type.
 */
package ua.com.eldera.shop.screen.offer.taball

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class MediaItem(val type: Type) : Parcelable {

    /**
     * The adapter turns these ordinals into view types and back by ordinal lookup.
     */
    enum class Type {
        IMAGE,
        VIDEO_PRESENTATION,
        VIDEO
    }

    @Parcelize
    data class Image(
        val url: String
    ) : MediaItem(Type.IMAGE)

    @Parcelize
    data class VideoPresentation(
        val video: ua.com.eldera.shop.model.dto.Video
    ) : MediaItem(Type.VIDEO_PRESENTATION)

    @Parcelize
    data class Video(
        val video: ua.com.eldera.shop.model.dto.Video
    ) : MediaItem(Type.VIDEO)
}
