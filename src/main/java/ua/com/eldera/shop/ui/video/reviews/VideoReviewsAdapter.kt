/*
 * A RecyclerView adapter listing video reviews, with one progress row that can follow them.
 * Positions below items.size are reviews; position items.size is the progress row, present only
 * while loading is true. setItems replaces the whole list and redraws it, while setLoading inserts
 * or removes just that trailing row. Tapping a review hands that review to the listener.
 */
package ua.com.eldera.shop.ui.video.reviews

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.VideoReview
import ua.com.eldera.shop.utils.exts.view.loadImage

/**
 * The video reviews, each a preview and its title, with a progress row at the end while more load.
 */
class VideoReviewsAdapter(
    private val listener: OnReviewClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnReviewClickListener {
        fun onReviewClick(videoReview: VideoReview)
    }

    /**
     * setItems copies the given elements in, so the caller's later changes to its list do not show
     * until the next setItems.
     */
    private val items = ArrayList<VideoReviewItem>()
    private var loading = false

    fun setItems(items: List<VideoReviewItem>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun setLoading(loading: Boolean) {
        // Returning early keeps the notifications in step with getItemCount: a second
        // setLoading(true) would otherwise announce an insertion that never happened.
        if (this.loading == loading) return
        this.loading = loading
        // The progress row is at items.size: with 10 reviews it is inserted or removed at position
        // 10, after the last review at 9.
        if (loading) notifyItemInserted(items.size) else notifyItemRemoved(items.size)
    }

    override fun getItemCount() = items.size + if (loading) 1 else 0

    override fun getItemViewType(position: Int) = if (position < items.size) TYPE_REVIEW else TYPE_LOADING

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == TYPE_REVIEW) {
            ReviewViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_video_review, parent, false))
        } else {
            // A bare ProgressBar needs no binding; onBindViewHolder binds only review holders.
            object : RecyclerView.ViewHolder(ProgressBar(parent.context)) {}
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ReviewViewHolder) holder.bind(items[position].videoReview)
    }

    private inner class ReviewViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val preview = view.findViewById<ImageView>(R.id.iv_preview)
        private val title = view.findViewById<TextView>(R.id.tv_title)

        fun bind(videoReview: VideoReview) {
            preview.loadImage(videoReview.previewImage)
            title.text = videoReview.title
            // The listener is set again on each bind because holders are reused, so a click
            // reports the review now shown.
            itemView.setOnClickListener { listener.onReviewClick(videoReview) }
        }
    }

    private companion object {
        const val TYPE_REVIEW = 0
        const val TYPE_LOADING = 1
    }
}
