/*
 * Pages a mutable list of NewCommentAttachmentItem and builds every page in code. An item with an
 * attachment becomes a video preview, one with only an image file becomes a zoomable image, and
 * one with neither throws. Resetting, removing and replacing items each call notifyDataSetChanged,
 * and because getItemPosition answers POSITION_NONE, the pager drops and rebuilds every page.
 * addButton puts the delete and crop buttons on the bottom corners. Their clicks only report to
 * the Listener, which chooses whether to call removeItem or updateImage.
 */
package ua.com.eldera.shop.ui.offer.tabcomments.comments.fullsizeattachments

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
import ua.com.eldera.shop.ui.offer.tabcomments.comments.NewCommentAttachmentItem
import ua.com.eldera.shop.ui.view.LoadablePlayImageView
import ua.com.eldera.shop.ui.view.LoadableZoomableImageView

/**
 * The attachments of a new comment, one page each: an image (with a crop button where cropping is allowed) or a
 * video's preview that plays it; each page has a button that removes it.
 */
class FullSizeAttachmentsAdapter(private val cropAllowed: Boolean, private val listener: Listener) : PagerAdapter() {

    interface Listener {
        fun onImageEdit(file: File)

        /**
         * Gets "photo" or "video", the kind of page whose delete button was tapped, not its
         * position.
         */
        fun onAttachmentRemoved(type: String)

        fun onYoutubeClick(sourceId: String)
    }

    private val items = mutableListOf<NewCommentAttachmentItem>()

    fun setItems(attachments: List<NewCommentAttachmentItem>) {
        items.clear()
        items.addAll(attachments)
        notifyDataSetChanged()
    }

    /**
     * Returns the backing list itself, so it reflects later setItems, removeItem and updateImage
     * calls.
     */
    fun getItems(): List<NewCommentAttachmentItem> = items

    /**
     * The position must be in range, or removeAt throws.
     */
    fun removeItem(position: Int) {
        items.removeAt(position)
        notifyDataSetChanged()
    }

    /** The cropped file takes the image's place. */
    fun updateImage(position: Int, imageFile: File) {
        // The new item has only the file set, so it always becomes an image page. Its first
        // argument is the current time in milliseconds.
        items[position] = NewCommentAttachmentItem(System.currentTimeMillis(), imageFile = imageFile)
        notifyDataSetChanged()
    }

    override fun getCount() = items.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = items[position]
        // The attachment is checked first, so an item with both an attachment and a file shows as
        // a video.
        val view = item.attachment?.let { createVideoView(container.context, it) }
            ?: item.imageFile?.let { createImageView(container.context, it) }
            ?: throw IllegalArgumentException("Unknown item:$item")
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /** Pages are made again on each change, as removing or replacing one moves the others. */
    override fun getItemPosition(obj: Any) = POSITION_NONE

    override fun isViewFromObject(view: View, obj: Any) = view == obj

    private fun createImageView(context: Context, file: File) = LoadableZoomableImageView(context).apply {
        loadImage(file.path)
        addButton(this, R.drawable.ic_delete, Gravity.START) { listener.onAttachmentRemoved("photo") }
        // The crop click passes only the file, not the position, so the caller must keep track of
        // which page to give to updateImage.
        if (cropAllowed) addButton(this, R.drawable.ic_crop, Gravity.END) { listener.onImageEdit(file) }
    }

    private fun createVideoView(context: Context, attachment: Attachment) = LoadablePlayImageView(context).apply {
        loadImage(attachment.previewImage)
        setPlayVisibility(View.VISIBLE)
        // A video with no sourceId ignores taps on its preview.
        setOnClickListener { attachment.sourceId?.let { listener.onYoutubeClick(it) } }
        addButton(this, R.drawable.ic_delete, Gravity.START) { listener.onAttachmentRemoved("video") }
    }

    private fun addButton(page: ViewGroup, iconRes: Int, side: Int, onClick: () -> Unit) {
        // Each button is a square of icon_button_size, with a dp_8 margin on both sides and the
        // bottom and none on top.
        val size = page.resources.getDimensionPixelSize(R.dimen.icon_button_size)
        val margin = page.resources.getDimensionPixelOffset(R.dimen.dp_8)
        val button = ImageView(page.context).apply {
            setImageResource(iconRes)
            scaleType = ImageView.ScaleType.CENTER
            setBackgroundResource(R.drawable.selector_oval_black_opacity_20)
            setOnClickListener { onClick() }
        }
        // Adding Gravity.BOTTOM pins the button to a bottom corner: START|BOTTOM for delete and
        // END|BOTTOM for crop, so the two buttons sit on opposite sides.
        page.addView(button, FrameLayout.LayoutParams(size, size, side or Gravity.BOTTOM).apply {
            setMargins(margin, 0, margin, margin)
        })
    }
}
