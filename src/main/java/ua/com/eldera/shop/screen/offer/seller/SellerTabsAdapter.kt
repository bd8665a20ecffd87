/*
 * Supplies the three seller pages to a ViewPager2. Each position is mapped to a new fragment
 * through the tabs list and to a title string resource through Tab.position, so the list order
 * must match each tab's position.
 */
package ua.com.eldera.shop.screen.offer.seller

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import ua.com.eldera.shop.R

class SellerTabsAdapter(parentFragment: Fragment) : FragmentStateAdapter(parentFragment) {
    enum class Tab(val position: Int) {
        INFO(0), REVIEWS(1), OFFERS(2)
    }

    private val tabs = arrayListOf(Tab.INFO, Tab.REVIEWS, Tab.OFFERS)

    /**
     * Any position without a tab returns 0, which is not a valid resource ID.
     */
    fun getTitleRes(position: Int): Int {
        return when (position) {
            Tab.INFO.position -> R.string.seller_info
            Tab.REVIEWS.position -> R.string.offer_comments
            Tab.OFFERS.position -> R.string.seller_offers
            else -> 0
        }
    }

    /**
     * An index outside the tabs list throws, and a new fragment is built on every call.
     */
    override fun createFragment(position: Int): Fragment {
        return when (tabs[position]) {
            Tab.INFO -> SellerInfoFragment()
            Tab.REVIEWS -> SellerReviewsFragment()
            Tab.OFFERS -> SellerOffersFragment()
        }
    }

    override fun getItemCount() = tabs.size
}
