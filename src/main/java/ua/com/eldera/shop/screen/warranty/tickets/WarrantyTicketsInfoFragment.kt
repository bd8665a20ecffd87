/*
 * Shows the warranty info screen by reusing the empty state of WarrantyTicketsErrorView with its
 * details hidden, so only the orders button and the linked info block appear. The button and the
 * links behave as they do in the tickets screen's empty state.
 */
package ua.com.eldera.shop.screen.warranty.tickets

import android.os.Bundle
import android.view.View
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import ua.com.eldera.shop.R
import ua.com.eldera.shop.screen.base.BaseFragment
import ua.com.eldera.shop.screen.orders.OrdersFragment
import ua.com.eldera.shop.utils.exts.navigateTo

class WarrantyTicketsInfoFragment :
    BaseFragment(R.layout.fragment_warranty_tickets_info, R.id.warrantyTicketsInfoFragment, "Warranty") {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setToolbarTitleRes(R.string.menu_warranty)
        toolbar?.setNavigationIcon(R.drawable.ic_arrow_back)

        // Passing false hides the empty image, title and description, which do not apply to this
        // screen.
        view.findViewById<WarrantyTicketsErrorView>(R.id.v_empty).showEmpty(false, {
            findNavController().navigateTo(OrdersFragment.getDirections())
        }, { openLink(it) })
    }

    companion object {
        /**
         * Callers use this to build the action that opens this screen; the tickets screen's info
         * menu item is one of them.
         */
        fun getDirections(): NavDirections = WarrantyNavDirections.Actions.getInfoDirections()
    }
}
