/*
 * Shows one pickup point's details in a bottom sheet that opens fully expanded. A caller builds it
 * with newInstance, which stores the Pickup in the arguments under the key "pickup". onViewCreated
 * reads it back and fills in the icon, title, address, schedule and attribute list, and the close
 * icon dismisses the sheet.
 */
package ua.com.eldera.shop.ui.info.shops

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.Pickup
import ua.com.eldera.shop.util.ext.getDeliveryLogo
import ua.com.eldera.shop.utils.exts.view.onClick

class ShopInfoFragment : BottomSheetDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme).apply {
            // Opening in the expanded state shows the whole sheet at once instead of only its
            // collapsed peek height.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.bottom_sheet_shop_info, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no "pickup" argument the method returns here, which leaves the inflated layout
        // unfilled and the close icon without a click handler.
        val pickup = arguments?.getParcelable<Pickup>("pickup") ?: return
        view.findViewById<ImageView>(ViewIds.shopInfoClose).onClick {
            dismiss()
        }
        view.findViewById<ImageView>(ViewIds.shopInfoIcon).setImageResource(pickup.iconType.getDeliveryLogo())
        view.findViewById<TextView>(ViewIds.shopInfoTitle).text = pickup.title
        view.findViewById<TextView>(ViewIds.shopInfoAddress).text = pickup.address
        view.findViewById<TextView>(ViewIds.shopInfoSchedule).text = pickup.schedule
        view.findViewById<ImageView>(ViewIds.shopInfoNavigate).onClick {

        }
        // Null or empty attributes hide the whole row; otherwise the line below joins their
        // titles, so titles Parking and ATM give "Parking, ATM".
        view.findViewById<LinearLayout>(ViewIds.shopInfoLayoutAttributes).isVisible = pickup.attributes?.isNotEmpty() == true
        view.findViewById<TextView>(ViewIds.shopInfoAttributes).text = pickup.attributes?.joinToString(", ") { it.title }
    }

    companion object {

        fun newInstance(pickup: Pickup) = ShopInfoFragment().apply {
            arguments = Bundle().apply {
                putParcelable("pickup", pickup)
            }
        }
    }
}
