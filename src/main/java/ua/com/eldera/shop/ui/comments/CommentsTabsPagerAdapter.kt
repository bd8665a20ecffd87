/*
 * Supplies the comments ViewPager2 with one fragment per CommentsTab, holding both tabs until
 * setTabs replaces the list and redraws every page.
 */
package ua.com.eldera.shop.ui.comments

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import ua.com.eldera.shop.ui.comments.tab_offer_comments.TabOfferCommentsFragment
import ua.com.eldera.shop.ui.comments.tab_seller_reviews.TabSellerReviewsFragment

/**
 * Адаптер для вкладок "Мои отзывы".
 */
class CommentsTabsPagerAdapter(
    parentFragment: Fragment,
) : FragmentStateAdapter(parentFragment) {

  private val tabs = mutableListOf<CommentsTab>(CommentsTab.TabOfferCommentsFragment, CommentsTab.TabSellerReviews)

  fun getTab(position: Int): CommentsTab? {
    return tabs.getOrNull(position)
  }

  fun setTabs(tabs: List<CommentsTab>) {
    this.tabs.clear()
    this.tabs.addAll(tabs)
    notifyDataSetChanged()
  }

  /**
   * Ids come from the tag hash rather than the position, and containsItem checks the same hash.
   * After setTabs(listOf(TabSellerReviews)), position 0 maps to the seller tag, so the existing
   * seller fragment is kept and the offer fragment is dropped.
   */
  override fun getItemId(position: Int): Long {
    val tab = tabs[position]
    return tab.tag.hashCode().toLong()
  }

  override fun containsItem(itemId: Long): Boolean {
    return tabs.any { it.tag.hashCode().toLong() == itemId }
  }

  override fun createFragment(position: Int): Fragment {
    return when (tabs[position]) {
      is CommentsTab.TabOfferCommentsFragment -> TabOfferCommentsFragment()
      is CommentsTab.TabSellerReviews -> TabSellerReviewsFragment()
    }
  }

  override fun getItemCount(): Int = tabs.size
}
