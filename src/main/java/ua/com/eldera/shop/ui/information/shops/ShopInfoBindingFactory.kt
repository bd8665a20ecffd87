/*
 * Binds a view to BottomSheetShopInfoBinding and serves as the factory for ShopInfoDialog's
 * viewBinding delegate.
 */
package ua.com.eldera.shop.ui.information.shops

import android.view.View
import databinding.BottomSheetShopInfoBinding

internal object ShopInfoBindingFactory : (View) -> BottomSheetShopInfoBinding {
    override fun invoke(view: View) = BottomSheetShopInfoBinding.bind(view)
}
