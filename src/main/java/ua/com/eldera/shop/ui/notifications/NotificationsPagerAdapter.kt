/*
 * Supplies the two pages of a ViewPager2: position 0 creates the personal offers tab, and any
 * other position creates the notifications tab.
 */
package ua.com.eldera.shop.ui.notifications

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class NotificationsPagerAdapter(parentFragment: Fragment) : FragmentStateAdapter(parentFragment) {
    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> TabPersonalOffersFragment()
        else -> TabNotificationsFragment()
    }

    override fun getItemCount() = 2

    companion object
}
