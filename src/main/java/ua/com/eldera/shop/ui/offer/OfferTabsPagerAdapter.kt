/*
 * Gives the offer page's ViewPager2 one fragment per tab in the order of the tabs list, which
 * starts with three default tabs and is replaced as a whole by setTabs once the offer's tabs are
 * known. Page ids come from each tab's screenName, so a tab keeps its fragment and saved state
 * when tabs before it are added or removed.
 */
package ua.com.eldera.shop.ui.offer

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import ua.com.eldera.shop.model.OfferTab
import ua.com.eldera.shop.ui.base.BaseScreenFragment
import ua.com.eldera.shop.ui.offer.tab_set.TabSetFragment
import ua.com.eldera.shop.ui.offer.tabaccessories.TabAccessoriesFragment
import ua.com.eldera.shop.ui.offer.taball.TabAllFragment
import ua.com.eldera.shop.ui.offer.tabcharacteristics.TabCharacteristicsFragment
import ua.com.eldera.shop.ui.offer.tabcomments.TabCommentsFragment
import ua.com.eldera.shop.ui.offer.tabquestions.TabQuestionsFragment
import ua.com.eldera.shop.ui.offer.tabvideos.TabVideosFragment

class OfferTabsPagerAdapter(
  parentFragment: Fragment
) : FragmentStateAdapter(parentFragment) {
  /**
   * The tabs shown before the loaded offer's own tab list arrives.
   */
  private val tabs = arrayListOf(OfferTab.TAB_ALL, OfferTab.TAB_CHARACTERISTICS, OfferTab.TAB_COMMENTS)

  override fun getItemCount() = tabs.size

  /**
   * A stable id per tab, the hash of its screenName; two tabs with the same screenName would share
   * an id and a fragment.
   */
  override fun getItemId(position: Int) = tabs[position].screenName.hashCode().toLong()

  /**
   * Must agree with getItemId: after a data change FragmentStateAdapter keeps only fragments whose
   * ids pass this test, so a tab dropped by setTabs loses its fragment.
   */
  override fun containsItem(itemId: Long): Boolean =
      tabs.isNotEmpty() && tabs.any { it.screenName.hashCode().toLong() == itemId }

  override fun createFragment(position: Int): Fragment {
    // TAB_ALL_SET reuses the all-in-one fragment, and TAB_ANALOGUES reuses the accessories
    // fragment.
    val fragment: BaseScreenFragment = when (tabs[position]) {
      OfferTab.TAB_ALL, OfferTab.TAB_ALL_SET -> TabAllFragment()
      OfferTab.TAB_SET -> TabSetFragment()
      OfferTab.TAB_CHARACTERISTICS -> TabCharacteristicsFragment()
      OfferTab.TAB_COMMENTS -> TabCommentsFragment()
      OfferTab.TAB_QUESTIONS -> TabQuestionsFragment()
      OfferTab.TAB_VIDEOS -> TabVideosFragment()
      OfferTab.TAB_ACCESSORIES, OfferTab.TAB_ANALOGUES -> TabAccessoriesFragment()
    }
    return fragment
  }

  fun getTab(position: Int): OfferTab? = tabs.getOrNull(position)

  /**
   * Matches by screenName and gives -1 when the tab is not shown.
   */
  fun getTabPosition(tab: OfferTab) = tabs.indexOfFirst { it.screenName == tab.screenName }

  /**
   * Copies newTabs into the adapter's own list, so later changes to the caller's list do not reach
   * the pager.
   */
  fun setTabs(newTabs: ArrayList<OfferTab>) {
    tabs.clear()
    tabs.addAll(newTabs)
    notifyDataSetChanged()
  }
}
