/*
 * Turns a list of attachment items into ViewPager pages, built on demand. An item with an
 * attachment becomes a video preview with a play marker, and one with an image file becomes a
 * zoomable image. Every page gets a delete button, and image pages may also get a crop button.
 * Clicks on these buttons and taps on video previews are passed to the Listener rather than
 * handled here. removeItem and replaceItem edit the list in place, and because getItemPosition
 * reports every page as gone, the pager rebuilds all pages after each change.
 */
package ua.com.eldera.shop.screen.offer.tabcomments.comments.fullsizeattachments

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import java.io.File
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.screen.offer.tabcomments.comments.NewCommentAttachmentItem
import ua.com.eldera.shop.ui.view.LoadablePlayImageView
import ua.com.eldera.shop.ui.view.LoadableZoomableImageView
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener

/**
 * cropAllowed is fixed for the adapter's life and decides whether image pages get a crop button.
 */
class FullSizeAttachmentsAdapter(val cropAllowed: Boolean, private val listener: Listener) : PagerAdapter() {
    interface Listener {
        fun onCropRequested(file: File)

        fun onDeleteRequested(type: String)

        fun onVideoClicked(sourceId: String)
    }

    /**
     * Edited in place by removeItem and replaceItem; the activity reads it back to build its
     * result.
     */
    var attachments = mutableListOf<NewCommentAttachmentItem>()

    private fun addCropButton(group: ViewGroup, file: File) {
        val size = group.context.resources.getDimensionPixelSize(R.dimen.icon_button_size)
        val cropButton = ImageView(group.context).apply {
            setImageResource(R.drawable.ic_crop)
            scaleType = ImageView.ScaleType.CENTER
            setBackgroundResource(R.drawable.selector_oval_black_opacity_20)
            setDebouncedClickListener { listener.onCropRequested(file) }
        }
        val margin = group.context.resources.getDimensionPixelOffset(R.dimen.dp_8)
        // Placed at the bottom end corner, opposite the delete button.
        val layoutParams = FrameLayout.LayoutParams(size, size, Gravity.END or Gravity.BOTTOM).apply {
            setMargins(margin, 0, margin, margin)
        }
        group.addView(cropButton, layoutParams)
    }

    private fun addDeleteButton(group: ViewGroup, type: String) {
        val deleteItem = ImageView(group.context).apply {
            setImageResource(R.drawable.ic_delete)
            scaleType = ImageView.ScaleType.CENTER
            setBackgroundResource(R.drawable.selector_oval_black_opacity_20)
            setDebouncedClickListener { listener.onDeleteRequested(type) }
        }
        val size = group.context.resources.getDimensionPixelSize(R.dimen.icon_button_size)
        val margin = group.context.resources.getDimensionPixelOffset(R.dimen.dp_8)
        // Only vertical gravity is set, so the button sits at the bottom start corner.
        val layoutParams = FrameLayout.LayoutParams(size, size, Gravity.BOTTOM).apply {
            setMargins(margin, 0, margin, margin)
        }
        group.addView(deleteItem, layoutParams)
    }

    private fun createImageView(context: Context, file: File) = LoadableZoomableImageView(context).apply {
        loadImage(file.path)
        addDeleteButton(this, "photo")
        if (cropAllowed) addCropButton(this, file)
    }

    private fun createVideoView(context: Context, attachment: Attachment) = LoadablePlayImageView(context).apply {
        loadImage(attachment.previewImage)
        setPlayVisibility(View.VISIBLE)
        setDebouncedClickListener { listener.onVideoClicked(attachment.sourceId!!) }
        addDeleteButton(this, "video")
    }

    /**
     * The position must be in range, otherwise removeAt throws.
     */
    fun removeItem(position: Int) {
        attachments.removeAt(position)
        notifyDataSetChanged()
    }

    /**
     * The object here is the view that instantiateItem returned as its key.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount() = attachments.size

    /**
     * The replacement carries only the new file and a fresh time-based value; no other field of
     * the old item is kept.
     */
    fun replaceItem(position: Int, imageFile: File) {
        attachments.removeAt(position)
        attachments.add(position, NewCommentAttachmentItem(System.currentTimeMillis(), imageFile = imageFile))
        notifyDataSetChanged()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = attachments[position]
        // The attachment is checked first, so an item with both fields set shows as a video, and
        // an item with neither throws.
        val view = when {
            item.attachment != null -> createVideoView(container.context, item.attachment!!)
            item.imageFile != null -> createImageView(container.context, item.imageFile!!)
            else -> throw IllegalArgumentException("Unknown item:$item")
        }
        container.addView(view)
        return view
    }

    /**
     * POSITION_NONE makes notifyDataSetChanged destroy and recreate every page. This is needed
     * because removals shift positions; for example, deleting page 0 of 3 moves the old page 1 to
     * index 0.
     */
    override fun getItemPosition(obj: Any) = PagerAdapter.POSITION_NONE

    /**
     * instantiateItem returns the page view itself as its key, so identity is the match.
     */
    override fun isViewFromObject(view: View, obj: Any) = view == obj

}
