/*
 * Pages are prebuilt views from items; each view is also its own page key, so matching is by
 * identity and destroying a page only detaches it.
 */
package ua.com.eldera.shop.ui.guide

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class GuidePagerAdapter : PagerAdapter() {

  /**
   * Assigning a new list does not notify the pager; GuideFragment sets the adapter on the pager
   * again after each assignment.
   */
  var items: List<Any> = mutableListOf()

  override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
    collection.removeView(view as View)
  }

  override fun getCount(): Int = items.size

  override fun isViewFromObject(view: View, any: Any) = view === any

  override fun instantiateItem(collection: ViewGroup, position: Int): Any {
    collection.addView((items[position] as View))
    return items[position]
  }
}
