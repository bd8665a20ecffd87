/*
 * Extends the shared offers adapter so a producer header row can appear in the list. Items of type
 * ProducerHeaderItem are bound by ProducerHeaderHolder, and every other item and view type goes to
 * the parent adapter. The cast in onBindViewHolder only works if a ProducerHeaderItem is given the
 * HEADER view type.
 */
package ua.com.eldera.shop.screen.offer.producer

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.ui.adapter.OffersItemsAdapter
import ua.com.eldera.shop.ui.adapter.ViewType
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.loadImage
import app.ui.ext.resources

class ProducerOffersAdapter(listener: OffersItemsAdapter.OffersListener) : OffersItemsAdapter(listener) {

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    when (val item = items[position]) {
      is ProducerHeaderItem -> (holder as ProducerHeaderHolder).bind(item.title, item.logoUrl, item.total)
      else -> super.onBindViewHolder(holder, position)
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
    ViewType.HEADER.ordinal -> ProducerHeaderHolder(parent.inflate(R.layout.item_producer_header))
    else -> super.onCreateViewHolder(parent, viewType)
  }

  class ProducerHeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val logo = itemView.findViewById<ImageView>(ViewIds.IMAGE)
    private val name = itemView.findViewById<TextView>(ViewIds.NAME)
    private val total = itemView.findViewById<TextView>(ViewIds.TOTAL)

    fun bind(title: String, logoUrl: String?, count: Int) {
      // A null or empty URL skips image loading and shows the title text instead of the logo.
      if (logoUrl.isNullOrEmpty()) {
        logo.visibility = View.GONE
        name.visibility = View.VISIBLE
      } else {
        logo.visibility = View.VISIBLE
        // Show the logo only if it loaded, otherwise fall back to the name
        logo.loadImage(logoUrl) { isSuccess ->
          name.visibility = if (isSuccess) View.GONE else View.VISIBLE
          // Both views are set in the callback, so after loading exactly one of the logo or the
          // name is shown.
          logo.visibility = if (isSuccess) View.VISIBLE else View.GONE
        }
      }
      // A count of zero still gets formatted below, but the view stays hidden.
      total.isVisible = count > 0
      // The count is passed twice: once to pick the plural form and once as its format argument,
      // so a count of 3 gives the form for 3 with 3 filled in.
      val quantityString = resources.getQuantityString(R.plurals.offer_count, count, count)
      total.text = resources.getString(R.string.offers_product_offers, quantityString)
      name.text = title
    }
  }
}
