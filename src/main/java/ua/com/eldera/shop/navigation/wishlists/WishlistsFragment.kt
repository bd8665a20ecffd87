/*
 * Bottom-navigation screen that inflates fragment_wishlists and gets a WishlistsViewModel scoped
 * to this fragment by viewModels(); onDestroyView only defers to the base class.
 */
package ua.com.eldera.shop.navigation.wishlists

import androidx.fragment.app.viewModels
import ua.com.eldera.shop.R
import ua.com.eldera.shop.navigation.base.BottomNavFragment

class WishlistsFragment : BottomNavFragment<WishlistsViewModel>(R.layout.fragment_wishlists) {

  override val viewModel: WishlistsViewModel by viewModels()

  override fun onDestroyView() {
    super.onDestroyView()
  }

}
