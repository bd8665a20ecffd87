/*
 * Holds a pages list that updatePages replaces whole, and adds each page view to the pager when
 * asked, using that view as its key.
 */
package ua.com.eldera.shop.ui.guides

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * Shows a guide's pages, each page's own view, in the order given.
 */
class GuidePagerAdapter : PagerAdapter() {

    var pages: List<GuidePageView> = emptyList()
        private set

    fun updatePages(pages: List<GuidePageView>) {
        this.pages = pages
        notifyDataSetChanged()
    }

    override fun getCount(): Int = pages.size

    override fun isViewFromObject(view: View, any: Any) = view === any

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Every page must also be a View; any other GuidePageView throws ClassCastException here.
        val page = pages[position] as View
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        container.removeView(any as View)
    }
}
