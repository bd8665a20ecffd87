/*
 * Shows information-menu entries as buttons and reports a tap as an OnMenuClick event that carries
 * the entry's menu id. onCreateViewHolder inflates the layout given as the item type and builds a
 * holder only for the information button layout. onBindViewHolder then sets the button title. The
 * click handler reads the holder's current item when the tap happens, so the event follows
 * whatever item was bound last.
 */
package ua.com.eldera.shop.ui.information

import android.view.View
import android.view.ViewGroup
import databinding.ViewInformationButtonBinding
import app.ui.ext.inflateView
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.throwUnknownViewType
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter

class MenuAdapter(private val listener: ItemsListAdapter.ItemListener) : ItemsListAdapter(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = parent.inflateView(viewType)
        return when (viewType) {
            R.layout.view_information_button -> MenuItemViewHolder(view)
            else -> throwUnknownViewType(viewType)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        // Items of any other type are left unbound.
        when (item) {
            is InformationItem -> (holder as MenuItemViewHolder).bindItem(item)
        }
    }

    inner class MenuItemViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ViewInformationButtonBinding.bind(itemView)

        init {
            // The listener is attached once per holder, in init. Because of the nullable cast and
            // ?.let, a tap while the holder has no item sends no event.
            binding.bInfo.setOnDebouncedClickListener {
                (item as InformationItem?)?.let { item ->
                    listener.onItemEvent(OnMenuClick(item.getMenuId()))
                }
            }
        }

        fun bindItem(item: InformationItem) {
            binding.bInfo.setTitle(item.getTitle())
        }
    }

    class OnMenuClick(private val id: Int) : ItemsListAdapter.ListEvent {

        fun getMenuId() = id

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OnMenuClick) return false
            if (id != other.id) return false
            return true
        }

        override fun hashCode() = id

        override fun toString() = "OnMenuClick(id=$id)"
    }
}
