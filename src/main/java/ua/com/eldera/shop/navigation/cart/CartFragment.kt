/*
 * Cart screen that shows either a loading placeholder or the cart text from CartViewModel in one
 * text view.
 */
package ua.com.eldera.shop.navigation.cart

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.navigation.base.BottomNavFragment

class CartFragment : BottomNavFragment<CartViewModel>(R.layout.fragment_cart) {

    override val viewModel by viewModels<CartViewModel>()

    /**
     * Looked up on every access and never stored, so clearViews has nothing to release.
     */
    private val vText: TextView
        get() = requireView().findViewById(ViewIds.cart_tv_text)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.loading().observe(viewLifecycleOwner, Observer { isLoading ->
            if (isLoading) {
                // Only a true value sets the placeholder; false leaves it until cartText emits.
                vText.text = "LOADING"
            }
        })
        viewModel.cartText().observe(viewLifecycleOwner, Observer { txt ->
            vText.text = txt
        })
    }

    override fun clearViews() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }
}
