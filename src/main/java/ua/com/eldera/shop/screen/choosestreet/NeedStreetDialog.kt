/*
 * Dialog telling the user that a street must be chosen. Both buttons post a fragment result under
 * the key "NeedStreetDialog" (the class's simple name). The bundle's "NeedStreetDialog_RESULT"
 * entry holds either the choose-another value or the cancel value. Whoever opens it must listen on
 * that same key. The companion gives the navigation action that opens it.
 */
package ua.com.eldera.shop.screen.choosestreet

import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper

class NeedStreetDialog() : DialogFragment() {

    /**
     * Closing the dialog in any way other than the two buttons posts no result from this code.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.need_street_title)
            .setMessage(R.string.need_street_message)
            .setPositiveButton(R.string.need_street_choose) { _, _ ->
                setFragmentResult(
                    NeedStreetDialog::class.java.simpleName,
                    bundleOf(
                        "${NeedStreetDialog::class.java.simpleName}_RESULT" to "${NeedStreetDialog::class.java.simpleName}_CHOOSE_ANOTHER_CHOOSE_CLICK"
                    )
                )
            }
            .setNegativeButton(R.string.common_cancel) { _, _ ->
                setFragmentResult(
                    NeedStreetDialog::class.java.simpleName,
                    bundleOf(
                        "${NeedStreetDialog::class.java.simpleName}_RESULT" to "${NeedStreetDialog::class.java.simpleName}_CANCEL_CLICK"
                    )
                )
            }
            .create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Wraps the global navigation action that leads to this dialog.
         */
        fun createDirections(): NavigationDirectionsWrapper =
            NavigationDirectionsWrapper(R.id.action_global_needStreetDialog)
    }
}
