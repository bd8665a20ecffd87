package navigation

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ua.com.eldera.shop.R

/**
 * The main graph's global actions, as Navigation's safe-args plugin writes them from
 * res/xml/navigation_main.xml (this build runs no such plugin).
 */
object NavGraphDirections {

    fun actionBack(): NavDirections = ActionOnlyNavDirections(R.id.actionBack)

    fun actionHome(): NavDirections = ActionOnlyNavDirections(R.id.actionHome)

    fun toPersonalInfo(): NavDirections = ActionOnlyNavDirections(R.id.toPersonalInfo)

    fun toPremium(): NavDirections = ActionOnlyNavDirections(R.id.toPremium)
}
