package ua.com.eldera.shop.ui.adapter

import androidx.recyclerview.widget.DiffUtil

/**
 * The difference between an offer's old and new photo addresses, for the photo pager of an offer card: a photo is the
 * same one when its address is.
 */
class OfferImageDiffCallback(private val oldImages: List<String>, private val newImages: List<String>) : DiffUtil.Callback() {

    override fun getOldListSize() = oldImages.size

    override fun getNewListSize() = newImages.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) = oldImages[oldItemPosition] == newImages[newItemPosition]

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = areItemsTheSame(oldItemPosition, newItemPosition)
}
