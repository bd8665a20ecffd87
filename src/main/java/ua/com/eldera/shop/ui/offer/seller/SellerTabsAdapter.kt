/*
 * Supplies the three seller pages to a ViewPager2 in a fixed order, INFO, REVIEWS and OFFERS. Each
 * Tab enum value carries the index that the fragment uses for selecting pages, locking the drawer
 * and resolving titles.
 */
package ua.com.eldera.shop.ui.offer.seller

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.offer.seller.info.SellerInfoFragment
import ua.com.eldera.shop.ui.offer.seller.offers.SellerOffersFragment
import ua.com.eldera.shop.ui.offer.seller.reviews.SellerReviewsFragment

class SellerTabsAdapter(parentFragment: Fragment) : FragmentStateAdapter(parentFragment) {
    private val tabs = arrayListOf(Tab.INFO, Tab.REVIEWS, Tab.OFFERS)
    fun getTitleResId(position: Int): Int {
        return when (position) {
            Tab.INFO.position -> R.string.seller_tab_info
            Tab.REVIEWS.position -> R.string.page_t_reviews
            Tab.OFFERS.position -> R.string.seller_tab_offers
            else -> 0
        }
    }

    override fun getItemCount() = tabs.size
    override fun createFragment(position: Int): Fragment {
        // The page is looked up by list index, so a position outside 0 to 2 throws
        // IndexOutOfBoundsException.
        return when (tabs[position]) {
            Tab.INFO -> SellerInfoFragment()
            Tab.REVIEWS -> SellerReviewsFragment()
            Tab.OFFERS -> SellerOffersFragment()
        }
    }

    /**
     * Each position must equal the tab's index in the tabs list for the position-based lookups to
     * agree.
     */
    enum class Tab(val position: Int) {
        INFO(0),
        REVIEWS(1),
        OFFERS(2)
    }
}
