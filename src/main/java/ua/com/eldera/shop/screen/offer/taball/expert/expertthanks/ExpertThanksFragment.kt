/*
 * Shows a thank-you screen inside a navigation graph: once the view exists, it sets the toolbar
 * title and makes the return button pop back through the nav controller.
 */
package ua.com.eldera.shop.screen.offer.taball.expert.expertthanks

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.navigation.fragment.findNavController
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.screen.base.BaseFragment
import ua.com.eldera.shop.utils.exts.navigateBack
import ua.com.eldera.shop.utils.exts.view.onClickDebounced

class ExpertThanksFragment : BaseFragment(R.layout.fragment_expert_thanks, "ExpertThanks") {

    private fun findReturnButton(): Button? = view?.findViewById(ViewIds.vReturn)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setToolbarTitleRes(R.string.offer_expert_on_line)

        // Throws if the inflated layout has no view with this id, since findReturnButton then
        // returns null.
        findReturnButton()!!.onClickDebounced { findNavController().navigateBack() }
    }
}
