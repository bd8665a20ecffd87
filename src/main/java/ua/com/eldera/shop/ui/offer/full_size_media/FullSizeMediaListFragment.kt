/*
 * Full-screen pager over an offer's images and videos, built from the "images", "videos" and
 * "position" arguments written by buildDirections. onCreate reads the arguments, and onViewCreated
 * turns them into mediaItems: images first, then videos, with YouTube videos as previews and all
 * others as inline players. Playback follows the selected page through a callback registered in
 * onResume and unregistered in onPause, and every inline player is released in onDestroyView.
 * Back, the close button and a pull dismissal all post the current page index under
 * "FULL_SIZE_PHOTOS" before navigating up.
 */
package ua.com.eldera.shop.ui.offer.full_size_media

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import androidx.viewpager2.widget.ViewPager2
import app.ui.ext.getRequiredContext
import app.ui.ext.hideSystemBars
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.showSystemBars
import viewbinding.viewBinding
import app.ui.views.CardPageTransformer
import com.google.android.material.tabs.TabLayoutMediator
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentFullSizePhotosBinding
import ua.com.eldera.shop.manager.PlayerCache
import ua.com.eldera.shop.model.dto.Video
import ua.com.eldera.shop.ui.offer.taball.MediaItem
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.openYouTubeVideo
import kotlin.math.abs

class FullSizeMediaListFragment : HiltFullSizeMediaListFragment(R.layout.fragment_full_size_photos, R.id.fullsizeMediaListFragment, "product_images") {
    override fun isFullscreen(): Boolean = true
    override fun isBottomBarShown(): Boolean = false
    private val binding: FragmentFullSizePhotosBinding by viewBinding { FragmentFullSizePhotosBinding.bind(it) }
    /**
     * Backs the adapter and also drives playback and tab icons; an item's index here equals its
     * pager position.
     */
    private val mediaItems = mutableListOf<MediaItem>()
    private var imageUrls: List<String> = emptyList()
    private var videos: List<Video> = emptyList()
    private var initialPosition: Int = 0

    @Inject
    lateinit var exoPlayerManager: PlayerCache

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            // Missing arguments fall back to empty lists, and onViewCreated then navigates
            // straight up.
            imageUrls = getStringArray("images")?.toList() ?: emptyList()
            // Android 13 and later use the typed overload; older versions need the deprecated
            // untyped one.
            videos = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                @Suppress("DEPRECATION")
                getParcelableArrayList<Video>("videos")
            } else {
                getParcelableArrayList<Video>("videos", Video::class.java)
            } ?: emptyList()
            // Bundle.getInt returns 0 when the key is absent, so the pager then opens on the first
            // item.
            initialPosition = getInt("position")
        }
    }

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            updatePlaybackForPage()
        }
    }

    override fun onDestroyView() {
        // Releases the player of every inline video, including those whose holders were never
        // recycled.
        mediaItems.forEach { if (it is MediaItem.VideoPlayer) exoPlayerManager.releasePlayer(it.video.href) }
        super.onDestroyView()
    }

    override fun onPause() {
        // Restoring the system bars, saving play state and removing the callback mirror onResume,
        // so page changes while paused do not touch playback.
        showSystemBars(requireActivity(), requireView())
        exoPlayerManager.savePlayInfos()
        binding.viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        hideSystemBars(requireActivity(), requireView())
        binding.viewPager.registerOnPageChangeCallback(pageChangeCallback)
        // Registering the callback does not report the page already shown, so the current page's
        // playback is applied directly.
        updatePlaybackForPage()
    }

    override fun onStop() {
        super.onStop()
        // Resets the background alpha that a pull gesture may have lowered, so it is not left
        // dimmed after stopping.
        getCoordinatorLayout()?.alpha = 1.0f
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to this fragment's lifecycle, so the callback goes away with the fragment.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            sendResultAndClose()
        }

        if (imageUrls.isEmpty() && videos.isEmpty()) {
            canNavigateUp()
        } else {
            mediaItems.clear()
            imageUrls.forEach {
                // The id is the list size before the add, so ids run 0, 1, 2…: with two images and
                // one YouTube video, ids 0 and 1 are images and id 2 is a preview.
                mediaItems.add(MediaItem.ZoomableImage(mediaItems.size, it))
            }

            videos.forEach { video ->
                if (video.isYouTube) {
                    mediaItems.add(MediaItem.Video(mediaItems.size, video))
                } else {
                    mediaItems.add(MediaItem.VideoPlayer(mediaItems.size, video))
                }
            }

            val fullSizeMediaAdapter = FullSizeMediaAdapter(
                exoPlayerManager,
                object : FullSizeMediaAdapter.Listener {
                    override fun onPullProgress(progress: Float) {
                        // Pulling in either direction dims the background the same amount:
                        // progress 0.3 or -0.3 gives alpha 0.7.
                        getCoordinatorLayout()?.alpha = 1 - abs(progress)
                    }

                    override fun onDismissRequested() {
                        sendResultAndClose()
                    }

                    override fun onVideoClicked(video: Video) {
                        openYouTubeVideo(video.sourceId)
                    }
                }
            )
            fullSizeMediaAdapter.submitList(mediaItems)

            binding.viewPager.adapter = fullSizeMediaAdapter
            // initialPosition indexes the combined list (images, then videos), and passing false
            // jumps there without animation.
            binding.viewPager.setCurrentItem(initialPosition, false)
            binding.viewPager.setPageTransformer(CardPageTransformer())
            // The configure lambda is empty; attach creates one tab per page, and
            // setupTabIndicators gives them icons afterward.
            TabLayoutMediator(binding.tlIndicator, binding.viewPager) { _, _ -> }.attach()
            setupTabIndicators()
        }
        getCoordinatorLayout()?.alpha = 1.0f
        binding.ivClose.setOnDebouncedClickListener { sendResultAndClose() }
    }

    private fun sendResultAndClose() {
        setFragmentResult(
            "FULL_SIZE_PHOTOS", bundleOf(
                "RESULT_IMAGE_POSITION" to binding.viewPager.currentItem,
            )
        )
        canNavigateUp()
    }

    private fun updatePlaybackForPage() {
        val position = binding.viewPager.currentItem
        // The guard covers an index outside mediaItems, such as position 0 on an empty list.
        if (position in mediaItems.indices) {
            when (val item = mediaItems[position]) {
                is MediaItem.VideoPlayer -> exoPlayerManager.setActivePlayer(item.video.href)
                else -> exoPlayerManager.savePlayInfos()
            }
        }
    }

    private fun setupTabIndicators() = with(binding) {
        // A single item shows no indicator row.
        tlIndicator.visibility = if (mediaItems.size > 1) View.VISIBLE else View.GONE
        val horizontalMargin = resources.getDimensionPixelSize(R.dimen.indicator_margin_horizontal)
        val indicatorSize = resources.getDimensionPixelSize(R.dimen.indicator_size)

        mediaItems.forEachIndexed { position, item ->
            tlIndicator.getTabAt(position)?.run {
                customView = ImageView(getRequiredContext()).apply {
                    // TabLayout puts the tab icon into the custom view's child with
                    // android.R.id.icon, so setIcon below targets this ImageView.
                    id = android.R.id.icon
                    layoutParams = ViewGroup.MarginLayoutParams(indicatorSize, indicatorSize).apply {
                        setMargins(horizontalMargin, 0, horizontalMargin, 0)
                    }
                }
                // Both video kinds get the play indicator, so previews and inline players look the
                // same in the tab row.
                when (item) {
                    is MediaItem.Video, is MediaItem.VideoPlayer -> this.setIcon(R.drawable.tab_indicator_play)
                    else -> this.setIcon(R.drawable.tab_indicator)
                }
            }
        }
    }

    companion object {
        /**
         * The argument keys and types here must match what onCreate reads: a String array, a
         * Parcelable list and an Int.
         */
        fun buildDirections(images: List<String>, videos: List<Video>, position: Int): NavDirections =
            NavigationDirectionsWrapper(
                actionId = R.id.action_global_fullSizeMediaListFragment,
                arguments = bundleOf(
                    "images" to images.toTypedArray(),
                    "videos" to videos,
                    "position" to position,
                )
            )
    }
}
