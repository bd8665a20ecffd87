/*
 * Bottom-nav screen giving only its layout and view model; behaviour comes from BottomNavFragment.
 */
package ua.com.eldera.shop.navigation.more

import androidx.fragment.app.viewModels
import ua.com.eldera.shop.R
import ua.com.eldera.shop.navigation.base.BottomNavFragment

class MoreFragment : BottomNavFragment<MoreViewModel>(R.layout.fragment_more) {
    override val viewModel: MoreViewModel by viewModels()
}
