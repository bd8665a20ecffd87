/*
 * Turns the offer page's view callbacks into calls on offerEvents.viewModel, and drives video
 * playback through offerEvents.videoController. Comment taps and media taps are passed straight
 * through, while bottom bar buttons and option expands are wrapped as OfferEvents events for
 * sendEvent. FullDescriptionWebClient and MediaPageChangeCallback also read and write the block
 * held by their holder, so the crop decision and the media page stay on the block.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.content.res.Resources
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2
import app.ui.ext.context
import ua.com.eldera.shop.api.response.result.OfferOptionsResult
import ua.com.eldera.shop.ui.offer.tabcomments.CommentItemsAdapter
import ua.com.eldera.shop.ui.view.OfferBottomBarView
import ua.com.eldera.shop.ui.view.OfferOptionsView
import ua.com.eldera.shop.util.ext.getScreenWidth

class CommentActionsListener(private val offerEvents: OfferEvents) : CommentItemsAdapter.CommentListener {

    override fun onCommentClick(position: Int) {
        offerEvents.viewModel.onCommentClick(position)
    }

    override fun onBonusClick() {
        offerEvents.viewModel.onBonusClick()
    }
}

class FullDescriptionWebClient(
    private val offerEvents: OfferEvents,
    private val holder: OfferEvents.FullDescriptionHolder,
) : WebViewClient() {

    /**
     * Every link tap goes to the view model, and returning true keeps the WebView from loading the
     * page itself.
     */
    override fun shouldOverrideUrlLoading(v: WebView, request: WebResourceRequest): Boolean {
        offerEvents.viewModel.onUrlClick(request.url.toString())
        return true
    }

    override fun onPageFinished(view: WebView, url: String) {
        // A null crop flag means no decision has been recorded yet; once setCropFullDescription
        // stores one, later page loads skip the measuring.
        if (holder.block?.cropFullDescription == null) {
            val webView = holder.binding.wvFullDescription
            // The 50 ms delay gives the WebView time to lay out, since a contentHeight of 0 is
            // taken as not measured yet.
            webView.postDelayed({
                val density: Float = Resources.getSystem().displayMetrics.density
                // contentHeight is multiplied by the density to compare it in pixels with the
                // screen width: 600 at density 2 gives 1200, which is above 1080 × 1.05 = 1134 on
                // a 1080 px wide screen, so the view is cropped to 1080 px high.
                val height: Float = holder.binding.wvFullDescription.contentHeight * density
                val screenWidth = holder.context.getScreenWidth()
                // Crop when the content is taller than the screen width or has not been measured yet
                val shouldCrop = (height > screenWidth * 1.05) || height == 0f

                val fullDescription = holder.binding.wvFullDescription
                val layoutParams = holder.binding.wvFullDescription.layoutParams
                layoutParams.height = if (shouldCrop) screenWidth else ViewGroup.LayoutParams.WRAP_CONTENT
                fullDescription.layoutParams = layoutParams

                holder.binding.bFullDescriptionCropGradient.isVisible = shouldCrop
                holder.binding.bShowFullDescription.isVisible = shouldCrop
                // The decision is stored on the block, so later page loads keep it, and it is
                // passed to the view model.
                holder.block?.setCropFullDescription(shouldCrop)
                offerEvents.viewModel.onCropChanged(shouldCrop)
            }, 50)
        }
    }
}

class MediaItemSelectListener(private val offerEvents: OfferEvents) : MediaAdapter.MediaClickListener {

    override fun onMediaSelected(item: MediaItem) {
        offerEvents.viewModel.onMediaSelected(item)
    }
}

class MediaPageChangeCallback(
    private val offerEvents: OfferEvents,
    private val holder: OfferEvents.PhotosHolder
) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        offerEvents.viewModel.onMediaPageSelected(position)
        // The page is written back to the block; a position past the media list gives null and
        // stops playback, as any non-video page does.
        holder.block?.let { block ->
            block.mediaPosition = position
            val selectedMedia = block.mediaItems.getOrNull(position)
            if (selectedMedia is MediaItem.VideoPlayer) {
                offerEvents.videoController.play(selectedMedia.video.href)
            } else {
                offerEvents.videoController.stop()
            }
        }
    }
}

class BottomBarListener(private val offerEvents: OfferEvents) : OfferBottomBarView.Listener {

    override fun onCompareClick() = offerEvents.viewModel.sendEvent(OfferEvents.CompareClick)
    override fun onBuyClick() = offerEvents.viewModel.sendEvent(OfferEvents.BuyClick)
    override fun onCartClick() = offerEvents.viewModel.sendEvent(OfferEvents.CartClick)
    override fun onWishClick() = offerEvents.viewModel.sendEvent(OfferEvents.WishClick)
    override fun onSimilarClick() = offerEvents.viewModel.sendEvent(OfferEvents.SimilarClick)
    override fun onWaitClick() = offerEvents.viewModel.sendEvent(OfferEvents.WaitClick)
}

class OptionSelectListener(private val offerEvents: OfferEvents) : OfferOptionsView.OnExpandClickListener {

    override fun onOptionExpandClick(option: OfferOptionsResult.Option) =
        offerEvents.viewModel.sendEvent(OfferEvents.OptionSelected(option))
}
