/*
 * Screen on FatMenuViewModel that uses the base class event handling and the default NONE tab; it
 * holds no views, so clearViews does nothing.
 */
package ua.com.eldera.shop.navigation.fatmenu

import androidx.fragment.app.viewModels
import ua.com.eldera.shop.R
import ua.com.eldera.shop.navigation.base.BottomNavFragment

class FatMenuFragment : BottomNavFragment<FatMenuViewModel>(R.layout.fragment_fat_menu) {

    override val viewModel by viewModels<FatMenuViewModel>()

    override fun clearViews() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }
}
