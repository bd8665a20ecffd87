/*
 * Builds and binds rows for the recommendation list, where each view type is a layout resource id.
 * The three row kinds are a header with an image and a message, a text button, and offers in grid,
 * list or default layouts that all share OfferViewHolder. Binding dispatches on the item's class
 * and casts the holder to the type created for that layout, so an item's view type must match its
 * class. Button taps and offer events go to the single Listener given to the constructor.
 */
package ua.com.eldera.shop.ui.recommendation

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import app.ui.ext.inflateView
import app.ui.ext.loadUrl
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.throwUnknownViewType
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.OfferItem
import ua.com.eldera.shop.ui.base.adapter.OfferItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.OfferViewHolder

class RecommendationItemsAdapter(
    private val listener: Listener
) : ItemsListAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // The view type is inflated as a layout id, and any value outside the listed layouts
        // reaches throwUnknownViewType.
        val view = parent.inflateView(viewType)
        return when (viewType) {
            R.layout.li_text_button -> ButtonViewHolder(view)
            R.layout.li_image_message -> ImageMessageViewHolder(view)
            R.layout.item_offer_grid,
            R.layout.item_offer_list,
            R.layout.item_offer_default -> OfferViewHolder(view, ::getItem, listener)
            else -> throwUnknownViewType(viewType)
        }
    }

    override fun onViewAttachedToWindow(holder: ItemViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is OfferViewHolder) holder.onInfoClick()
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // A holder that does not match the item's class makes the cast throw a ClassCastException;
        // item classes not listed here bind nothing.
        when (val item = getItem(position)) {
            is RecommendationItem.HeaderItem -> (holder as ImageMessageViewHolder).bind(item.image, item.message)
            is RecommendationItem.ButtonItem -> (holder as ButtonViewHolder).setTitle(item.text)
            is OfferItem.TypedOfferItem -> (holder as OfferViewHolder).bind(item.offer)
        }
    }

    /**
     * Adds a callback for the button row to the offer callbacks.
     */
    interface Listener : OfferItemsListAdapter.OfferListener {

        fun onButtonClick()
    }

    inner class ImageMessageViewHolder(
        itemView: View
    ) : ItemsListAdapter.InnerItemViewHolder(itemView) {

        private val image: ImageView = itemView.findViewById(R.id.image)
        private val message: TextView = itemView.findViewById(R.id.message)

        /**
         * Visibility is set in both branches because holders are recycled and an earlier bind may
         * have hidden the image.
         */
        fun bind(image: String, message: String) {
            if (image.isEmpty()) {
                this.image.isVisible = false
            } else {
                this.image.isVisible = true
                this.image.loadUrl(image)
            }
            this.message.setText(message)
            // An empty message hides its view, so a header can show only the image.
            this.message.isVisible = message.isNotEmpty()
        }
    }

    inner class ButtonViewHolder(
        itemView: View
    ) : ItemsListAdapter.InnerItemViewHolder(itemView) {

        private val button: Button = itemView.findViewById(R.id.button)
        /**
         * The listener is attached once per holder, not on each bind, so recycled holders never
         * stack listeners.
         */
        init {
            button.setOnDebouncedClickListener { onButtonClick(it) }
        }

        /**
         * The view argument is ignored; as an inner class the holder reaches the adapter's
         * listener directly.
         */
        private fun onButtonClick(view: View) = listener.onButtonClick()

        fun setTitle(title: String) {
            button.text = title
        }
    }

}
