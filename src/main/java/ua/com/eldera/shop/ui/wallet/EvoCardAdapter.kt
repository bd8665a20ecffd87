/*
 * Shows EvoCard items as wallet cards in a RecyclerView, with ListAdapter diffing each submitted
 * list through EvoCardDiffCallback. onCreateViewHolder inflates item_card, and onBindViewHolder
 * goes through bindItem to CardViewHolder.bind, which fills in the title, the payment-system icon,
 * the last mask digits and the default-card styling. Taps on the make-default and delete controls
 * are passed to the OnCardActionListener given at construction, with the card found at the
 * holder's current position.
 */
package ua.com.eldera.shop.ui.wallet

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.ext.getContext2
import app.ui.ext.inflateView
import app.ui.ext.loadResourceImage
import ua.com.eldera.shop.utils.exts.view.setDelayedClickListener
import com.google.android.material.card.MaterialCardView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.EvoCard
import ua.com.eldera.shop.util.ext.getColorCompat

class EvoCardAdapter(
    private val listener: OnCardActionListener
) : ListAdapter<EvoCard, EvoCardAdapter.CardViewHolder>(EvoCardDiffCallback()) {
    
    /**
     * Inner so its click handlers can call the adapter's getItem; the views are looked up once per
     * holder and reused on every bind.
     */
    inner class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val cardView = itemView.findViewById<MaterialCardView>(R.id.item_card)
        private val bankTitle = itemView.findViewById<TextView>(R.id.bank_title)
        private val systemIcon = itemView.findViewById<ImageView>(R.id.system_icon)
        private val maskText = itemView.findViewById<TextView>(R.id.mask_text)
        private val defaultBadge = itemView.findViewById<TextView>(R.id.default_badge)
        private val makeDefaultButton = itemView.findViewById<Button>(R.id.make_default_button)
        private val deleteButton = itemView.findViewById<ImageView>(R.id.delete_button)
        
        fun bind(card: EvoCard) {
            bankTitle.text = card.bankTitle
            
            systemIcon.visibility = View.VISIBLE
            // Visa is checked before Mastercard, so it wins if both match; otherwise the icon is
            // INVISIBLE, not GONE, so it still takes up its space in the layout.
            when {
                card.isVisa() -> systemIcon.loadResourceImage(R.drawable.ic_visa)
                card.isMastercard() -> systemIcon.loadResourceImage(R.drawable.ic_mastercard)
                else -> systemIcon.visibility = View.INVISIBLE
            }
            
            // The stroke and background tint are set in both branches, so a recycled holder never
            // keeps the other card's styling.
            if (card.isDefault) {
                cardView.strokeColor = getContext2().getColorCompat(R.color.order_status_active)
                cardView.backgroundTintList = ContextCompat.getColorStateList(getContext2(), R.color.transaction)
            } else {
                cardView.strokeColor = getContext2().getColorCompat(R.color.gray)
                cardView.backgroundTintList = ContextCompat.getColorStateList(getContext2(), R.color.background)
            }
            
            // Shows at most four trailing characters, so a mask ending "1234" shows "1234", and a
            // mask shorter than four characters is shown whole.
            val maskLastDigits = card.mask.takeLast(4)
            maskText.text = maskLastDigits
            
            // The badge and the button are exact opposites, and INVISIBLE keeps each one's space,
            // so rows stay aligned whichever card is the default.
            defaultBadge.visibility = if (card.isDefault) View.VISIBLE else View.INVISIBLE
            makeDefaultButton.visibility = if (card.isDefault) View.INVISIBLE else View.VISIBLE
            
            makeDefaultButton.setDelayedClickListener {
                // The card is read again from the current position rather than taken from bind's
                // parameter, so the listener gets the item at this row when it is tapped;
                // NO_POSITION, as when the row is being removed, ends the handler without a
                // callback.
                val pos = bindingAdapterPosition
                if (pos == RecyclerView.NO_POSITION) return@setDelayedClickListener
                val card = getItem(pos)
                listener.onMakeDefaultClick(card)
            }
            deleteButton.setDelayedClickListener {
                val pos = bindingAdapterPosition
                if (pos == RecyclerView.NO_POSITION) return@setDelayedClickListener
                val card = getItem(pos)
                listener.onDeleteClick(card)
            }
        }
    }
    
    /**
     * Rows are matched by evoCardId, and a matched row is rebound only when its card is not equal
     * to the old one by equals.
     */
    internal class EvoCardDiffCallback : DiffUtil.ItemCallback<EvoCard>() {
        private fun isIdSame(oldItem: EvoCard, newItem: EvoCard): Boolean {
            return oldItem.evoCardId == newItem.evoCardId
        }
        
        private fun isContentSame(oldItem: EvoCard, newItem: EvoCard): Boolean {
            return oldItem == newItem
        }
        
        override fun areItemsTheSame(oldItem: EvoCard, newItem: EvoCard): Boolean {
            return isIdSame(oldItem, newItem)
        }
        
        override fun areContentsTheSame(oldItem: EvoCard, newItem: EvoCard): Boolean {
            return isContentSame(oldItem, newItem)
        }
    }
    
    /**
     * onBindViewHolder's only path to bind.
     */
    fun bindItem(holder: CardViewHolder, position: Int) {
        val card = getItem(position)
        holder.bind(card)
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        val itemView = parent.inflateView(R.layout.item_card)
        return CardViewHolder(itemView)
    }
    
    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        bindItem(holder, position)
    }
    
    interface OnCardActionListener {
        fun onDeleteClick(card: EvoCard)
        fun onMakeDefaultClick(card: EvoCard)
    }
}
