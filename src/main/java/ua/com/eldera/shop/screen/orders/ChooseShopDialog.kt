/*
 * Lets the user pick one delivery point from a list passed in navigation arguments and reports the
 * choice through the fragment result API. The companion builds the navigation action from a list.
 * The dialog reads that list back, shows each street as a row with none preselected and, on the
 * first tap, sends that row's place id under "choose_shop_dialog" and closes.
 */
package ua.com.eldera.shop.screen.orders

import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import androidx.navigation.fragment.navArgs
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.utils.exts.safeContext

class ChooseShopDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args by navArgs<ChooseShopDialogArgs>()
        // Only deliveries with a street are listed, so the chosen index matches this list
        val deliveriesList = ArrayList<Order.Delivery>().apply { addAll(args.deliveries.filter { it.placeStreet != null }) }
        // Streets come from the already filtered list, so array position which is
        // deliveriesList[which]; the let only satisfies the nullable type.
        val deliveryNamesArray = mutableListOf<String>().apply {
            deliveriesList.forEach { it.placeStreet?.let { street -> add(street) } }
        }.toTypedArray()

        return MaterialAlertDialogBuilder(safeContext())
            .setTitle(R.string.promotion_registration_error_choose_pickup)
            .setSingleChoiceItems(deliveryNamesArray, -1) { dialog, which ->
                setFragmentResult(
                    "choose_shop_dialog",
                    bundleOf("result_place_id" to deliveriesList[which].placeId)
                )
                dismiss()
            }
            .create()
    }

    companion object {
        /**
         * The list is turned into an array for the navigation action, and the dialog reads it back
         * as args.deliveries.
         */
        fun toDirections(deliveries: List<Order.Delivery>): NavDirections =
            OrderNavigation.actionChooseShopDialog(deliveries.toTypedArray())
    }
}
