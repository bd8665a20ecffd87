/*
 * Renders the profile recipients list as section headers, recipient rows and a trailing two-button
 * row. View types are layout ids, so onCreateViewHolder picks a holder by layout and
 * onBindViewHolder casts it by the item's class, and the two must agree. Clicks are not handled
 * here but are forwarded to the injected listener as list events, which the recipients view model
 * turns into navigation or a dialog.
 */
package ua.com.eldera.shop.ui.profile.recipients

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.ui.binding.ProfileRecipients2ItemBinding
import app.ui.binding.TextOnlyBinding2
import app.ui.binding.TwoButtonsBinding
import app.ui.ext.getContext2
import app.ui.ext.inflateView
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.profile.delivery_addresses.DeliveryAddressesAdapter
import ua.com.eldera.shop.util.ext.formatPhone

class RecipientsAdapter(
    private val listener: ItemsListAdapter.ItemListener
) : ItemsListAdapter() {

    /**
     * viewType is inflated directly as a layout resource, and unknown layouts fall back to the
     * base adapter's holders.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = parent.inflateView(viewType)
        return when (viewType) {
            R.layout.profile_recipients2_choose_main -> ChooseMainViewHolder(view)
            R.layout.profile_recipients2_item -> RecipientViewHolder(view)
            R.layout.profile_recipients2_header -> HeaderViewHolder(view)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Each cast assumes the holder was created for this item's layout, and a mismatch throws
        // ClassCastException.
        when (val item = getItem(position)) {
            is RecipientListItem.TitleItem -> (holder as HeaderViewHolder).bind(item)
            is RecipientListItem.RecipientItem -> (holder as RecipientViewHolder).bind(item)
            is RecipientListItem.DefaultItem -> (holder as ChooseMainViewHolder).bind(item)
        }
    }

    // region ViewHolders

    inner class ChooseMainViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val binding = TwoButtonsBinding.bind(itemView)

        init {
            binding.firstButton.setOnDebouncedClickListener { onChooseMainClick() }
            binding.secondButton.setOnDebouncedClickListener { onAddClick() }
        }

        private fun onChooseMainClick() {
            // The first button sends AddAddressClick, which the view model answers by opening the
            // choose-main dialog.
            listener.onItemEvent(DeliveryAddressesAdapter.AddAddressClick)
        }

        private fun onAddClick() {
            // The second button sends ChooseMainAddressClick, which the view model answers with a
            // recipient screen event that carries no recipient.
            listener.onItemEvent(DeliveryAddressesAdapter.ChooseMainAddressClick)
        }

        fun bind(item: RecipientListItem.DefaultItem) {
            // The choose-main button is hidden when the list holds no recipients, since there is
            // nothing to choose.
            binding.firstButton.isVisible = item.isDefault
        }
    }

    inner class RecipientViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val binding = ProfileRecipients2ItemBinding.bind(itemView)

        init {
            binding.icon.setOnDebouncedClickListener { onEditClick() }
        }

        /**
         * The bound item is read at click time rather than captured in init, and a holder with no
         * item ignores the click.
         */
        private fun onEditClick() {
            (getItem() as RecipientListItem.RecipientItem?)?.let {
                listener.onItemEvent(OnRecipientClick(it.recipient))
            }
        }

        fun bind(item: RecipientListItem.RecipientItem) = with(binding.label) {
            text = "%s\n%s".format(item.recipient.toString(), formatPhone(item.recipient.phone))
        }
    }

    inner class HeaderViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val binding = TextOnlyBinding2.bind(itemView)

        fun bind(item: RecipientListItem.TitleItem) {
            // resId is a string resource id, resolved against the holder's context on every bind.
            binding.textView.text = getContext2().getString(item.resId)
        }
    }

    // endregion

    // region Actions

    data class OnRecipientClick(val deliveryRecipient: DeliveryRecipient) : ListEvent

    // endregion
}
