package listeners

import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager page listener whose callers override only what they need (the banner pagers of the
 * home feed and the portal override onPageSelected).
 */
interface PageChangeListener : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}
}
