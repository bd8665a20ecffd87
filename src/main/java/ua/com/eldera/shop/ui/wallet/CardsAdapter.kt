/*
 * Displays saved payment cards as a RecyclerView list and reports make-default and delete taps
 * back through OnCardActionListener. Lists go through ListAdapter, which diffs them with
 * EvoCardDiffCallback: rows are matched by evoCardId and rebound only when the cards differ. Each
 * ViewHolder sets every visual property again in bind, so a recycled row keeps no styling from the
 * card it showed before.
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
import com.google.android.material.card.MaterialCardView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.EvoCard
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.ui.util.ext.setLogoResource
import ua.com.eldera.shop.util.ext.getColorInt

class CardsAdapter(
    private val listener: OnCardActionListener
) : ListAdapter<EvoCard, CardsAdapter.ViewHolder>(CardsAdapter.EvoCardDiffCallback()) {

    interface OnCardActionListener {
        fun onMakeDefault(card: EvoCard)
        fun onDelete(card: EvoCard)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val cardView: MaterialCardView = itemView.findViewById(R.id.card)
        private val bankTitle: TextView = itemView.findViewById(R.id.bankTitle)
        private val systemLogo: ImageView = itemView.findViewById(R.id.systemLogo)
        private val maskText: TextView = itemView.findViewById(R.id.cardMask)
        private val defaultBadge: TextView = itemView.findViewById(R.id.default_badge)
        private val makeDefaultButton: Button = itemView.findViewById(R.id.make_default_button)
        private val deleteIcon: ImageView = itemView.findViewById(R.id.delete_icon)

        fun bind(card: EvoCard) {
            bankTitle.text = card.bankTitle
            // Reset to visible first, because a recycled holder may have been hidden for a card of
            // an unrecognised payment system.
            systemLogo.visibility = View.VISIBLE

            // Visa is checked before Mastercard. A card matching neither keeps the logo's space
            // but shows nothing there.
            when {
                card.isVisa() -> systemLogo.setLogoResource(R.drawable.ic_card_visa)
                card.isMastercard() -> systemLogo.setLogoResource(R.drawable.ic_card_mastercard)
                else -> systemLogo.visibility = View.INVISIBLE
            }

            // The default card gets a green stroke and a success background, and every other card
            // a transparent stroke and the primary background. Both branches must set both
            // properties, or a recycled row would keep the other state's look.
            if (card.isDefault) {
                cardView.setStrokeColor(context.getColorInt(R.color.green))
                cardView.backgroundTintList =
                    ContextCompat.getColorStateList(context, R.color.bgSuccess)
            } else {
                cardView.setStrokeColor(context.getColorInt(R.color._transparent))
                cardView.backgroundTintList =
                    ContextCompat.getColorStateList(context, R.color.bgPrimary)
            }

            // Shows only the last four characters of the mask, so a mask ending in "1234" shows
            // "1234". A mask shorter than four characters is shown whole.
            maskText.text = card.mask.takeLast(4)

            // The badge and the button are always in opposite states. INVISIBLE rather than GONE
            // keeps their space, so the row layout does not shift between states.
            defaultBadge.visibility = if (card.isDefault) View.VISIBLE else View.INVISIBLE
            makeDefaultButton.visibility = if (card.isDefault) View.INVISIBLE else View.VISIBLE

            makeDefaultButton.setDebouncedClickListener {
                // The position is looked up on click rather than captured at bind time, so the
                // callback gets the card now in this row even after the list changed. NO_POSITION,
                // as during a pending removal, makes the click do nothing.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) listener.onMakeDefault(getItem(position))
            }

            deleteIcon.setDebouncedClickListener {
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) listener.onDelete(getItem(position))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = parent.inflate(R.layout.card_item)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class EvoCardDiffCallback : DiffUtil.ItemCallback<EvoCard>() {
        /**
         * Identity is the card id, so a card whose default flag flips is treated as a change to
         * the same row rather than a removal plus an insertion.
         */
        override fun areItemsTheSame(oldItem: EvoCard, newItem: EvoCard): Boolean {
            return oldItem.evoCardId == newItem.evoCardId
        }

        override fun areContentsTheSame(oldItem: EvoCard, newItem: EvoCard): Boolean {
            // Relies on EvoCard's equals to decide whether a matched row must be rebound.
            return oldItem == newItem
        }
    }
}
