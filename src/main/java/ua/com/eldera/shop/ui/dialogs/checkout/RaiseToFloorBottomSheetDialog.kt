/*
 * Bottom sheet that asks for a floor and whether a lift is available, then hands the pair back to
 * the caller as a fragment result under REQUEST_KEY. Starting values come from the arguments built
 * by toNavDirections, are replaced by saved state when the sheet is recreated, and change as the
 * user picks from the two dropdowns. The confirm button sends a result only when both values are
 * set. Closing through the icon or cancelling sends the pair if it is complete and an empty bundle
 * otherwise.
 */
package ua.com.eldera.shop.ui.dialogs.checkout

import viewbinding.viewBinding
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import databinding.BottomSheetRaiseToFloorBinding
import app.ui.ext.getRequiredContext
import app.ui.ext.setErrorRes
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.RaiseToFloor
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper

class RaiseToFloorBottomSheetDialog : BottomSheetDialogFragment() {

    private val binding by viewBinding(BottomSheetRaiseToFloorBinding::bind)

    /**
     * Both values stay null until known, and sendResult and the confirm button treat either null
     * as an incomplete answer.
     */
    private var floor: Int? = null
    private var lift: Boolean? = null

    private fun sendResult() {
        val floor = floor
        val lift = lift
        if (floor != null && lift != null) {
            setFragmentResult(
                REQUEST_KEY, bundleOf(
                    RESULT_FLOOR to floor,
                    RESULT_LIFT to lift
                )
            )
        } else {
            setFragmentResult(REQUEST_KEY, bundleOf())
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        sendResult()
        super.onCancel(dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A null or missing floor reads back as 0 and is dropped by takeIf, so floor 0 and no
        // floor both mean unset, and lift is then forced to null; for example,
        // toNavDirections(null) gives a null floor and a null lift.
        floor = arguments?.getInt(ARG_FLOOR)?.takeIf { it > 0 }
        lift = if (arguments == null || floor == null) null else arguments?.getBoolean(ARG_LIFT, false)
        // A recreated sheet keeps the user's picks, which its fields still show.
        if (savedInstanceState != null) {
            floor = savedInstanceState.getInt(STATE_FLOOR).takeIf { it > 0 }
            // STATE_LIFT is written only for a non-null lift, so its absence restores null rather
            // than getBoolean's false.
            lift = if (savedInstanceState.containsKey(STATE_LIFT)) savedInstanceState.getBoolean(STATE_LIFT) else null
        }
        return super.onCreateDialog(savedInstanceState).apply {
            // Cancelling the dialog reports the current picks, or an empty bundle if either one is
            // missing.
            setOnCancelListener { sendResult() }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        floor?.let { outState.putInt(STATE_FLOOR, it) }
        lift?.let { outState.putBoolean(STATE_LIFT, it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_raise_to_floor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val firstAdapter = ArrayAdapter(getRequiredContext(), android.R.layout.simple_dropdown_item_1line, FLOORS)
        binding.firstDropdown.setAdapter(firstAdapter)
        // Passing false keeps setText from filtering the dropdown list down to the restored value.
        floor?.let { binding.firstDropdown.setText(it.toString(), false) }
        binding.firstDropdown.setOnItemClickListener { _, _, position, _ ->
            binding.tilFloor.error = null
            // FLOORS starts at 1, so position 0 maps to floor 1 and position 48 maps to floor 49.
            floor = position + 1
        }

        val liftStr = listOf(getString(R.string.yes), getString(R.string.no))
        val secondAdapter = ArrayAdapter(getRequiredContext(), android.R.layout.simple_dropdown_item_1line, liftStr)
        binding.secondDropdown.setAdapter(secondAdapter)
        lift?.let { binding.secondDropdown.setText(if (it) liftStr[0] else liftStr[1], false) }
        binding.secondDropdown.setOnItemClickListener { _, _, position, _ ->
            binding.tilLift.error = null
            // Position 0 holds the yes label, so it maps to true and position 1 maps to false.
            lift = position == 0
        }

        binding.iconView.setOnClickListener {
            sendResult()
            dismiss()
        }
        binding.button.setOnClickListener {
            // Each missing field gets its own error before the check below, so both fields can be
            // flagged at once.
            val floor = floor.also {
                if (it == null) binding.tilFloor.setErrorRes(R.string.alert_field_required)
            }
            val lift = lift.also {
                if (it == null) binding.tilLift.setErrorRes(R.string.alert_field_required)
            }

            if (floor != null && lift != null) {
                setFragmentResult(
                    REQUEST_KEY, bundleOf(
                        RESULT_FLOOR to floor,
                        RESULT_LIFT to lift
                    )
                )
                dismiss()
            }
        }
    }

    companion object {
        const val REQUEST_KEY = "RAISE_TO_FLOOR_DIALOG"

        private const val ARG_FLOOR = "ARG_FLOOR"
        private const val ARG_LIFT = "ARG_LIFT"
        private const val STATE_FLOOR = "STATE_FLOOR"
        private const val STATE_LIFT = "STATE_LIFT"

        const val RESULT_FLOOR = "RESULT_FLOOR"
        const val RESULT_LIFT = "RESULT_LIFT"

        fun toNavDirections(raiseToFloor: RaiseToFloor?): NavDirections {
            val args = bundleOf(
                ARG_FLOOR to (raiseToFloor?.floor),
                ARG_LIFT to (raiseToFloor?.lift),
            )
            return NavigationDirectionsWrapper(R.id.raiseToFloorBottomSheetDialog, args)
        }

        /**
         * Floors offered in the first dropdown, 1 through 49 inclusive.
         */
        private val FLOORS = (1..49).toList()
    }
}
