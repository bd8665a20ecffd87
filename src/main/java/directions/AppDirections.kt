package directions

import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper

/**
 * App-wide navigation actions.
 */
object AppDirections {

    /** Opens the segment flags of [screen]; isOffer tells whether it is asked from an offer. */
    fun actionSegmentFlags(screen: String, isOffer: Boolean): NavDirections = NavigationDirectionsWrapper(
        R.id.action_segment_flags,
        bundleOf("screen" to screen, "isOffer" to isOffer)
    )
}
