/*
 * Reuses the empty-state layout to show a fixed image, title and subtitle, plus a home button
 * whose click calls goHome. The view getters look each view up again on every access, and the
 * shown event goes to analytics only on first creation.
 */
package ua.com.eldera.shop.screen.premium

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.utils.exts.view.setOnSafeClickListener

class PremiumThanksFragment : BaseFragment(
    layoutId = R.layout.fragment_empty_base,
    fragmentId = R.id.premiumThanksFragment,
    trackerName = "PremiumCongrats"
) {

    /**
     * Each access runs findViewById on requireView, so these getters throw when the fragment has
     * no view.
     */
    private val imageView: ImageView
        get() = requireView().findViewById(ViewIds.vEmptyImage)

    private val titleView: TextView
        get() = requireView().findViewById(ViewIds.vEmptyTitle)

    private val subtitleView: TextView
        get() = requireView().findViewById(ViewIds.vEmptySubtitle)

    private val homeButton: Button
        get() = requireView().findViewById(ViewIds.vEmptyButton)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null state means first creation rather than a restore, so recreating the fragment,
        // e.g. on rotation, does not track the event again.
        if (savedInstanceState == null) {
            analyticsManager.trackPremiumThanksShown()
        }
        imageView.setImageResource(R.drawable.im_premium_success)
        titleView.text = getText(R.string.premium_thanks_title)
        subtitleView.text = getText(R.string.premium_thanks_subtitle)
        homeButton.run {
            setText(R.string.menu_home)
            setOnSafeClickListener {
                goHome()
            }
        }
    }
}
