package ua.com.eldera.shop.managers

import android.os.Bundle
import ua.com.eldera.shop.ui.base.BasePresenter

/**
 * Keeps a screen's presenter across a configuration change: the presenter is parked in
 * PresenterManager under an id written to the saved state, and given back once when the screen is
 * recreated from that state.
 */
object PresenterStateManager {

    @JvmStatic
    fun save(presenter: BasePresenter<*, *>, outState: Bundle) =
        PresenterManager.getInstance().savePresenter(presenter, outState)

    /** The presenter saved in this state, as the type the caller expects. */
    @JvmStatic
    fun <P : BasePresenter<*, *>> restore(savedInstanceState: Bundle?): P? =
        PresenterManager.getInstance().restorePresenter(savedInstanceState)

    @JvmStatic
    fun savePresenter(presenter: BasePresenter<*, *>, outState: Bundle) = save(presenter, outState)

    @JvmStatic
    fun restorePresenter(savedInstanceState: Bundle?): BasePresenter<*, *>? = restore(savedInstanceState)

    @JvmStatic
    fun load(savedInstanceState: Bundle?): BasePresenter<*, *>? = restore(savedInstanceState)

    @JvmStatic
    fun getPresenterFromState(savedInstanceState: Bundle?): BasePresenter<*, *>? = restore(savedInstanceState)

    @JvmStatic
    fun saveState(presenter: BasePresenter<*, *>, outState: Bundle) = save(presenter, outState)

    @JvmStatic
    fun savePresenterState(presenter: BasePresenter<*, *>, outState: Bundle) = save(presenter, outState)

    @JvmStatic
    fun persistPresenter(presenter: BasePresenter<*, *>, outState: Bundle) = save(presenter, outState)

    @JvmStatic
    fun restoreState(savedInstanceState: Bundle?): BasePresenter<*, *>? = restore(savedInstanceState)

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <P : BasePresenter<*, *>> restorePresenterState(savedInstanceState: Bundle?): P? =
        restore(savedInstanceState) as? P
}

/** The same manager under the names some screens use. */
typealias StateManager = PresenterStateManager

typealias PresenterState = PresenterStateManager
