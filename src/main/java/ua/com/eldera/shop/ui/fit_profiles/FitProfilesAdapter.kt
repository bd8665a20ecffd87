/*
 * Renders the fit-profiles list as title text rows, profile cards and an outlined button, each
 * item class paired with a view holder through a layout id. onCreateViewHolder inflates the layout
 * named by viewType and picks the holder for it. onBindViewHolder casts the holder to the one
 * matching the item's class. Holders set their click listeners once in init and read the bound
 * item only when tapped, turning taps into ListEvent objects for the listener passed in. A profile
 * card's menu popup turns its choices into delete, default or edit events that carry the profile
 * id.
 */
package ua.com.eldera.shop.ui.fit_profiles

import androidx.appcompat.widget.PopupMenu
import androidx.core.view.isVisible
import android.view.View
import android.view.ViewGroup
import databinding.ItemButtonBinding
import databinding.ItemPromoCardBinding
import databinding.ItemTextViewBinding
import app.ui.ext.context
import app.ui.ext.inflateView
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.throwUnknownViewType
import app.ui.views.PopupMenuHolder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter

class FitProfilesAdapter(private val listener: ItemsListAdapter.ItemListener) : ItemsListAdapter() {

    /**
     * viewType is used directly as a layout resource to inflate, so it must be one of the three
     * layouts below or throwUnknownViewType is called.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = parent.inflateView(viewType)
        return when (viewType) {
            R.layout.item_text_view -> TitleViewHolder(view)
            R.layout.item_profile -> ProfileViewHolder(view)
            R.layout.item_button_outlined -> OutlinedButtonViewHolder(view)
            else -> throwUnknownViewType(viewType)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // The casts rely on viewType having come from the same item class, and a mismatch throws
        // ClassCastException; items of any other class are left unbound.
        when (val item = getItem(position)) {
            is TitleItem -> (holder as TitleViewHolder).bind(item)
            is OutlinedButtonItem -> (holder as OutlinedButtonViewHolder).bind(item)
            is ProfileItem -> (holder as ProfileViewHolder).bind(item)
        }
    }

    inner class TitleViewHolder(view: View) : InnerItemViewHolder(view) {
        private val binding = ItemTextViewBinding.bind(view)

        fun bind(item: TitleItem) = with(binding) {
            textView.setText(item.resId)
        }
    }

    inner class ProfileViewHolder(view: View) : InnerItemViewHolder(view) {
        private val binding = ItemPromoCardBinding.bind(view)
        private val popupScheduler = PopupMenuHolder()

        init {
            // Set up once per holder rather than per bind, so the lambda reads the item bound at
            // tap time; a null item means no event is sent.
            itemView.setOnDebouncedClickListener {
                (item as ProfileItem?)?.let { listener.onItemEvent(ProfileRowClick(it.id)) }
            }
            binding.ivMenu.setOnDebouncedClickListener { v ->
                (item as ProfileItem?)?.let { item ->
                    popupScheduler.showPopup {
                        PopupMenu(context, v).apply {
                            // Menu item ids reuse the string resource ids, which the click handler
                            // below switches on. "Set as default" comes first when shown.
                            // It is added only for non-default profiles, so Edit's order is 1
                            // for the default profile and 2 otherwise, with Delete always last.
                            var order = 1
                            if (!item.isDefault) {
                                menu.add(MENU_GROUP_ID, R.string.setting_default, 1, context.getString(R.string.setting_default))
                                ++order
                            }
                            menu.add(MENU_GROUP_ID, R.string.edit, order, context.getString(R.string.edit))
                            menu.add(MENU_GROUP_ID, R.string.delete, order + 1, context.getString(R.string.delete))

                            // Returns true once an event is dispatched, and false for ids not
                            // added above so the menu treats the click as unhandled.
                            setOnMenuItemClickListener {
                                when (it.itemId) {
                                    R.string.delete -> listener.onItemEvent(ProfileDeleteClick(item.id))
                                    R.string.setting_default -> listener.onItemEvent(ProfileDefaultClick(item.id))
                                    R.string.edit -> listener.onItemEvent(ProfileEditClick(item.id))
                                    else -> return@setOnMenuItemClickListener false
                                }
                                true
                            }
                        }
                    }
                }
            }
        }

        fun bind(item: ProfileItem) = with(binding) {
            subtitleText.text = item.name
            // Fills the body string with filled and then total sizes, for example 3 and 5 for a
            // profile with three of five sizes set.
            priceText.text = context.getString(R.string.fit_profile_list_body, item.filledSizes, item.totalSizes)
            tvDefault.isVisible = item.isDefault
        }
    }

    inner class OutlinedButtonViewHolder(view: View) : InnerItemViewHolder(view) {
        private val binding = ItemButtonBinding.bind(view)

        init {
            // Sends the bound item's resId so the receiver can tell which button text was tapped.
            binding.bOutlined.setOnDebouncedClickListener {
                (item as OutlinedButtonItem?)?.let { listener.onItemEvent(OutlinedButtonClick(it.resId)) }
            }
        }

        fun bind(item: OutlinedButtonItem) {
            binding.bOutlined.setText(item.resId)
        }
    }

    /**
     * Each profile event carries only the id, which comes from the tapped ProfileItem.
     */
    class ProfileRowClick(val profileId: Int) : ItemsListAdapter.ListEvent
    class ProfileDeleteClick(val profileId: Int) : ItemsListAdapter.ListEvent
    class ProfileDefaultClick(val profileId: Int) : ItemsListAdapter.ListEvent
    class ProfileEditClick(val profileId: Int) : ItemsListAdapter.ListEvent

    class OutlinedButtonClick(val resId: Int) : ItemsListAdapter.ListEvent

    companion object {
        /**
         * Group shared by every entry of the profile popup menu.
         */
        private const val MENU_GROUP_ID = 1
    }
}
