/*
 * Shows the warranty info screen that the ticket list opens from its info action. It reuses
 * WarrantyTicketsErrorView as its content with the image hidden, and its button leads to orders
 * while its link goes through the inherited openLink.
 */
package ua.com.eldera.shop.ui.warranty.tickets

import android.os.Bundle
import android.view.View
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.orders.OrdersFragment
import ua.com.eldera.shop.util.ext.navigateIfAvailable

class WarrantyTicketsInfoFragment :
    InjectableWarrantyTicketsInfoFragment(R.layout.fragment_warranty_tickets_info, R.id.cl_warranty_tickets_info, "my_service_requests") {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(R.string.title_warranty)
        getToolbar()?.setNavigationIcon(R.drawable.ic_arrow_back)
        view.findViewById<WarrantyTicketsErrorView>(R.id.error_view).showError(
            showImage = false,
            onButtonClick = ::openOrders,
            onLinkClick = ::openLink
        )
    }

    private fun openOrders() {
        // Navigates with the navigateIfAvailable extension on the NavController, not the inherited
        // navigate that the list screen uses.
        findNavController().navigateIfAvailable(OrdersFragment.toDirections())
    }

    companion object {
        fun toDirections(): NavDirections = WarrantyTicketsFragmentDirections.actionToWarrantyTicketsInfo()
    }
}
