/*
 * Shows photos first, then videos, in one list with a single view type. Positions below
 * photoUrls.size are photos, and the rest index videos at position minus photoUrls.size. Any item
 * tap calls onPhotosClick without a position. The photo height is read once from a dimension
 * resource when the first holder is created and is passed to each photo bind.
 */
package ua.com.eldera.shop.screen.offer.taball

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Video
import ua.com.eldera.shop.ui.view.LoadablePlayImageView
import ua.com.eldera.shop.utils.FilterFormatter
import ua.com.eldera.shop.utils.exts.view.inflate
import app.ui.ext.setOnDebouncedClickListener

class TabAllPhotosAdapter(val listener: PhotoClickListener) :
        RecyclerView.Adapter<TabAllPhotosAdapter.ImageViewHolder>() {

    private val photoUrls = ArrayList<String>()
    private val videos = ArrayList<Video>()

    /**
     * 0 means the dimension has not been read yet.
     */
    private var photoHeight = 0

    override fun getItemCount(): Int = photoUrls.size + videos.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        if (photoHeight == 0) {
            photoHeight = parent.context.resources.getDimensionPixelSize(R.dimen.photo_height_tab_all)
        }

        return ImageViewHolder(parent.inflate(R.layout.item_tab_all_photo))
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        if (position < photoUrls.size) {
            holder.bindPhoto(photoUrls[position], photoHeight)
        } else {
            // With 3 photos and 2 videos, position 4 maps to videos[1]. FilterFormatter builds a
            // main URL and a fallback URL from its sourceId.
            holder.bindVideo(
                FilterFormatter.videoUrl(videos[position - photoUrls.size].sourceId), FilterFormatter.videoErrorUrl(videos[position - photoUrls.size].sourceId)
            )
        }
    }

    /**
     * Adds the URL only while no photos exist and the URL is non-empty. Later calls are ignored
     * once any photo is present.
     */
    fun addPhoto(imageUrl: String) {
        if (photoUrls.isEmpty() && imageUrl.isNotEmpty()) {
            photoUrls.add(imageUrl)
            notifyDataSetChanged()
        }
    }

    fun setPhotoUrls(imagesUrls: List<String>) {
        // List equality compares contents in order, so passing an identical list skips the
        // refresh.
        if (photoUrls != imagesUrls) {
            photoUrls.clear()
            photoUrls.addAll(imagesUrls)
            notifyDataSetChanged()
        }
    }

    fun setVideos(newVideos: List<Video>) {
        videos.clear()
        videos.addAll(newVideos)
        notifyDataSetChanged()
    }

    /**
     * Empties both lists without calling notifyDataSetChanged. A later setter call triggers the
     * refresh.
     */
    fun clear() {
        photoUrls.clear()
        videos.clear()
    }

    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // The click is set once here because it carries no per-item data.
            itemView.setOnDebouncedClickListener { listener.onPhotosClick() }
        }

        /**
         * itemView is cast, so the root of item_tab_all_photo must be a LoadablePlayImageView. The
         * play icon is hidden for photos and shown for videos.
         */
        fun bindPhoto(url: String, height: Int) =
            (itemView as LoadablePlayImageView).let {
                it.setPlayVisibility(View.GONE)
                it.loadPhoto(url, height)
            }

        fun bindVideo(url: String, secondaryUrl: String) =
                (itemView as LoadablePlayImageView).let {
                    it.setPlayVisibility(View.VISIBLE)
                    it.loadVideo(url, secondaryUrl)
                }
    }

    interface PhotoClickListener {
        fun onPhotosClick()
    }
}
