/*
 * Shows media in a full-screen ViewPager2 with tab indicators, built from navigation arguments:
 * either ready-made media items, or image URLs plus videos. Closing by back, the close button or a
 * pull-to-dismiss always goes through closeWithResult, which publishes the current page index.
 * ExoPlayerManager follows the fragment lifecycle: it is initialized in onStart, paused in onPause
 * and released in onStop. updatePlayback plays only while the current page is a video
 * presentation. It runs on resume, on page selection and when the player reports ready. A pull
 * drag fades the coordinator layout, and the alpha is reset when the view is created and on stop.
 */
package ua.com.eldera.shop.screen.fullsizephotos

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.navArgs
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import javax.inject.Inject
import kotlin.math.abs
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.managers.ExoPlayerManager
import ua.com.eldera.shop.screen.offer.taball.MediaItem
import ua.com.eldera.shop.ui.widget.PageTransformer
import ua.com.eldera.shop.utils.AdapterObserver
import ua.com.eldera.shop.util.ext.openUrl
import ua.com.eldera.shop.utils.exts.openYouTube
import ua.com.eldera.shop.utils.exts.safeContext
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener

class FullSizePhotosFragment : BaseFragment(
  R.layout.fragment_full_size_photos,
  R.id.fullSizePhotosFragment,
  "ProductImages",
) {

  @Inject
  protected lateinit var exoPlayerManager: ExoPlayerManager

  /**
   * Each getter calls requireView on every access, so it throws before onViewCreated or after the
   * view is destroyed; photosAdapter also assumes the pager adapter has been set.
   */
  private val photosAdapter get() = pager.adapter as FullSizePhotosAdapter
  private val coordinatorLayout get() = findCoordinatorLayout()
  private val closeButton get() = requireView().findViewById<ImageView>(ViewIds.fullSizePhotosClose)
  private val tabLayout get() = requireView().findViewById<TabLayout>(ViewIds.fullSizePhotosIndicator)
  private val pager get() = requireView().findViewById<ViewPager2>(ViewIds.fullSizePhotosPager)

  override fun onPause() {
    super.onPause()
    exoPlayerManager.pause()
  }

  override fun onResume() {
    super.onResume()
    updatePlayback()
  }

  override fun onStart() {
    super.onStart()
    exoPlayerManager.initialize()
    // The current page's play or pause state is applied again once the manager reports it is
    // ready.
    exoPlayerManager.setOnReadyListener {
      updatePlayback()
    }
  }

  override fun onStop() {
    // Release pairs with initialize in onStart; the alpha is restored so a partial drag fade does
    // not remain.
    exoPlayerManager.release()
    coordinatorLayout?.alpha = CONTENT_ALPHA_ON
    super.onStop()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Tied to viewLifecycleOwner, so the callback is removed with the view; back always publishes
    // the position before closing.
    requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
      closeWithResult()
    }

    val navArgs by navArgs<FullSizePhotosFragmentArgs>()
    val initialPosition = navArgs.position
    var mediaItems = navArgs.mediaItems?.asList()
    val images = navArgs.urls?.asList()
    val videos = navArgs.videos?.asList()

    // With nothing to show, the fragment closes at once and the pager never receives an adapter.
    if (mediaItems.isNullOrEmpty() && images.isNullOrEmpty() && videos.isNullOrEmpty()) {
      closeWithResult()
    } else {
      analytics().trackScreen("ProductImages")
      if (mediaItems.isNullOrEmpty()) {
        // A non-empty mediaItems argument takes priority; otherwise images come first, then
        // videos, so 2 URLs and 1 video give [Image, Image, Video].
        mediaItems = (images?.map(MediaItem::Image) ?: emptyList()) + (
          videos?.map(MediaItem::Video) ?: emptyList()
          )
      }
      pager.adapter = FullSizePhotosAdapter(
        mediaItems,
        exoPlayerManager,
        object : FullSizePhotosAdapter.FullSizeListener {
          override fun onDrag(offset: Float) {
            // abs lets a pull in either direction fade the content: an offset of -0.3 gives alpha
            // 0.7.
            coordinatorLayout?.alpha = CONTENT_ALPHA_ON - abs(offset)
          }

          override fun onDismiss() = closeWithResult()

          override fun onVideoClick(videoItem: MediaItem.Video) {
            val video = videoItem.video
            if (video.isYouTube) {
              safeContext.openYouTube(video.sourceId)
            } else {
              safeContext.openUrl(video.href)
            }
          }
        },
      ).apply { registerAdapterDataObserver(AdapterObserver { updateIndicators() }) }

      pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
          updatePlayback()
        }
      })
      // Passing false jumps straight to the requested page without a smooth-scroll animation.
      pager.setCurrentItem(initialPosition, false)
      pager.setPageTransformer(PageTransformer())

      // The mediator creates one tab per page; configureTab sets nothing, and icons are applied
      // afterwards by updateIndicators.
      TabLayoutMediator(tabLayout, pager) { tab, position ->
        configureTab(tab, position)
      }.attach()

      // A single item hides the indicator row.
      tabLayout.visibility = if (mediaItems.size > 1) View.VISIBLE else View.GONE

      updateIndicators()
    }

    coordinatorLayout?.alpha = CONTENT_ALPHA_ON

    closeButton.setDebouncedClickListener {
      closeWithResult()
    }
  }

  private fun configureTab(tab: TabLayout.Tab, position: Int) {
    // no text to configure - just indicators
  }

  private fun closeWithResult() {
    // The caller can read RESULT_IMAGE_POSITION under the FULL_SIZE_PHOTOS key to return to the
    // page that was last shown.
    setFragmentResult(
      "FULL_SIZE_PHOTOS",
      bundleOf("RESULT_IMAGE_POSITION" to pager.currentItem),
    )
    close()
  }

  private fun updatePlayback() {
    // The empty-list guard avoids indexing into an empty adapter; pager.currentItem is otherwise
    // assumed to be a valid index.
    if (photosAdapter.items.isNotEmpty()) {
      if (photosAdapter.items[pager.currentItem] is MediaItem.VideoPresentation) {
        exoPlayerManager.play()
      } else {
        exoPlayerManager.pause()
      }
    }
  }

  private fun updateIndicators() {
    val indicatorMargin = resources.getDimensionPixelSize(R.dimen.dp_4)
    val indicatorSize = resources.getDimensionPixelSize(R.dimen.dp_16)

    // Each tab gets a new 16-unit square ImageView with 4-unit side margins; the android.R.id.icon
    // id lets TabLayout place the tab icon in this custom view.
    photosAdapter.items.forEachIndexed { index, item ->
      tabLayout.getTabAt(index)?.let { tab ->
        val imageView = ImageView(safeContext).apply {
          id = android.R.id.icon
          layoutParams = ViewGroup.MarginLayoutParams(indicatorSize, indicatorSize).apply {
            setMargins(indicatorMargin, 0, indicatorMargin, 0)
          }
        }

        tab.customView = imageView

        if (item is MediaItem.VideoPresentation) {
          // Presentation pages get their own fixed icon, while all other pages use the selector
          // drawable.
          tab.setIcon(R.drawable.ic_indicator_offer_video_presentation)
        } else {
          tab.setIcon(R.drawable.selector_indicator_full_size_photo)
        }
      }
    }
  }

  companion object {
    /**
     * Full opacity, which onDrag reduces by the pull offset.
     */
    private const val CONTENT_ALPHA_ON = 1f
  }
}
