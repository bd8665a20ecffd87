/*
 * Shows contact channels in a RecyclerView through ListAdapter. ChannelDiffCallback lets a new
 * list update only the rows that changed, and each row shows its channel's title and passes taps
 * to the listener given at construction.
 */
package ua.com.eldera.shop.ui.feedback

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.ContactChannel
import ua.com.eldera.shop.utils.exts.view.inflate

/**
 * A list of contact channels (the shop's phones or its links), each row its title; a tap on a row
 * hands its channel to the listener.
 */
class ContactChannelsAdapter(private val listener: OnContactClickListener) :
    ListAdapter<ContactChannel, ContactChannelsAdapter.ChannelViewHolder>(ChannelDiffCallback()) {

    /**
     * A fun interface, so callers can pass a lambda.
     */
    fun interface OnContactClickListener {
        fun onContactClick(contactChannel: ContactChannel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ChannelViewHolder(parent.inflate(R.layout.contact_item))

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) = holder.bind(getItem(position))

    inner class ChannelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.tv_title)

        fun bind(contactChannel: ContactChannel) {
            title.text = contactChannel.title
            // The click listener is set again on every bind, so a recycled row always hands over
            // the channel it now shows.
            itemView.setOnClickListener { listener.onContactClick(contactChannel) }
        }
    }

    private class ChannelDiffCallback : DiffUtil.ItemCallback<ContactChannel>() {
        /**
         * Channels with the same id count as the same row; their contents match when
         * ContactChannel's equals does.
         */
        override fun areItemsTheSame(oldItem: ContactChannel, newItem: ContactChannel) = oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: ContactChannel, newItem: ContactChannel) = oldItem == newItem
    }
}
