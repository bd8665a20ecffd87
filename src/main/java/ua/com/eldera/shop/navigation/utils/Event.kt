package ua.com.eldera.shop.navigation.utils

/**
 * A one-shot event for LiveData: its content is handed out once, so an observer that comes back
 * (after a configuration change) does not act on the same event again.
 */
open class Event<out T>(private val value: T) {

    private var handled = false

    /**
     * The content, or null once it has been read.
     */
    val content: T?
        get() = if (handled) null else value.also { handled = true }
}
