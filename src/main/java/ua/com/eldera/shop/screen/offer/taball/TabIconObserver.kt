/*
 * Rebuilds the pager's tab indicators from the fragment's media items. For each index that has a
 * tab, it installs an ImageView as the custom view, sized by the dp_12 dimension with 2dp side
 * margins, then sets a video-presentation or photo icon. The passed observer is not used, so every
 * invoke redoes all tabs.
 */
package ua.com.eldera.shop.screen.offer.taball

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.util.ext.contextOf
import ua.com.eldera.shop.utils.exts.dp

internal class TabIconObserver(
    private val pager: ViewPager2,
    private val fragment: TabAllFragment
) : (RecyclerView.AdapterDataObserver) -> Unit {

    override fun invoke(observer: RecyclerView.AdapterDataObserver) {
        val interTabSpace = 2.dp
        val tabIconSize = pager.resources.getDimensionPixelSize(R.dimen.dp_12)
        // Items without a matching tab are skipped because getTabAt returns null; for example,
        // index 5 is skipped when only four tabs exist.
        fragment.mediaAdapter.items.forEachIndexed { index, item ->
            fragment.tabLayout.getTabAt(index)?.let { tab ->
                tab.customView = ImageView(contextOf(fragment)).apply {
                    // TabLayout looks up android.R.id.icon inside a custom view to show the tab's
                    // icon there.
                    id = android.R.id.icon
                    layoutParams = ViewGroup.MarginLayoutParams(tabIconSize, tabIconSize).apply {
                        setMargins(interTabSpace, 0, interTabSpace, 0)
                    }
                }
                if (item is MediaItem.VideoPresentation) {
                    tab.setIcon(R.drawable.ic_indicator_offer_video_presentation)
                } else {
                    tab.setIcon(R.drawable.selector_indicator_offer_photo)
                }
            }
        }
    }

}
