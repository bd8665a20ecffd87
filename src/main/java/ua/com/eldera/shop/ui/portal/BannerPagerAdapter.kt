/*
 * Feeds banner pages to a ViewPager: setBanners replaces the list and notifies, instantiateItem
 * inflates and adds one page per banner with its image, destroyItem removes it, and a page click
 * hands that position's banner to the listener. Each page view is also the key object the pager
 * tracks, which isViewFromObject checks by identity.
 */
package ua.com.eldera.shop.ui.portal

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import app.ui.ext.loadUrlWithCallback
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Portal

class BannerPagerAdapter(
    private val listener: PortalAdapter.PortalListener
) : PagerAdapter() {
    private var banners: List<Portal.Banner> = listOf()

    private fun onBannerClick(
        position: Int,
        @Suppress("UNUSED_PARAMETER") v: View,
    ) = listener.onBannerClick(banners[position])

    fun setBanners(banners: List<Portal.Banner>) {
        this.banners = banners
        notifyDataSetChanged()
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }

    override fun getCount(): Int = banners.size

    /**
     * POSITION_NONE marks every existing page stale, so after setBanners all pages are destroyed
     * and rebuilt from the new list.
     */
    override fun getItemPosition(`object`: Any) = PagerAdapter.POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = banners[position]
        val view = LayoutInflater.from(container.context).inflate(R.layout.item_portal_banner, container, false)
        val imgBanner = view.findViewById<ImageView>(R.id.imgBanner)
        imgBanner.loadUrlWithCallback(item.image)
        view.setOnClickListener { onBannerClick(position, it) }
        container.addView(view)
        return view
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`
}
