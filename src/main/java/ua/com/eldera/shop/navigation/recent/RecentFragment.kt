/*
 * Bottom-nav screen supplying its layout, its view model and FAT_MENU as the navTab it reports to
 * BottomNavFragment.
 */
package ua.com.eldera.shop.navigation.recent

import androidx.fragment.app.viewModels
import ua.com.eldera.shop.R
import ua.com.eldera.shop.navigation.base.BottomNavFragment

class RecentFragment : BottomNavFragment<RecentViewModel>(R.layout.fragment_recent) {
    override val viewModel: RecentViewModel by viewModels()
    override val navTab = BottomNavFragment.BottomNavTab.FAT_MENU
}
