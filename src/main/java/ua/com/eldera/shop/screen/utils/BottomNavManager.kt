/*
 * Keeps one NavHostFragment per bottom navigation tab in a single container, attaching the
 * selected tab's fragment and detaching the rest. Back presses go first through the current tab's
 * own stack, then through the tab visit history. Construction builds the tab fragments via
 * rebuild, and menu clicks go through selectItem, which records each switch in history. Menu item
 * ids must equal graph ids, because startDestinations and tabTags are keyed by graph id but looked
 * up by item id. saveState and restoreState carry the history and the current controller's state
 * across recreation.
 */
package ua.com.eldera.shop.screen.utils

import android.os.Bundle
import android.util.SparseArray
import android.view.MenuItem
import androidx.core.os.bundleOf
import androidx.core.view.forEach
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.utils.exts.popBack
import ua.com.eldera.shop.utils.exts.view.setThrottledClickListener

@Suppress("DEPRECATION", "unused")
class BottomNavManager(
    private val fragmentManager: FragmentManager,
    private val containerId: Int,
    private val bottomNav: BottomNavigationView,
    private val showSplash: Boolean,
) {
    /**
     * initTabs walks this list backwards, so tag index 0 belongs to the last entry and the home
     * graph gets the highest index.
     */
    private val graphIds = listOf(Tab.HOME.graphId, Tab.FAT_MENU.graphId, Tab.CART.graphId, Tab.WISHLISTS.graphId, Tab.MORE.graphId)
    /**
     * This and startDestinations are keyed by graph id; initTabs fills them and rebuild clears
     * them.
     */
    private val tabTags = SparseArray<String>()
    private val startDestinations = mutableMapOf<Int, Int>()
    /**
     * Starts as [home]: on the empty stack the first-tab check short-circuits before top is read,
     * so home is just appended.
     */
    private var history = BottomNavHistory(Tab.HOME.tabId).apply { selectTab(Tab.HOME.tabId) }

    var navHostFragment: NavHostFragment? = null
        private set(value) {
            field = value
        }

    init {
        // Runs after the property initializers declared above it, which rebuild needs.
        rebuild()
    }

    /**
     * Follows whichever tab fragment is current, so saving, restoring and back handling act on the
     * visible tab's controller.
     */
    val navController get() = navHostFragment?.navController
    val selectedTabId get() = bottomNav.selectedItemId

    var onRootBack: (() -> Unit)? = null
    var onReselected: (() -> Unit)? = null

    // An interceptor for back navigation flow, when it comes to every other destination except main
    // nested ones on each tab. Return true to stop default back stack pop process.
    var backInterceptor: (() -> Boolean)? = null

    /**
     * Only the fragment passed with isPrimary true becomes the primary navigation fragment.
     */
    private fun attachFragment(fragment: NavHostFragment, isPrimary: Boolean) {
        // commitNow applies the change synchronously, before initTabs moves on to the next tab.
        fragmentManager.beginTransaction().attach(fragment).apply {
            if (isPrimary) {
                setPrimaryNavigationFragment(fragment)
            }
        }.commitNow()
    }

    private fun initTabs() {
        // This is the graph id of the final iteration, which is the first entry of graphIds. It is
        // still 0 on earlier iterations, so only that tab can be attached as primary.
        var last = 0
        // tabs are processed in reverse order, so the home tab comes last
        graphIds.reversed().forEachIndexed { index, graphId ->
            val tag = tagFor(index)
            // Reuses a fragment the FragmentManager already holds under this tag, such as one
            // restored after recreation, so its stack is kept.
            val fragment = findOrCreateFragment(tag, graphId)
            val id = fragment.navController.graph.id
            startDestinations[id] = fragment.navController.graph.startDestinationId
            tabTags.put(id, tag)
            if (index == graphIds.lastIndex) {
                last = id
            }

            // Only the tab selected in the view stays attached and becomes navHostFragment; each
            // other tab fragment is detached.
            if (selectedTabId == id) {
                navHostFragment = fragment
                attachFragment(fragment, last == selectedTabId)
            } else {
                detachFragment(fragment)
            }
        }
    }

    private fun detachFragment(fragment: NavHostFragment) {
        fragmentManager.beginTransaction().detach(fragment).commitNow()
    }

    private fun tagFor(index: Int) = "BottomNavManager#$index"

    private fun findOrCreateFragment(tag: String, navGraphId: Int): NavHostFragment = fragmentManager
        .findFragmentByTag(tag) as? NavHostFragment
        ?: NavHostFragment.create(navGraphId, if (navGraphId == Tab.HOME.graphId) bundleOf("SHOW_SPLASH" to showSplash) else null)
            .also {
                fragmentManager.beginTransaction().replace(containerId, it, tag).commitNow()
            }

    private fun selectItem(item: MenuItem): Unit = when {
        // Tapping the checked tab: if it is deeper than its start destination, pop back to it; at
        // the start, or with no current destination, onReselected runs instead.
        item.isChecked -> {
            navController?.let { controller ->
                if (controller.currentDestination != null && controller.currentDestination?.id != startDestinations[item.itemId]) {
                    controller.popBackStack(controller.graph.startDestinationId, false)
                } else {
                    onReselected?.invoke()
                }
            }
            Unit
        }
        else -> when {
            // Committing after state is saved would throw IllegalStateException, so the tap is
            // ignored and history is left unchanged.
            fragmentManager.isStateSaved -> Unit
            else -> {
                item.isChecked = true
                history.selectTab(item.itemId)
                val nextFragmentTag = tabTags[item.itemId]
                val nextFragment = fragmentManager.findFragmentByTag(nextFragmentTag) as NavHostFragment

                fragmentManager.beginTransaction()
                    .attach(nextFragment)
                    .setPrimaryNavigationFragment(nextFragment)
                    .apply {
                        // Detaches every other tab so only one NavHostFragment is attached at a
                        // time.
                        for (i in 0 until tabTags.size()) {
                            val fragmentTag = tabTags.valueAt(i)
                            if (fragmentTag != nextFragmentTag) {
                                val fragmentToHide = fragmentManager.findFragmentByTag(fragmentTag)!!
                                detach(fragmentToHide)
                            }
                        }
                    }
                    .setReorderingAllowed(true)
                    .commit()

                // commit is asynchronous, yet navHostFragment switches right away, so
                // navController already points at the new tab.
                navHostFragment = nextFragment
            }
        }
    }

    private fun setupItemClickListeners(view: BottomNavigationView) {
        view.menu.forEach {
            // onItemSelected is called before selectItem changes any state.
            it.setThrottledClickListener(view) { menuItem ->
                onItemSelected?.invoke(menuItem)
                selectItem(menuItem)
            }
        }
    }

    var onItemSelected: ((MenuItem) -> Unit)? = null

    /**
     * Returns true when the press was handled here, false to let the caller apply default
     * behaviour. Example: history [home, cart] with cart at its start destination pops to [home]
     * and selects home; the re-select in history.selectTab keeps [home].
     */
    fun handleBackPress(): Boolean {
        val controller = navController ?: return false
        when {
            // At the root of a single-entry history, onRootBack runs and the press still counts as
            // handled.
            history.isSingle && controller.previousBackStackEntry == null -> {
                onRootBack?.invoke()
            }
            controller.currentDestination == null -> {
                history.popTop()
                selectTab(history.top)
            }
            // At the tab's start destination the tab itself is left: the newest history entry is
            // dropped and the previous tab is shown.
            controller.currentDestination?.id == startDestinations[bottomNav.selectedItemId] -> {
                history.popTop()
                selectTab(history.top)
            }
            // Not at the start destination yet nothing earlier in this controller, so the caller
            // handles it.
            controller.previousBackStackEntry == null -> {
                return false
            }
            else -> {
                // backInterceptor can consume the press; null or false falls through to popping
                // the stack.
                if (backInterceptor?.invoke() != true) {
                    controller.popBack()
                }
            }
        }
        return true
    }

    fun restoreState(state: Bundle?) {
        state?.let {
            // Expects a history written by saveState; the nav bundle goes only to the current
            // tab's controller.
            history = it.getParcelable(KEY_HISTORY)!!
            navController?.restoreState(state.getBundle(KEY_NAV))
        }
    }

    fun saveState(outState: Bundle?) {
        outState?.putParcelable(KEY_HISTORY, history)
        // Only the selected tab's controller state is stored here.
        outState?.putBundle(KEY_NAV, navController?.saveState())
    }

    fun selectTab(tabId: Int) {
        // No-op when the tab is already selected; otherwise it goes through selectItem so history
        // and fragments stay in step with the view.
        if (bottomNav.selectedItemId != tabId) {
            bottomNav.menu.findItem(tabId)?.let(::selectItem)
        }
    }

    fun rebuild() {
        // Clears the lookups so initTabs refills them from the graphs; history is kept.
        startDestinations.clear()
        tabTags.clear()
        initTabs() // create graphs
        setupItemClickListeners(bottomNav) // bind click listeners that handles back stack operations
    }

    companion object {
        private const val KEY_HISTORY = "nav_history"
        private const val KEY_NAV = "nav_state"
    }
}
