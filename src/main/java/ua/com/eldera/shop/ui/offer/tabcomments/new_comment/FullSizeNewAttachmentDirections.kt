/*
 * Builds navigation directions for the single R.id.action_only action, with no arguments attached.
 */
package ua.com.eldera.shop.ui.offer.tabcomments.new_comment

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ua.com.eldera.shop.R

abstract class FullSizeNewAttachmentDirections private constructor() {
    companion object {
        fun actionOnlyDirections(): NavDirections = ActionOnlyNavDirections(R.id.action_only)
    }
}
