/*
 * Renders a page as a RecyclerView list of HTML blocks, titles, a show-more button and offer
 * cards. onCreateViewHolder uses the view type as a layout resource id to pick the holder class,
 * and onBindViewHolder picks by item class and casts the holder to match. Link taps inside HTML
 * and show-more clicks go to PageListener, which also serves as the offer listener given to offer
 * holders.
 */
package ua.com.eldera.shop.ui.page

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import databinding.ItemPageHtmlBinding
import app.ui.ext.inflateView
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.throwUnknownViewType
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.OfferItem
import ua.com.eldera.shop.ui.base.adapter.OfferItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.OfferViewHolder
import ua.com.eldera.shop.util.ext.configure
import ua.com.eldera.shop.util.ext.wrapWithStyles

class PageItemsAdapter(private val listener: PageListener) : ItemsListAdapter() {

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Each cast relies on the view type for this position having produced the matching holder;
        // any other pairing throws ClassCastException.
        when (val item = getItem(position)) {
            is PageItem.HtmlItem -> {
                (holder as HtmlViewHolder).loadHtml(item.html)
            }
            is PageItem.HeaderItem -> {
                (holder as TitleViewHolder).showTitle(item.title)
            }
            is PageItem.ShowMoreItem -> {
                val vHolder = (holder as MoreViewHolder)
            }
            is OfferItem -> {
                (holder as OfferViewHolder).bind(item.offer)
            }
        }
    }

    /**
     * Attach happens on every return to the window, including a recycled row scrolling back into
     * view, so onInfoClick runs each time, not once per bind.
     */
    override fun onViewAttachedToWindow(holder: ItemViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is OfferViewHolder) {
            holder.onInfoClick()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = parent.inflateView(viewType)
        // Any layout id not listed here reaches throwUnknownViewType.
        return when (viewType) {
            R.layout.item_page_more -> MoreViewHolder(parent.inflateView(viewType))
            R.layout.item_page_title -> TitleViewHolder(parent.inflateView(viewType))
            R.layout.item_page_html -> HtmlViewHolder(parent.inflateView(viewType))
            R.layout.item_offer,
            R.layout.item_offer_list,
            R.layout.item_offer_banner_small -> OfferViewHolder(view, ::getItem, listener)
            else -> throwUnknownViewType(viewType)
        }
    }

    inner class TitleViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        /**
         * Found once per holder and reused on every rebind.
         */
        private val titleView = itemView.findViewById<TextView>(R.id.page_title)

        fun showTitle(title: String) {
            titleView.text = title
        }
    }

    inner class HtmlViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        /**
         * The WebView is set up once per holder, so every later loadHtml reuses the same settings
         * and client.
         */
        private val binding = ItemPageHtmlBinding.bind(itemView).apply {
            with(webView) {
                configure()
                settings.javaScriptEnabled = true
                isVerticalScrollBarEnabled = false
                isHorizontalScrollBarEnabled = false
                webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView?, url: String?) {
                        super.onPageFinished(view, url)
                        // After rendering, the spinner hides and the container switches to
                        // wrap-content height, so the row resizes to fit the loaded HTML.
                        pbLoading.isVisible = false
                        flContainer.updateLayoutParams {
                            height = ViewGroup.LayoutParams.WRAP_CONTENT
                        }
                    }
                    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                        super.onPageStarted(view, url, favicon)
                        // Shown again on each new load, including when a recycled holder loads
                        // different HTML.
                        pbLoading.isVisible = true
                    }
                    // Links are handed to the listener instead of being opened in the WebView.
                    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
                        listener.openLink(request.url.toString())
                        // Returning true stops the WebView from navigating itself.
                        return true
                    }
                }
            }
        }

        fun loadHtml(html: String) {
            // The HTML goes through wrapWithStyles before loading; with a null base URL, relative
            // links have no base to resolve against.
            binding.webView.loadDataWithBaseURL(null, html.wrapWithStyles(), "text/html", "utf-8", null)
        }
    }

    inner class MoreViewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        private val vMore = itemView.findViewById<Button>(R.id.btn_more)

        init {
            // The item is read at click time, so a recycled holder acts on its current item; any
            // item that is not ShowMoreItem is ignored.
            vMore.setOnDebouncedClickListener {
                (getItem() as? PageItem.ShowMoreItem)?.let {
                    listener.openMoreLink(it.ids)
                }
            }
        }
    }

    /**
     * Extending the offer listener lets one object handle both page links and offer events.
     */
    interface PageListener: OfferItemsListAdapter.OfferListener {
        fun openLink(url: String)
        fun openMoreLink(url: String)
    }
}
