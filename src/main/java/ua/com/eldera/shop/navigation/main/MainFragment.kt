/*
 * Shows the main screen and sends the user from it to the offer, recent and cart destinations. It
 * observes a loading flag, a title and a one-time navigation event from its view model, and each
 * resume asks that model to load again.
 */
package ua.com.eldera.shop.navigation.main

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import ua.com.eldera.shop.R
import ua.com.eldera.shop.navigation.base.BottomNavFragment
import ua.com.eldera.shop.navigation.offer.OfferNavDirections

class MainFragment : BottomNavFragment<MainViewModel>(R.layout.fragment_main) {

    /**
     * Scoped to the nav_graph back stack entry, so every fragment in that graph that requests it
     * shares this same instance.
     */
    override val viewModel: MainViewModel by navGraphViewModels(R.id.nav_graph)

    /**
     * Looked up on every access through requireView, so these getters throw if used before the
     * view exists or after it is destroyed.
     */
    private val mainText: TextView
        get() = requireView().findViewById(R.id.main_tv_text)

    private val cartButton: Button
        get() = requireView().findViewById(R.id.main_btn_to_сart)

    private val offerButton: Button
        get() = requireView().findViewById(R.id.main_btn_to_offer)

    private val recentButton: Button
        get() = requireView().findViewById(R.id.main_btn_to_recent)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.run {

            // Only true is handled; on false the text stays "LOADING" until titleData delivers the
            // title.
            loading.observe(viewLifecycleOwner, Observer {
                when (it) {
                    true -> mainText.text = "LOADING"
                }
            })

            titleData.observe(viewLifecycleOwner, Observer {
                mainText.text = it
            })

            navigationEvent.observe(viewLifecycleOwner, Observer {
                // Navigates along the main action only when the event still yields content; a null
                // result leaves the screen as it is.
                when (it.getContentIfNotHandled()) {
                    null -> null
                    else -> findNavController().navigate(MainNavDirections.actionMain())
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to this screen shows the loading text again and
        // reloads the title.
        viewModel.load()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        offerButton.setOnClickListener {
            findNavController().navigate(OfferNavDirections.actionToOffer(123))
        }
        recentButton.setOnClickListener {
            findNavController().navigate(R.id.action_global_recent)
        }
        cartButton.setOnClickListener {
            findNavController().navigate(R.id.action_global_cart)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
