/*
 * Shows a list mixing fit profile rows, plain text rows and outlined buttons, with the view type
 * used directly as the layout to inflate. Each holder turns clicks into a ListEvent carrying an
 * int and passes it to the listener given to the adapter. A profile row's menu icon builds a popup
 * offering edit, delete and, for non-default profiles, set default. Each choice is reported as its
 * own event with the profile id.
 */
package ua.com.eldera.shop.ui.fit_profiles

import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import databinding.ButtonOutlinedItemBinding
import databinding.FitProfileItemBinding
import databinding.ItemValueBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import app.ui.views.PopupMenuHolder
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.ui.util.ext.unknownViewType

class FitProfileItemsAdapter(
    private val listener: ItemsListAdapter.ItemListener
) : ItemsListAdapter() {

    /**
     * The profile events carry the profile id, while ButtonOutlinedClickEvent carries the button's
     * text resource id.
     */
    class SetDefaultEvent(val value: Int) : ListEvent
    class EditEvent(val value: Int) : ListEvent
    class DeleteEvent(val value: Int) : ListEvent
    class ButtonOutlinedClickEvent(val value: Int) : ListEvent
    class ItemClickEvent(val value: Int) : ListEvent

    /**
     * viewType is inflated as a layout resource, so view type values must equal these layout ids.
     * Any other value goes to unknownViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = parent.inflate(viewType)
        return when (viewType) {
            R.layout.button_outlined_item -> ButtonOutlinedViewHolder(view)
            R.layout.fit_profile_item -> FitProfileViewHolder(view)
            R.layout.item_value -> TextItemViewHolder(view)
            else -> unknownViewType(viewType)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // The casts assume each item's type matches the holder created for its view type. A
        // mismatch throws ClassCastException.
        when (val item = getItem(position)) {
            is TextListItem -> (holder as TextItemViewHolder).bindItem(item)
            is ButtonListItem -> (holder as ButtonOutlinedViewHolder).bindItem(item)
            is FitProfileListItem -> (holder as FitProfileViewHolder).bindItem(item)
        }
    }

    inner class TextItemViewHolder(view: View) : InnerItemViewHolder(view) {
        private val binding = ItemValueBinding.bind(view)

        fun bindItem(item: TextListItem) {
            binding.tvValue.setText(item.text)
        }
    }

    inner class ButtonOutlinedViewHolder(view: View) : InnerItemViewHolder(view) {
        private val binding = ButtonOutlinedItemBinding.bind(view)

        init {
            // The item is read at click time rather than bind time, so a recycled holder reports
            // the item it currently shows. If there is no item, no event is sent.
            binding.bOutlined.setDebouncedClickListener {
                (getItem() as ButtonListItem?)?.let { listener.onItemEvent(ButtonOutlinedClickEvent(it.textResId)) }
            }
        }

        fun bindItem(item: ButtonListItem) {
            binding.bOutlined.setText(item.textResId)
        }
    }

    inner class FitProfileViewHolder(view: View) : InnerItemViewHolder(view) {
        private val binding = FitProfileItemBinding.bind(view)
        private val menuHelper = PopupMenuHolder()

        init {
            itemView.setDebouncedClickListener {
                (getItem() as FitProfileListItem?)?.let { listener.onItemEvent(ItemClickEvent(it.id)) }
            }
            binding.ivMenu.setDebouncedClickListener {
                (getItem() as FitProfileListItem?)?.let { item ->
                    menuHelper.showPopup {
                        // `it` is the menu icon view, used as the popup's anchor.
                        val menu = PopupMenu(context, it)
                        // String resource ids double as menu item ids, which lets the click
                        // handler below match on them.
                        menu.menu.add(Menu.FIRST, R.string.edit, Menu.FIRST, context.getString(R.string.edit))
                        // Menu order is edit at Menu.FIRST (1), then set default at 2 if shown,
                        // then delete. For a default profile, delete lands at 2; otherwise it
                        // lands at 3.
                        var pos = 2
                        if (!item.isDefault) {
                            menu.menu.add(Menu.FIRST, R.string.set_default, pos++, context.getString(R.string.set_default))
                        }
                        menu.menu.add(Menu.FIRST, R.string.delete, pos, context.getString(R.string.delete))
                        menu.setOnMenuItemClickListener { menuItem ->
                            when (menuItem.itemId) {
                                R.string.edit -> listener.onItemEvent(EditEvent(item.id))
                                R.string.delete -> listener.onItemEvent(DeleteEvent(item.id))
                                R.string.set_default -> listener.onItemEvent(SetDefaultEvent(item.id))
                                else -> return@setOnMenuItemClickListener false
                            }
                            // Returning true marks the click as handled. Unrecognised ids return
                            // false instead.
                            true
                        }
                        menu
                    }
                }
            }
        }

        fun bindItem(item: FitProfileListItem) {
            binding.tvName.text = item.name
            // The format string receives height first, then weight.
            binding.tvDetails.text = context.getString(R.string.fit_profile_params, item.height, item.weight)
            // GONE rather than INVISIBLE, so the label takes no space on non-default rows.
            binding.tvDefault.visibility = if (item.isDefault) View.VISIBLE else View.GONE
        }
    }
}
