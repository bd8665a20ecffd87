/*
 * Shows offer labels as a list of images through a diffing list adapter. The callback matches
 * items by id and treats them as unchanged when they are equal. Tapping an image sends the label
 * at that position to the listener. Labels with neither a description nor a link are not tappable.
 */
package ua.com.eldera.shop.screen.offer.taball

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.loadImage
import ua.com.eldera.shop.utils.exts.view.onClick

class LabelsAdapter(private val listener: OnLabelClickListener) :
        ListAdapter<Offer.Labels.Label, LabelsAdapter.ViewHolder>(LabelDiffCallback()) {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(getItem(position))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(parent.inflate(R.layout.item_offer_label))

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val imageView: ImageView = itemView.findViewById(ViewIds.offerLabelImage)

        // The listener is set once per holder, so it looks up the current item when clicked
        // instead of capturing the label bound at that time.
        init {
            imageView.onClick {
                findLabel()?.let { listener.onLabelClick(it) }
            }
        }

        // While a row is being removed or re-laid out its position is NO_POSITION, so the click is
        // ignored.
        private fun findLabel() = if (adapterPosition == RecyclerView.NO_POSITION) null else getItem(adapterPosition)

        fun bind(label: Offer.Labels.Label) {
            imageView.loadImage(label.image)
            // This runs after the click listener was set, which had made the view clickable, so it
            // overrides that for each label.
            imageView.isClickable = !label.description.isNullOrEmpty() || !label.link.isNullOrEmpty()
        }
    }

    class LabelDiffCallback : DiffUtil.ItemCallback<Offer.Labels.Label>() {

        override fun areItemsTheSame(oldItem: Offer.Labels.Label, newItem: Offer.Labels.Label) = (oldItem.id == newItem.id)

        override fun areContentsTheSame(oldItem: Offer.Labels.Label, newItem: Offer.Labels.Label) = (oldItem == newItem)
    }

    interface OnLabelClickListener {
        fun onLabelClick(label: Offer.Labels.Label)
    }
}
