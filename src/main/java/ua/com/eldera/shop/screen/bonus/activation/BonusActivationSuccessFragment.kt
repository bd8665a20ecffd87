/*
 * Shows the congratulation screen reached after the ConfirmSuccess event and returns to the
 * previous destination when Done is pressed. It inflates a generic empty layout, so the image,
 * both texts and the button label are all set in onViewCreated rather than in the layout.
 */
package ua.com.eldera.shop.screen.bonus.activation

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.screen.base.BaseFragment
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import ua.com.eldera.shop.utils.exts.navigateBack

class BonusActivationSuccessFragment : BaseFragment(
    R.layout.fragment_empty_base, R.id.bonus_activation_success, "ProgramLoyaltyActivationSuccess"
) {
    companion object BonusActivationSuccessDirections {
        fun toBonusActivationSuccess(): NavDirections = NavigationDirectionsWrapper(
            R.id.action_global_bonus_activation_success
        )
    }

    /**
     * These getters call view!!, so they are valid only while the view exists; here they are read
     * only inside onViewCreated.
     */
    private val doneButton: Button get() = view!!.findViewById(ViewIds.ID_BTN_DONE)

    private val descriptionView: TextView get() = view!!.findViewById(ViewIds.ID_TXT_DESCRIPTION)

    private val imageView: ImageView get() = view!!.findViewById(ViewIds.ID_IMG_CLOUD)

    private val congratulationsView: TextView get() = view!!.findViewById(ViewIds.ID_TXT_CONGRATULATIONS)

    private fun onDoneClick() {
        findNavController().navigateBack()
    }

    /**
     * Initialization views, listeners.
     * @param view layout view
     * @param savedInstanceState instance state
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout is shared, so each of these views gets its content here; dropping a call
        // leaves that view with whatever the base layout defines.
        imageView.setImageResource(R.drawable.im_bonus_success)
        congratulationsView.setText(R.string.program_loyalty_activation_congratulations)
        descriptionView.setText(R.string.program_loyalty_activation_bonus_ready)
        doneButton.setText(R.string.common_done)
        doneButton.setOnClickListener { onDoneClick() }
    }
}
