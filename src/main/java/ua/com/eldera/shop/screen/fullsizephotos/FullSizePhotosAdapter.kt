/*
 * Supplies the pages of a full-screen media pager, one page per MediaItem, using the item type's
 * ordinal as the RecyclerView view type. getItemViewType returns that ordinal, onCreateViewHolder
 * turns it back into a Type to pick a holder, and onBindViewHolder casts the holder according to
 * the item's subclass, so these three must stay in step. Image and video pages send pull gestures
 * through one shared pullListener to the host's FullSizeListener. Presentation pages get a player
 * from ExoPlayerManager, keyed by the video href. The items list is fixed when the adapter is
 * constructed.
 */
package ua.com.eldera.shop.screen.fullsizephotos

import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ui.PlayerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.listeners.OnPullViewListener
import ua.com.eldera.shop.managers.ExoPlayerManager
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.screen.offer.taball.MediaItem
import ua.com.eldera.shop.ui.view.LoadablePlayImageView
import ua.com.eldera.shop.ui.view.LoadableZoomableImageView
import ua.com.eldera.shop.utils.exts.isRtl
import ua.com.eldera.shop.utils.exts.thumbnailUrl
import ua.com.eldera.shop.utils.exts.videoUrl
import ua.com.eldera.shop.ui.util.ext.contextOf
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener

class FullSizePhotosAdapter(
  val items: List<MediaItem>,
  private val exoPlayerManager: ExoPlayerManager,
  private val listener: FullSizeListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * One listener object is shared by every image and video holder and forwards drag offsets and
   * dismissals to the host listener.
   */
  private val pullListener = object : OnPullViewListener {
    override fun onDrag(offset: Float) = listener.onDrag(offset)
    override fun onDismiss() = listener.onDismiss()
  }

  override fun getItemCount() = items.size
  override fun getItemViewType(position: Int) = items[position].type.ordinal

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // The casts are valid only while each subclass's type value matches the Type branch that
    // created the holder in onCreateViewHolder.
    when (val item = items[position]) {
      is MediaItem.Image -> (holder as ImageViewHolder).bindImage(item)
      is MediaItem.VideoPresentation -> (holder as PresentationViewHolder).bindPresentation(item)
      is MediaItem.Video -> (holder as VideoViewHolder).bindVideo(item)
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
    when (MediaItem.Type.values()[viewType]) {
      MediaItem.Type.IMAGE ->
        ImageViewHolder(
          LoadableZoomableImageView(parent.context).apply {
            // ViewPager2 requires its pages to fill the whole pager, so views built in code get
            // MATCH_PARENT in both directions.
            layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
          },
        )
      MediaItem.Type.VIDEO_PRESENTATION ->
        PresentationViewHolder(
          parent.inflate(R.layout.item_full_size_photo_video_presentation),
        )
      MediaItem.Type.VIDEO ->
        VideoViewHolder(
          LoadablePlayImageView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
          },
        )
    }

  inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val imageView = itemView as LoadableZoomableImageView

    init {
      // The listener is set once when the holder is created, so recycled holders keep forwarding
      // pulls without being set up again on bind.
      imageView.setOnPullViewListener(pullListener)
    }

    fun bindImage(imageItem: MediaItem.Image) {
      imageView.loadPhoto(imageItem.url, PhotoSize.ORIGINAL)
    }
  }

  inner class PresentationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val playerView = itemView.findViewById<PlayerView>(ViewIds.videoPresentationPlayer)

    init {
      // The resize mode is fixed once per holder from contextOf.isRtl: fixed height when that is
      // true, fixed width otherwise.
      playerView.resizeMode = if (contextOf.isRtl) {
        PlayerView.RESIZE_MODE_FIXED_HEIGHT
      } else {
        PlayerView.RESIZE_MODE_FIXED_WIDTH
      }
    }

    fun bindPresentation(presentationItem: MediaItem.VideoPresentation) {
      // Binding only attaches the player for this href; the fragment decides whether it plays or
      // pauses by calling the manager as pages change.
      playerView.player = exoPlayerManager.getPlayer(presentationItem.video.href)
    }
  }

  inner class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val videoView = itemView as LoadablePlayImageView

    init {
      videoView.setPlayVisibility(View.VISIBLE)
      videoView.setOnPullViewListener(pullListener)
      // The click handler is set once, so it finds the item at click time through currentVideo
      // instead of holding on to a bound item; a click while the holder has no position does
      // nothing.
      videoView.setDebouncedClickListener {
        currentVideo?.let { item -> listener.onVideoClick(item) }
      }
    }

    fun bindVideo(videoItem: MediaItem.Video) {
      // The thumbnail and the playable URL are both derived from the video's sourceId.
      val thumbUrl = videoItem.video.sourceId.thumbnailUrl
      val videoUrl = videoItem.video.sourceId.videoUrl
      videoView.loadVideo(thumbUrl, videoUrl)
    }

    /**
     * Reads the item at the holder's current binding position; it is null when the holder is
     * unbound or when that position does not hold a Video.
     */
    val currentVideo: MediaItem.Video?
      get() = if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
        items[bindingAdapterPosition] as? MediaItem.Video
      } else {
        null
      }
  }

  /**
   * Implemented by the host: onDrag receives the pull offset, onDismiss ends a pull, and
   * onVideoClick receives the tapped video item.
   */
  interface FullSizeListener {
    fun onDrag(offset: Float)
    fun onDismiss()
    fun onVideoClick(videoItem: MediaItem.Video)
  }
}
