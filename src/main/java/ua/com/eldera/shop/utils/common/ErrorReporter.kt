package ua.com.eldera.shop.utils.common

/**
 * Stops a screen that was started without what it can't do without.
 */
object ErrorReporter {

    /** The screen's intent lacks the named extra: it fails here, naming it, and never returns. */
    fun throwMissingExtra(name: String): Nothing = throw IllegalStateException("Missing intent extra: $name")
}
