package ua.com.eldera.shop.ui.offer.tabcomments.attachment

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.model.dto.Comment
import ua.com.eldera.shop.ui.view.LoadablePlayImageView

/**
 * One attachment a page, under its comment's text: an image, or a video's preview that plays it. A page is tagged with
 * its comment's id, so that a comment that comes later finds the pages it belongs to (bindComment). A tap on an image
 * or on the text asks for the page's comment (onItemClick).
 */
class AttachmentPagerAdapter(private val listener: Listener) : PagerAdapter() {

    interface Listener {
        fun onSourceClick(sourceId: String)

        fun onItemClick(position: Int)
    }

    private var attachments: List<Attachment> = emptyList()
    private var total = 0
    private val comments = ArrayList<Comment>()

    fun setData(attachments: ArrayList<Attachment>, count: Int, comments: ArrayList<Comment>) {
        this.attachments = ArrayList(attachments)
        total = count
        this.comments.clear()
        this.comments.addAll(comments)
        notifyDataSetChanged()
    }

    /** The comments join those held; the pages already made are bound by the caller (bindComment). */
    fun setComments(comments: List<Comment>) {
        this.comments.addAll(comments)
    }

    fun bindComment(view: View, comment: Comment?) {
        view.findViewById<TextView>(ViewIds.item_attachment_with_comment_tv_text).text = comment?.text.orEmpty()
    }

    override fun getCount() = attachments.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val attachment = attachments[position]
        val view = View.inflate(container.context, R.layout.item_attachment_with_comment, null).apply {
            tag = attachment.commentId
        }
        val image = view.findViewById<LoadablePlayImageView>(R.id.item_attachment_with_comment_iv_image)
        if (attachment.isVideo) {
            image.loadImage(attachment.previewImage)
            image.setPlayVisibility(View.VISIBLE)
            image.setOnClickListener { attachment.sourceId?.let { listener.onSourceClick(it) } }
        } else {
            image.loadImageForSize(attachment.href, PhotoSize.ORIGINAL)
            image.setPlayVisibility(View.GONE)
            image.setOnClickListener { listener.onItemClick(position) }
        }
        view.findViewById<TextView>(ViewIds.item_attachment_with_comment_tv_text).setOnClickListener {
            listener.onItemClick(position)
        }
        view.findViewById<TextView>(R.id.item_attachment_with_comment_tv_page).text =
            container.context.getString(R.string.attachment_page_of, position + 1, total)
        bindComment(view, comments.firstOrNull { it.id == attachment.commentId })
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)

    /** Pages are made again on each change of the data. */
    override fun getItemPosition(obj: Any) = POSITION_NONE

    override fun isViewFromObject(view: View, obj: Any) = view === obj
}
