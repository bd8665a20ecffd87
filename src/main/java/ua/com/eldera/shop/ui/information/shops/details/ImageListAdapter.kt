/*
 * Shows a list of image strings in a RecyclerView, with one full-size, center-cropped
 * LoadableImageView per item. setItems swaps in a whole new list, and onBindViewHolder hands each
 * position to bindImage, which loads that string into the holder's view.
 */
package ua.com.eldera.shop.ui.information.shops.details

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.ui.view.LoadableImageView

class ImageListAdapter : RecyclerView.Adapter<ImageListAdapter.ImageViewHolder>() {

    private var items: List<String> = emptyList()

    override fun getItemCount() = items.size

    fun bindImage(holder: ImageViewHolder, position: Int) {
        val image = items[position]
        // The cast holds because onCreateViewHolder builds every item view as a LoadableImageView.
        with(holder.itemView as LoadableImageView) {
            loadImage(image)
        }
    }

    class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val view = LoadableImageView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setScaleType(ImageView.ScaleType.CENTER_CROP)
        }
        return ImageViewHolder(view)
    }


    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        bindImage(holder, position)
    }

    fun setItems(items: List<String>) {
        this.items = items
        // Rebinds every row, since no difference between the old and new lists is computed.
        notifyDataSetChanged()
    }
}
