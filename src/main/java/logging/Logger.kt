package logging

import timber.log.Timber

/**
 * The app's log. Each call goes to the trees planted in Timber; messages take String.format
 * arguments.
 */
object Logger {

    /** The log itself, for callers that reach it through an instance. */
    val instance: Logger get() = this

    fun d(message: String, vararg args: Any?) = Timber.d(message, *args)

    fun debug(message: String, vararg args: Any?) = Timber.d(message, *args)

    fun log(message: String, vararg args: Any?) = Timber.d(message, *args)

    fun logV(message: String, vararg args: Any?) = Timber.v(message, *args)

    fun i(message: String, vararg args: Any?) = Timber.i(message, *args)

    fun info(message: String, vararg args: Any?) = Timber.i(message, *args)

    fun w(message: String, vararg args: Any?) = Timber.w(message, *args)

    fun e(message: String, vararg args: Any?) = Timber.e(message, *args)

    fun e(t: Throwable) = Timber.e(t)

    fun error(message: String, vararg args: Any?) = Timber.e(message, *args)

    fun error(t: Throwable) = Timber.e(t)

    fun logError(t: Throwable) = Timber.e(t)

    fun logException(t: Throwable) = Timber.e(t)
}
