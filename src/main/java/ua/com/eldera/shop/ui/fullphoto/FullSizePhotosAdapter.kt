/*
 * Pages are numbered photos first: positions below images.size are photos, and the rest index the
 * videos after images.size is subtracted. Each page is a new view added to the pager's container
 * and used as its own key. Every page shares one pullListener, which forwards pull progress and
 * dismissal to the Listener. setData replaces both lists together before notifying the pager.
 */
package ua.com.eldera.shop.ui.fullphoto

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import app.ui.listeners.PullListener
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.model.dto.Video
import ua.com.eldera.shop.ui.view.LoadablePlayImageView
import ua.com.eldera.shop.ui.view.LoadableZoomableImageView

/**
 * The offer's photos, then its videos, one a page: a photo can be zoomed, a video's preview plays it. A page pulled
 * up or down tells how far (onDrag, as a share of its height) and, pulled far enough, closes the screen (onClose).
 */
class FullSizePhotosAdapter(private val listener: Listener) : PagerAdapter() {

    interface Listener {
        fun onDrag(ratioY: Float)

        fun onClose()

        fun onVideoClick(video: Video)
    }

    /**
     * Own copies filled by setData, so later changes to the caller's lists do not reach the pager
     * until setData is called again.
     */
    private val images = ArrayList<String>()
    private val videos = ArrayList<Video>()

    private val pullListener = object : PullListener {
        override fun onPullProgress(progress: Float) = listener.onDrag(progress)

        override fun onDismissRequested() = listener.onClose()
    }

    fun setData(images: List<String>, videos: List<Video>) {
        this.images.clear()
        this.images.addAll(images)
        this.videos.clear()
        this.videos.addAll(videos)
        notifyDataSetChanged()
    }

    override fun getCount() = images.size + videos.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = if (position < images.size) {
            LoadableZoomableImageView(container.context).apply {
                loadPhoto(images[position], PhotoSize.ORIGINAL)
                setOnPullViewListener(pullListener)
            }
        } else {
            // With 3 photos and 2 videos, position 3 gives videos[0] and position 4 gives
            // videos[1].
            val video = videos[position - images.size]
            LoadablePlayImageView(container.context).apply {
                loadImage(video.preview)
                setPlayVisibility(View.VISIBLE)
                setOnPullViewListener(pullListener)
                setOnClickListener { listener.onVideoClick(video) }
            }
        }
        container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return view
    }

    /**
     * The page view itself is the key that instantiateItem returned, so removing it from the
     * container is enough.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)

    override fun isViewFromObject(view: View, obj: Any) = view === obj
}
