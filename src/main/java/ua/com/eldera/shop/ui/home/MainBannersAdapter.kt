/*
 * Pages the home screen's banners: each page is a home_banner layout whose image is loaded from
 * the banner's URL. A tap is sent to the ItemListener as a BannerClick with the banner and its
 * position. setBanners replaces the list, and because getItemPosition always answers
 * POSITION_NONE, the pager rebuilds every page on each change.
 */
package ua.com.eldera.shop.ui.home

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import app.ui.ext.loadUrlWithCallback
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.MainBanner
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.util.ext.isPhone
import ua.com.eldera.shop.util.ext.isPortrait

class MainBannersAdapter(private val listener: ItemsListAdapter.ItemListener) : PagerAdapter() {

    private var banners: List<MainBanner> = emptyList()

    private fun onBannerClicked(banner: MainBanner, position: Int, view: View) {
        listener.onItemEvent(BannerClick(banner, position))
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setBanners(mainBanners: List<MainBanner>) {
        banners = mainBanners
        notifyDataSetChanged()
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)

    override fun getCount() = banners.size

    override fun getItemPosition(obj: Any) = PagerAdapter.POSITION_NONE

    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val banner = banners[position]
        // Inflated without attaching, then added to the container in the second apply, so the
        // pager holds the view before it is returned as its key.
        return LayoutInflater.from(container.context)
            .inflate(R.layout.home_banner, container, false)
            .apply {
                val imageView = findViewById<ImageView>(R.id.image)
                when {
                    // A phone held upright gets banner.image; any other device or orientation gets
                    // imageDesktop, falling back to image when imageDesktop is null.
                    imageView.context.isPhone && imageView.context.isPortrait -> imageView.loadUrlWithCallback(banner.image)
                    else -> imageView.loadUrlWithCallback(banner.imageDesktop ?: banner.image)
                }
            }
            .apply {
                setOnClickListener { v -> onBannerClicked(banner, position, v) }
                container.addView(this)
            }
    }

    class BannerClick(val banner: MainBanner, val position: Int) : ItemsListAdapter.ListEvent
}
