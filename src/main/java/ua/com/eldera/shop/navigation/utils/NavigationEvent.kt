package ua.com.eldera.shop.navigation.utils

/**
 * A request to move on from the current screen; it carries no data beyond being unhandled.
 */
class NavigationEvent : Event<Unit>(Unit) {

    fun getContentIfNotHandled(): Unit? = content
}
