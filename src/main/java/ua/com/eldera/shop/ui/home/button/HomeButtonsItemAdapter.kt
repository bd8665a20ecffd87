/*
 * Binds HomeButtonItem rows to a single-text layout and turns taps on them into OnButtonClick
 * events for the listener. onCreateViewHolder picks ButtonViewHolder by the item's layout type and
 * otherwise defers to the base adapter. Each holder takes its title and start icon from
 * HomeButtonMapper.
 */
package ua.com.eldera.shop.ui.home.button

import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import app.ui.ext.context
import app.ui.ext.inflateView
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import app.ui.ext.setStartDrawableRes
import ua.com.eldera.shop.databinding.SingleTextBinding
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.R

class HomeButtonsItemAdapter(private val listener: ItemsListAdapter.ItemListener) : ItemsListAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = parent.inflateView(viewType)
        return when (viewType) {
            R.layout.item_home_button_item -> ButtonViewHolder(view)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        // Only HomeButtonItem rows are bound here, and items of any other type are left unbound.
        when (item) {
            is HomeButtonItem -> (holder as ButtonViewHolder).bind(item)
        }
    }

    inner class ButtonViewHolder(view: View):
        ItemsListAdapter.InnerItemViewHolder(view) {

        private val binding = SingleTextBinding.bind(view)

        init {
            binding.root.setDebouncedClickListener { onItemClick() }
        }

        private fun onItemClick() {
            (item as HomeButtonItem?)?.let { listener.onItemEvent(OnButtonClick(it.button)) }
        }

        fun bind(item: HomeButtonItem) = with(binding) {
            // When the mapper has no title for the button, the text is set to null.
            textView.text = HomeButtonMapper.getTitleRes(item.button)?.let { context.getString(it) }
            // When the mapper has no icon, 0 is passed on instead.
            @DrawableRes val iconRes = HomeButtonMapper.getIconRes(item.button) ?: 0
            textView.setStartDrawableRes(iconRes)
        }

    }

    data class OnButtonClick(val button: Int) : ItemsListAdapter.ListEvent
}
