/*
 * Shows a maintenance notice with the bottom bar hidden, fills its message with a date that is
 * today before noon and tomorrow from noon on, and finishes the hosting activity on back press or
 * close tap.
 */
package ua.com.eldera.shop.ui.reconstruction

import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.navigation.NavDirections
import ua.com.eldera.shop.utils.exts.view.onSafeClick
import java.util.Calendar
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentReconstructionBinding
import ua.com.eldera.shop.ui.base.BaseScreenFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.formatDate
import viewbinding.viewBinding

class ReconstructionFragment :
    BaseScreenFragment(R.layout.fragment_reconstruction, R.id.screen_reconstruction, "reconstruction") {
    companion object {
        /**
         * Each access builds a new wrapper around the global reconstruction action.
         */
        val directions: NavDirections
            get() = NavigationDirectionsWrapper(R.id.actionGlobalActionReconstruction)
    }

    override fun isBottomBarShown(): Boolean = false
    private val binding by viewBinding(FragmentReconstructionBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Passing the fragment as lifecycle owner keeps this back handler active only while the
        // fragment's lifecycle allows.
        requireActivity().onBackPressedDispatcher.addCallback(this) { finishOnBack() }

        // After noon the message refers to the next day
        val c = Calendar.getInstance()
        val hour = c[Calendar.HOUR_OF_DAY]
        // At 11:59 the date stays today; at 12:00 it moves one day ahead, and Calendar.add rolls
        // over month and year ends.
        if (hour in 12..23) c.add(Calendar.DAY_OF_YEAR, 1)
        val timeEnd = c.time
        binding.text.text = getString(
            R.string.maintenance_message,
            timeEnd.formatDate()
        )
        binding.bClose.onSafeClick { finishOnClose() }
    }

    private fun finishOnBack() {
        requireActivity().finish()
    }

    /**
     * Like the back handler, this ends the whole activity, not just this screen.
     */
    private fun finishOnClose() {
        requireActivity().finish()
    }
}
