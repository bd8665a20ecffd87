/*
 * Asks for a floor between 1 and 49 and whether there is a lift, for raise-to-floor delivery. The
 * choice lives in floor and hasLift. These fields are seeded in onCreateDialog, which runs before
 * the view exists, then changed by dropdown clicks and kept across recreation by
 * onSaveInstanceState. Confirm posts the values under "raise_to_floor_dialog" only when both are
 * set. The close icon and cancellation post through publishResult.
 */
package ua.com.eldera.shop.screen.dialogs.checkout

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import androidx.navigation.fragment.navArgs
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputLayout
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.RaiseToFloor
import ua.com.eldera.shop.screen.checkout.delivery.RaiseToFloorNavigation
import ua.com.eldera.shop.utils.exts.view.ctx
import ua.com.eldera.shop.utils.exts.view.setRequiredError

class RaiseToFloorBottomSheetDialog : BottomSheetDialogFragment() {

    companion object {
        fun actionToRaiseToFloor(floor: RaiseToFloor?): NavDirections = RaiseToFloorNavigation.toRaiseToFloor(floor)
    }

    /**
     * Null means the user has not picked a value yet. Both fields are seeded in onCreateDialog from
     * the nav args, or from the saved state when the sheet is recreated.
     */
    private var floor: Int? = null
    private var hasLift: Boolean? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.bottom_sheet_raise_to_floor, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val closeImage = view.findViewById<ImageView>(ViewIds.vRaiseToFloorClose)
        val floorLayout = view.findViewById<TextInputLayout>(ViewIds.vFloorLayout)
        val floorEdit = view.findViewById<MaterialAutoCompleteTextView>(ViewIds.vFloor)
        val liftLayout = view.findViewById<TextInputLayout>(ViewIds.vLiftLayout)
        val liftEdit = view.findViewById<MaterialAutoCompleteTextView>(ViewIds.vLift)
        val confirmButton = view.findViewById<Button>(ViewIds.vConfirm)

        // Dropdown position p holds floor p + 1, which the item listener relies on. For example,
        // position 0 is floor 1 and position 48 is floor 49.
        val floors = (1..49).toList()
        floorEdit.setAdapter(ArrayAdapter(ctx, android.R.layout.simple_dropdown_item_1line, floors))
        // Passing false for filter sets the restored text without filtering the list or popping up
        // the dropdown.
        floor?.let { floorEdit.setText(it.toString(), false) }
        floorEdit.setOnItemClickListener { parent, view, position, id ->
            floorLayout.error = null
            floor = position + 1
        }

        // The order matters here: index 0 is yes and index 1 is no. Both the restored text below
        // and the position == 0 check in the listener depend on it.
        val lifts = arrayListOf(getString(R.string.delivery_raise_to_floor_lift_yes), getString(R.string.delivery_raise_to_floor_lift_no))
        liftEdit.setAdapter(ArrayAdapter(ctx, android.R.layout.simple_dropdown_item_1line, lifts))

        hasLift?.let { liftEdit.setText(if (it) lifts[0] else lifts[1], false) }
        liftEdit.setOnItemClickListener { parent, view, position, id ->
            liftLayout.error = null
            hasLift = position == 0
        }

        closeImage.setOnClickListener {
            publishResult()
            dismiss()
        }

        // Both checks run separately so both required errors can show at once. The item listeners
        // clear those errors once a value is picked.
        confirmButton.setOnClickListener {
            if (floor == null) {
                floorLayout.setRequiredError(R.string.required_field)
            }

            if (hasLift == null) {
                liftLayout.setRequiredError(R.string.required_field)
            }

            // The result is sent and the sheet closed only when both values are non-null;
            // otherwise the sheet stays open with the errors shown.
            floor?.takeIf { hasLift != null }
                ?.also {
                    setFragmentResult("raise_to_floor_dialog", bundleOf("result_floor" to it, "result_lift" to hasLift))
                    dismiss()
                }
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        publishResult()
        super.onCancel(dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Saved state takes priority over the nav args, so a recreated sheet keeps picks made
        // after it first opened.
        val args by navArgs<RaiseToFloorBottomSheetDialogArgs>()
        if (savedInstanceState == null) {
            floor = args.floorInfo?.floor
            hasLift = args.floorInfo?.lift
        } else {
            // getInt and getBoolean return 0 and false for missing keys. The containsKey guard
            // turns a missing key back into null, meaning not picked.
            floor = savedInstanceState.getInt("state_floor").takeIf { savedInstanceState.containsKey("state_floor") }
            hasLift = savedInstanceState.getBoolean("state_lift").takeIf { savedInstanceState.containsKey("state_lift") }
        }

        return super.onCreateDialog(savedInstanceState).apply {
            setOnCancelListener {
                publishResult()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Null values are not written, which is what lets the restore step detect them as missing
        // keys.
        floor?.let { outState.putInt("state_floor", it) }
        hasLift?.let { outState.putBoolean("state_lift", it) }
    }

    // Sends the chosen floor and lift, or an empty result when either is missing
    private fun publishResult() {
        floor?.takeIf { hasLift != null }
            ?.also {
                setFragmentResult("raise_to_floor_dialog", bundleOf("result_floor" to it, "result_lift" to hasLift))
            }
            ?: setFragmentResult("raise_to_floor_dialog", bundleOf())
    }
}
