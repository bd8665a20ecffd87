/*
 * Renders the delete-account list: an info title, selectable reasons, a free-text reason field and
 * a confirmation checkbox. User input on these rows becomes ListEvent objects sent to the listener
 * given at construction. onCreateViewHolder picks a holder by the layout id used as the view type,
 * and onBindViewHolder picks the bind method by the item's class. The two must agree, or the
 * holder cast throws. Each listener looks up the bound item through getItem() when it fires, so it
 * acts on whichever item the holder shows at that moment.
 */
package ua.com.eldera.shop.ui.profile.delete_account

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CompoundButton
import databinding.ItemDeleteAccountConfirmBinding
import databinding.ItemDeleteAccountReasonBinding
import databinding.ItemDeleteAccountReasonInputBinding
import databinding.ItemDeleteAccountReasonsInfoBinding
import app.ui.ext.getContext
import app.ui.ext.inflateView
import app.ui.listeners.TextInputErrorWatcher
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.util.ext.getColor
import android.view.ViewGroup

class DeleteAccountAdapter(private val listener: ItemsListAdapter.ItemListener) : ItemsListAdapter() {

    /**
     * The view type is the layout resource id itself, so it is passed straight to inflateView;
     * unknown ids fall back to the base class.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = parent.inflateView(viewType)
        return when (viewType) {
            R.layout.item_delete_account_confirm -> ConfirmViewHolder(view)
            R.layout.item_delete_account_reason -> ReasonCheckViewHolder(view)
            R.layout.item_delete_account_reason_input -> CustomReasonViewHolder(view)
            R.layout.item_delete_account_reasons_info -> InfoViewHolder(view)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    inner class ConfirmViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ItemDeleteAccountConfirmBinding.bind(itemView)
        /**
         * Writes the new state into the bound Confirm item as well as reporting it, so a later
         * rebind shows the same state; if the bound item is not a Confirm, nothing happens.
         */
        private val checkedListener = CompoundButton.OnCheckedChangeListener { _, b ->
            (getItem() as? Confirm)?.apply {
                checked = b
                listener.onItemEvent(OnConfirmCheckedChange(b))
            }
        }

        fun bindConfirmItem(item: Confirm) = binding.run {
            // Detach the listener so that restoring the state does not emit an event
            checkBox.setOnCheckedChangeListener(null)
            checkBox.isChecked = item.checked
            checkBox.setOnCheckedChangeListener(checkedListener)

            // showError switches the label colour from dark grey to dark red.
            val textColor = if (item.showError) R.color.dark_red else R.color.dark_grey
            checkBox.setTextColor(getColor(getContext(), textColor))
        }
    }

    inner class CustomReasonViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ItemDeleteAccountReasonInputBinding.bind(itemView)

        init {
            // Watchers are attached once per holder in init rather than on each bind, so recycling
            // does not stack duplicates.
            binding.etReason.addTextChangedListener(object: TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    // A null editable yields an empty string. Because setText in bindReasonItem
                    // also fires this watcher, every bind emits OnCustomReasonChanged with the
                    // restored text.
                    var newText = editable?.trim()?.toString().orEmpty()
                    listener.onItemEvent(OnCustomReasonChanged(newText))
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
            binding.etReason.addTextChangedListener(TextInputErrorWatcher(binding.tilReason))
        }

        fun bindReasonItem(item: ReasonInput) = binding.run {
            etReason.setText(item.text)
            // Puts the cursor after the restored text, so typing continues at the end.
            etReason.setSelection(item.text.length)
            etReason.requestFocus()
            // With no reasons shown, the field uses header_start_padding; otherwise it uses
            // margin_16x. The other three paddings are kept.
            val paddingStart = if (item.reasonsEmpty) {
                getContext().resources.getDimensionPixelSize(R.dimen.header_start_padding)
            } else {
                getContext().resources.getDimensionPixelSize(R.dimen.margin_16x)
            }
            tilReason.setPadding(paddingStart, tilReason.paddingTop, tilReason.paddingRight, tilReason.paddingBottom)
        }
    }

    inner class InfoViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ItemDeleteAccountReasonsInfoBinding.bind(itemView)

        fun bindInfoItem(item: ReasonsTitle) = binding.run {
            textView.setText(item.resId)
        }
    }

    inner class ReasonCheckViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ItemDeleteAccountReasonBinding.bind(itemView)
        /**
         * Only a change to checked emits the reason's text, and unchecking sends nothing. Unlike
         * Confirm, the item's checked flag is not written here.
         */
        private val checkedListener = CompoundButton.OnCheckedChangeListener { _, b ->
            if (b) {
                (getItem() as? Reason)?.let {
                    listener.onItemEvent(OnReasonClickListener(it.text))
                }
            }
        }

        fun bindReasonCheckItem(item: Reason) = binding.run {
            button.text = item.text
            // Detached while restoring item.checked, as in the confirm row, so the restore emits
            // no event.
            button.setOnCheckedChangeListener(null)
            button.isChecked = item.checked
            button.setOnCheckedChangeListener(checkedListener)
        }
    }

    /**
     * Items of any other class are left unbound.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        when {
            item is ReasonsTitle -> (holder as InfoViewHolder).bindInfoItem(item)
            item is Confirm -> (holder as ConfirmViewHolder).bindConfirmItem(item)
            item is Reason -> (holder as ReasonCheckViewHolder).bindReasonCheckItem(item)
            item is ReasonInput -> (holder as CustomReasonViewHolder).bindReasonItem(item)
        }
    }


    /**
     * These events carry, in order, the chosen reason text, the trimmed custom text and the
     * confirmation state.
     */
    data class OnReasonClickListener(val reason: String) : ListEvent
    data class OnCustomReasonChanged(val text: String) : ListEvent
    data class OnConfirmCheckedChange(val checked: Boolean) : ListEvent
}
