/*
 * Bottom-navigation screen that inflates fragment_wishlist and gets a WishlistViewModel scoped to
 * this fragment by viewModels(); onDestroyView only defers to the base class.
 */
package ua.com.eldera.shop.navigation.wishlist

import androidx.fragment.app.viewModels
import ua.com.eldera.shop.R
import ua.com.eldera.shop.navigation.base.BottomNavFragment

class WishlistFragment : BottomNavFragment<WishlistViewModel>(R.layout.fragment_wishlist) {
  override val viewModel: WishlistViewModel by viewModels()

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
