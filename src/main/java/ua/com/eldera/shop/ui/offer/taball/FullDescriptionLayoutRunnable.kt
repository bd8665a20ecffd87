/*
 * Measures the description web view after its page loads. It either crops the view to the screen
 * height, showing the gradient and the show-full button, or lets it wrap its content. The decision
 * is stored on the item as isTruncated and reported to the listener.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.content.res.Resources
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import ua.com.eldera.shop.ui.util.ext.requireContext
import ua.com.eldera.shop.util.ext.getScreenHeight

/**
 * Crops the description web view to the screen height when its content is taller than the screen.
 */
internal class FullDescriptionLayoutRunnable(
    private val holder: TabAllItemsAdapter.DescriptionBlockViewHolder,
    private val adapter: TabAllItemsAdapter
) : Runnable {

    override fun run() {
        val displayDensityFactor = Resources.getSystem().displayMetrics.density
        // contentHeight is in CSS pixels and is scaled by the system density for comparison, so
        // 800 at density 2.5 gives 2000.
        val contentHeight = holder.binding.wvFullDescription.contentHeight * displayDensityFactor
        val screenHeight = holder.requireContext().getScreenHeight()
        // The view is cropped only past 5% over the screen; for example, with a screen of 2000 it
        // crops above 2100. A zero content height is cropped too.
        val shouldBeCropped = contentHeight > screenHeight * 1.05 || contentHeight == 0f
        holder.binding.wvFullDescription.run {
            layoutParams = layoutParams.apply { height = if (shouldBeCropped) screenHeight else WRAP_CONTENT }
        }
        holder.binding.bFullDescriptionCropGradient.visibility = if (shouldBeCropped) VISIBLE else GONE
        holder.binding.bShowFullDescription.visibility = if (shouldBeCropped) VISIBLE else GONE
        (holder.item as TabAllItem.DescriptionBlock?)?.isTruncated = shouldBeCropped
        adapter.listener.onDescriptionExpanded(shouldBeCropped)
    }
}
