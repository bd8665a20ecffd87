/*
 * Shows product images and videos in a full-screen swipeable pager, opened at a given page, and
 * hands back the page the user ended on. The companion functions pack the start position and both
 * lists into the intent. onCreate reads them back and fills the adapter, jumps to the position and
 * sets up the tab indicator. Back, the close button and the adapter's close callback all end in
 * returnCurrentPosition, which finishes with that index as the result. Dragging a page vertically
 * fades the root view.
 */
package ua.com.eldera.shop.ui.fullphoto

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import kotlin.math.abs
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Video
import ua.com.eldera.shop.ui.widget.FixedViewPager
import ua.com.eldera.shop.ui.widget.ZoomOutPageTransformer
import ua.com.eldera.shop.ui.video_player.YouTubePlayerActivity
import ua.com.eldera.shop.util.ext.openUrl
import ua.com.eldera.shop.utils.exts.requireHostActivity
import ua.com.eldera.shop.utils.exts.toSerializable

class FullSizePhotosActivity : FullSizeBaseActivity() {

    override val layoutResId: Int = R.layout.activity_full_size_attachments

    override val screenName: String = "ProductImages"

    /**
     * These are looked up with findViewById on every access rather than cached, so they only
     * resolve once the content view exists.
     */
    private val closeButton: ImageView get() = findViewById(R.id.full_size_attachments_iv_close)
    private val indicator: TabLayout get() = findViewById(R.id.full_size_attachments_tl_indicator)
    private val viewPager: FixedViewPager get() = findViewById(R.id.full_size_attachments_vp_photo)

    /**
     * Back goes through returnCurrentPosition, so the caller still receives RESULT_OK with the
     * final page index and the fade-out exit.
     */
    override fun onBackPressed() {
        returnCurrentPosition()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fade_in, 0)

        // A default of 0 opens the first page when no position was passed.
        val currentPosition = intent.getIntExtra("ARG_IMAGE_POSITION", 0)
        @Suppress("UNCHECKED_CAST")
        val images = intent.getSerializableExtra("EXTRA_IMAGES") as? ArrayList<String>
        @Suppress("UNCHECKED_CAST")
        val videos = intent.getSerializableExtra("EXTRA_VIDEOS") as? ArrayList<Video>
        // The `as?` casts turn a missing extra, or one of another type, into null, and the screen
        // then closes without showing anything.
        if (images == null || videos == null) {
            finish()
        } else {
            analytics.sendScreen("ProductImages")
            viewPager.adapter = FullSizePhotosAdapter(object : FullSizePhotosAdapter.Listener {
                override fun onDrag(ratioY: Float) {
                    // The background fades with the drag distance. For example, a ratioY of 0.3 or
                    // -0.3 gives an alpha of 0.7, and a ratio of 1 gives 0.
                    rootView?.alpha = 1 - abs(ratioY)
                }

                override fun onClose() {
                    returnCurrentPosition()
                }

                override fun onVideoClick(video: Video) {
                    // YouTube videos play in the in-app player by source id. Any other video opens
                    // its href through openUrl.
                    if (video.isYouTube) {
                        YouTubePlayerActivity.start(this@FullSizePhotosActivity, video.sourceId)
                    } else {
                        openUrl(this@FullSizePhotosActivity, video.href)
                    }
                }
            }).apply {
                setData(images, videos)
            }

            // The position is set after the adapter is attached, because ViewPager ignores a
            // current item when it has no pages.
            viewPager.currentItem = currentPosition
            viewPager.setPageTransformer(true, ZoomOutPageTransformer())
            indicator.setupWithViewPager(viewPager)
            // One image and no videos give a total of 1, so the indicator is hidden. Two or more
            // pages show it.
            indicator.visibility = if (images.size + videos.size > 1) View.VISIBLE else View.GONE
        }
        // This sits outside the if/else, so it runs even when the screen is already finishing.
        rootView?.alpha = 1f

        closeButton.setOnClickListener {
            returnCurrentPosition()
        }
    }

    override fun onStop() {
        super.onStop()
        // Resets full opacity so that a half-faded drag state is not kept when the screen comes
        // back.
        rootView?.alpha = 1f
    }

    // Hands the currently shown position back to the caller and closes the screen
    private fun returnCurrentPosition() {
        val data = Intent()
        // The result uses the same "ARG_IMAGE_POSITION" key as the incoming extra, so the caller
        // reads it back under that key.
        data.putExtra("ARG_IMAGE_POSITION", viewPager.currentItem)
        setResult(Activity.RESULT_OK, data)
        finish()
        // This is called after finish, so the exit uses fade_out instead of the default
        // transition.
        overridePendingTransition(0, R.anim.fade_out)
    }

    companion object {

        /**
         * onCreate reads these extras back with getSerializableExtra and casts them to ArrayList,
         * so both lists are passed through toSerializable.
         */
        fun createIntent(context: Context, position: Int, images: List<String>, videos: List<Video>): Intent =
            Intent(context, FullSizePhotosActivity::class.java).apply {
                putExtra("ARG_IMAGE_POSITION", position)
                putExtra("EXTRA_IMAGES", images.toSerializable())
                putExtra("EXTRA_VIDEOS", videos.toSerializable())
            }

        fun start(context: Context, position: Int, images: List<String>, videos: List<Video>) {
            context.startActivity(createIntent(context, position, images, videos))
        }

        fun startForResult(fragment: Fragment, position: Int, images: List<String>, videos: List<Video>) {
            // 108 is the request code under which the fragment's onActivityResult receives the
            // returned position. The intent is built with the host activity as its context.
            fragment.startActivityForResult(createIntent(fragment.requireHostActivity(), position, images, videos), 108)
        }
    }
}
