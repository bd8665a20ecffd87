/*
 * Supplies the two pages of a ViewPager2 as children of the parent fragment, from which
 * SignInFragment resolves its shared view model.
 */
package ua.com.eldera.shop.ui.auth

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class SignInPagerAdapter(parentFragment: Fragment) :
  FragmentStateAdapter(parentFragment) {
  override fun getItemCount(): Int = 2

  override fun createFragment(position: Int): Fragment {
    // Position 0 yields sign-in; every other position yields sign-up.
    return when (position) {
      0 -> SignInFragment()
      else -> SignUpFragment()
    }
  }

  companion object
}
