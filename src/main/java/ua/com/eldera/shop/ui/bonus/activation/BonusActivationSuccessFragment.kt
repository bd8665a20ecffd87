/*
 * Shows a fixed success screen after bonus activation. It reuses the shared empty-state layout
 * with a checked image, a title, a description and a "next" button that navigates back.
 */
package ua.com.eldera.shop.ui.bonus.activation

import android.os.Bundle
import android.view.View
import androidx.navigation.NavDirections
import ua.com.eldera.shop.utils.exts.view.onDebounceClick
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentEmptyBaseBinding
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import viewbinding.viewBinding

class BonusActivationSuccessFragment : Hilt_BonusActivationSuccessFragment(R.layout.fragment_empty_base, R.id.bonusActivationSuccessFragment, "bonus_activation_success") {

    private val binding: FragmentEmptyBaseBinding by viewBinding(FragmentEmptyBaseBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.image.setImageResource(R.drawable.ic_pictures_purple_checked)
        binding.secondText.setText(R.string.payment_result_success_title)
        binding.firstText.setText(R.string.activation_bonus_description)
        binding.emptyBaseBtnButton.setText(R.string.next)
        // Debounced so rapid repeated taps do not trigger navigating up more than once.
        binding.emptyBaseBtnButton.onDebounceClick { canNavigateUp() }
    }

    companion object {
        /**
         * Lets other screens open this success screen through its navigation action id.
         */
        fun buildDirections(): NavDirections = NavigationDirectionsWrapper(R.id.bonusActivationSuccessFragmentAction)
    }
}
