/*
 * Shows a thank-you screen for an expert offer: it reads the Offer.Expert passed in the arguments,
 * uses its header as the title, picks an image from its type and returns to the previous screen
 * when the return button is tapped. The Directions companion builds the navigation action and
 * stores the expert under the same "expert" key that onViewCreated reads.
 */
package ua.com.eldera.shop.ui.offer.taball.expert.expertthanks

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentExpertThanksBinding
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BaseScreenFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.popBackStackIfPossible
import viewbinding.viewBinding

class ExpertThanksFragment : BaseScreenFragment(R.layout.fragment_expert_thanks, R.id.toolbar, "expert_thanks") {

    override fun isBottomBarShown(): Boolean = false

    private val binding by viewBinding(FragmentExpertThanksBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // API 33 and later use the typed getParcelable, while older versions use the untyped call
        // with a safe cast, so a value of another type also becomes null. When the arguments or
        // the expert are absent, canNavigateUp is called and setup stops before any view is
        // filled.
        val expert = arguments?.run {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getParcelable("expert", Offer.Expert::class.java)
            } else {
                @Suppress("DEPRECATION")
                getParcelable<Parcelable>("expert") as? Offer.Expert
            }
        } ?: run { canNavigateUp(); return }

        setTitle(expert.header)
        // Only the exact type "pharmacy" gets the pharmacist image; any other value falls back to
        // the generic expert image.
        val res = if (expert.type == "pharmacy") {
            R.drawable.ic_pharmacist_accountant
        } else {
            R.drawable.ic_expert
        }
        binding.imageView.setImageResource(res)
        binding.bReturn.setOnDebouncedClickListener { onReturnClicked(it) }
    }

    private fun onReturnClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        findNavController().popBackStackIfPossible()
    }

    companion object Directions {
        /**
         * The key "expert" must stay in step with the key read in onViewCreated, or the screen
         * will find no expert and leave.
         */
        fun toExpertThanks(expert: Offer.Expert): NavDirections =
            NavigationDirectionsWrapper(
                R.id.action_offer_taball_toExpertThanks,
                bundleOf("expert" to expert)
            )
    }
}
