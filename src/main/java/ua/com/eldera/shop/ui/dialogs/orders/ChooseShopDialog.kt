/*
 * Shows a single-choice list of the given deliveries that have a street. Tapping a row publishes
 * that delivery's placeId under CHOOSE_SHOP_DIALOG and closes the dialog. Deliveries without a
 * placeStreet are removed before the list is built.
 */
package ua.com.eldera.shop.ui.dialogs.orders

import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import androidx.navigation.fragment.navArgs
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui.ext.getRequiredContext
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.orders.Order.Delivery
import ua.com.eldera.shop.ui.orders.OrdersNavDirections

class ChooseShopDialog : DialogFragment() {
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val args: ChooseShopDialogArgs by navArgs()
    val deliveries = arrayListOf<Delivery>().apply {
      addAll(args.deliveries.filter { it.placeStreet != null })
    }
    // The null streets are already filtered out, so shops[i] always names deliveries[i]. For
    // example, three deliveries with the middle street null give two rows, and row 1 maps to the
    // third delivery.
    val shops = deliveries.mapNotNull { it.placeStreet }.toTypedArray()
    return MaterialAlertDialogBuilder(getRequiredContext())
      .setTitle(R.string.order_choose_shop_delivery)
      .setSingleChoiceItems(shops, -1) { _, position -> onShopSelected(deliveries, position) }
      .create()
  }

  private fun onShopSelected(deliveries: ArrayList<Delivery>, position: Int) {
    setFragmentResult(CHOOSE_SHOP_DIALOG, bundleOf(RESULT_PLACE_ID to deliveries[position].placeId))
    dismiss()
  }

  companion object {
    const val CHOOSE_SHOP_DIALOG = "choose_shop_dialog"
    const val RESULT_PLACE_ID = "result_place_id"

    fun toDirections(deliveries: List<Delivery>): NavDirections =
      OrdersNavDirections.toChooseShopDialog(deliveries.toTypedArray())
  }
}
