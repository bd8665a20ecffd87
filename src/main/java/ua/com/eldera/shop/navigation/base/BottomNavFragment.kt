/*
 * Base for bottom-navigation screens: once the view exists, it tells the host activity which tab
 * to select and whether to show the bar, then connects the view model's event streams to the UI.
 * Navigation events pop the back stack. Text and string-resource events go through showMessage,
 * which shows them as a snackbar or a toast. Subclasses supply the layout and view model, and may
 * override the tab, the bar visibility and clearViews, which runs when the view is destroyed.
 */
package ua.com.eldera.shop.navigation.base

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.google.android.material.snackbar.Snackbar
import ua.com.eldera.shop.R
import ua.com.eldera.shop.utils.exts.toDisplayText

abstract class BottomNavFragment<VM : BaseViewModel>(@LayoutRes layoutRes: Int) : Fragment(layoutRes) {

    private var coordinatorLayout : CoordinatorLayout?= null

    protected open val navTab = BottomNavTab.NONE

    protected open val bottomNavVisible = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stays null when the layout has no view with this id, so messages fall back to a toast;
        // the host activity must implement BottomNavController or the casts below throw.
        coordinatorLayout = view.findViewById(R.id.coordinator_layout)
        (activity as BottomNavController).setSelectedTab(navTab)
        (activity as BottomNavController).setBottomNavVisible(bottomNavVisible)


        viewModel.navigationEvents().observe(viewLifecycleOwner, Observer { event ->
            event.content?.let {
                // Any non-null content pops the back stack; its value is not read.
                findNavController().popBackStack()
            }
        })
        viewModel.messageEvents().observe(viewLifecycleOwner, Observer { event ->
            event.content?.let { message ->
                showMessage(message)
            }
        })
        viewModel.stringResEvents().observe(viewLifecycleOwner, Observer { event ->
            event.content?.let {  stringRes ->
                showMessage(getString(stringRes))
            }
        })
    }

    /**
     * Releases what the screen keeps of its views; a screen that keeps none leaves it as it is.
     */
    open fun clearViews() {}

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    // Falls back to a toast when the layout has no coordinator for a snackbar
    private fun showMessage(message: String) {
        // The local copy lets the null check smart-cast the mutable property.
        val coordinatorLayout = coordinatorLayout
        if (coordinatorLayout == null) {
            Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
        } else {
            Snackbar.make(coordinatorLayout, message.toDisplayText(), Snackbar.LENGTH_LONG)
                    .setBackgroundTint(ContextCompat.getColor(requireContext(), R.color.black_80))
                    .setActionTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                    .show()
        }
    }

    protected abstract val viewModel: VM

    interface BottomNavController {
        fun setSelectedTab(tab: BottomNavTab)
        fun setBottomNavVisible(visible: Boolean)
    }

    enum class BottomNavTab(@IdRes val menuItemId: Int) {
        MAIN(R.id.main),
        FAT_MENU(R.id.fatMenu),
        CART(R.id.cart),
        WISHLISTS(R.id.wishlists),
        MORE(R.id.more),
        /**
         * Carries -1 instead of a menu item id, for screens that select no tab.
         */
        NONE(-1)
    }
}
