package ua.com.eldera.shop.ui.offer.taball

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Checks the height of the loaded description once the page is finished, for crop logic,
 * and passes clicked links to the listener.
 */
internal class DescriptionWebViewClient(
    private val adapter: TabAllItemsAdapter,
    private val holder: TabAllItemsAdapter.DescriptionBlockViewHolder
) : WebViewClient() {

    override fun onPageFinished(view: WebView, url: String) {
        // Skipped when the item already holds its crop (isTruncated, which the runnable sets); the
        // 50 ms delay gives the web view time to report its content height.
        if ((holder.item as TabAllItem.DescriptionBlock?)?.isTruncated == null) {
            holder.binding.wvFullDescription.postDelayed(FullDescriptionLayoutRunnable(holder, adapter), 50L)
        }
    }

    /**
     * Every link goes to the listener; returning true keeps the web view from navigating itself.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        adapter.listener.onLinkClick(request.url.toString())
        return true
    }
}
