/*
 * Hosts the navigation graph under a bottom navigation bar and decides what Back does. start can
 * pass a DirectionsWrapper in the intent. onCreate reads it and navigates to it on a fresh launch
 * only, and onBackPressed then finishes the activity once the wrapper's target is reached. Without
 * a wrapper, Back on the start destination with an empty child back stack needs a second press
 * within two seconds to exit. Fragments drive the bar through setBottomNavVisible and
 * setSelectedTab.
 */
package ua.com.eldera.shop.navigation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.navigation.base.BottomNavFragment
import ua.com.eldera.shop.navigation.utils.DirectionsWrapper

/**
 * [MainActivity] is a host activity for the navigation graph.
 * It has BottomNavigationView as a main navigation.
 */
class MainActivity : AppCompatActivity(R.layout.activity_host), BottomNavFragment.BottomNavController {

    /**
     * Time in milliseconds of the Back press that showed the exit toast, or 0 before any such
     * press.
     */
    private var lastBackPressTime = 0L
    private val navController by lazy { findNavController(R.id.nav_host_container) }
    /**
     * Looked up anew on every access, so it is only valid after the layout is inflated.
     */
    private val bottomNav get() = findViewById<BottomNavigationView>(R.id.bottom_nav)
    private var directionsWrapper: DirectionsWrapper? = null

    companion object {
        const val EXTRA_DIRECTIONS_WRAPPER = "EXTRA_DIRECTIONS_WRAPPER"
        fun start(context: Context, wrapper: DirectionsWrapper? = null) {
            val intent = Intent(context, MainActivity::class.java).apply {
                putExtra(EXTRA_DIRECTIONS_WRAPPER, wrapper)
            }
            context.startActivity(intent)
        }
    }

    override fun setBottomNavVisible(visible: Boolean) {
        bottomNav.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onBackPressed() {
        if (directionsWrapper != null) {
            // The wrapper's action is resolved from the current destination; when its target
            // matches where we are, the activity closes instead of popping.
            if (navController.currentDestination?.id == directionsWrapper?.actionId?.let { navController.currentDestination?.getAction(it) }?.destinationId) {
                finish()
            } else {
                super.onBackPressed()
            }
            return
        }

        val fragment = supportFragmentManager.findFragmentById(R.id.nav_host_container)
        val count = fragment?.childFragmentManager?.backStackEntryCount
        val id = navController.currentDestination?.id
        // A null count (no host fragment) or any child back-stack entry falls through to the
        // default Back handling.
        if (id != navController.graph.startDestinationId || count == null || count != 0) {
            super.onBackPressed()
            return
        }

        // Example: the toast is shown at 10000 ms, and a press at 11500 gives 12000 > 11500, so
        // the activity exits. A press at 12500 shows the toast again.
        if (lastBackPressTime + 2000L > System.currentTimeMillis()) {
            super.onBackPressed()
            return
        }

        Toast.makeText(this, R.string.main_double_click_to_exit, Toast.LENGTH_SHORT).show()
        lastBackPressTime = System.currentTimeMillis()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        directionsWrapper = intent.getParcelableExtra<Parcelable>(EXTRA_DIRECTIONS_WRAPPER) as? DirectionsWrapper
        // The wrapper is skipped after recreation because the navigation controller restores its
        // own back stack.
        if (savedInstanceState == null) directionsWrapper?.let { navController.navigate(it) }

        bottomNav.setupWithNavController(navController)
        bottomNav.setOnNavigationItemSelectedListener { item -> NavigationUI.onNavDestinationSelected(item, navController) }
        // An empty reselect listener makes tapping the current tab do nothing.
        bottomNav.setOnNavigationItemReselectedListener {
            // NOOP we need it to block reselected behaviour
        }
    }

    override fun setSelectedTab(tab: BottomNavFragment.BottomNavTab) {
        // NONE leaves the current selection unchanged.
        if (tab == BottomNavFragment.BottomNavTab.NONE) return
        // tab.menuItemId must be an item of the bottom menu.
        bottomNav.menu.findItem(tab.menuItemId).isChecked = true
    }
}
