/*
 * Extends OffersItemsAdapter with page rows: HTML blocks shown in WebViews, titles and a "show
 * more" button. Any item or view type it does not handle falls through to the parent's offer
 * handling. New lists are applied through DiffUtil, so only the rows that changed are updated.
 * Link taps inside HTML and taps on "more" go to the PageListener.
 */
package ua.com.eldera.shop.screen.page

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.adapter.ItemDiffCallback
import ua.com.eldera.shop.ui.adapter.OffersItemsAdapter
import ua.com.eldera.shop.ui.adapter.ViewType
import ua.com.eldera.shop.utils.exts.prepareHtml
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.setDebouncedClick

class PageItemsAdapter(
    private val listener: PageListener
) : OffersItemsAdapter(listener) {

    override fun updateItems(newItems: List<AdapterItem>) {
        // The diff is worked out in full against the old contents before the shared items list is
        // changed in place, and the stored result is then dispatched to the updated list.
        val diffResult = DiffUtil.calculateDiff(ItemDiffCallback(items, newItems))
        items.clear()
        items.addAll(newItems)
        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * These casts hold only if the view type reported for each HtmlItem, TitleItem or ShowMoreItem
     * is the matching PAGE_* type that onCreateViewHolder turns into that holder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = when (val item = items[position]) {
        is PageItem.HtmlItem -> (holder as HtmlViewHolder).bindHtml(item.html)
        is PageItem.TitleItem -> (holder as TitleViewHolder).bindTitle(item.title)
        is PageItem.ShowMoreItem -> (holder as MoreViewHolder).bind()
        else -> super.onBindViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        // The WebView is built in code rather than inflated from a layout.
        ViewType.PAGE_HTML.ordinal -> HtmlViewHolder(WebView(parent.context))
        ViewType.PAGE_TITLE.ordinal -> TitleViewHolder(parent.inflate(R.layout.item_page_title))
        ViewType.PAGE_MORE.ordinal -> MoreViewHolder(parent.inflate(R.layout.item_page_more))
        else -> super.onCreateViewHolder(parent, viewType)
    }

    inner class HtmlViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindHtml(data: String) = with(itemView as WebView) {
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            // Loads the HTML after prepareHtml has processed it, with no base URL and no history
            // URL.
            loadDataWithBaseURL(null, data.prepareHtml(), "text/html", "utf-8", null)
            webViewClient = object : WebViewClient() {
                // Returning true stops the WebView from opening the link itself, so the URL
                // reaches only the listener.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    listener.onUrlClick(url)
                    return true
                }
            }
        }
    }

    inner class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val titleView: TextView = itemView.findViewById(ViewIds.title)

        fun bindTitle(data: String) {
            titleView.text = data
        }
    }

    inner class MoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val moreButton: Button = itemView.findViewById(ViewIds.moreButton)

        /**
         * The position is read when the button is clicked, not when it is bound, so it follows
         * later moves; NO_POSITION means the holder has no current adapter position, and that
         * click is ignored.
         */
        fun bind() = moreButton.setDebouncedClick {
            if (absoluteAdapterPosition != RecyclerView.NO_POSITION) {
                listener.onIdsSelected((items[absoluteAdapterPosition] as PageItem.ShowMoreItem).ids)
            }
        }
    }

    /**
     * Adds the callbacks for page rows to the offer callbacks.
     */
    interface PageListener : OffersItemsAdapter.OffersListener {
        fun onIdsSelected(ids: String)
        fun onUrlClick(url: String)
    }
}
