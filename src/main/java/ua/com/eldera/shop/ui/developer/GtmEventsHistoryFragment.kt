/*
 * Shows a developer list of recorded analytics events from one of two clients, picked by the
 * navigation argument `type`. onViewCreated installs a linear layout manager and a fresh
 * GtmEventsHistoryAdapter. onResume then casts the RecyclerView's adapter back to that type and
 * hands it the events, so it depends on onViewCreated having run first.
 */
package ua.com.eldera.shop.ui.developer

import android.os.Bundle
import android.view.View
import androidx.navigation.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import viewbinding.viewBinding
import java.util.Collections
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.client.CriteoClient
import ua.com.eldera.shop.client.GoogleAnalyticsClient
import ua.com.eldera.shop.databinding.FragmentDevEventsBinding

class GtmEventsHistoryFragment : BaseFragment(R.layout.fragment_dev_events, R.id.GtmEventsHistoryFragment, "") {
    private val binding by viewBinding(FragmentDevEventsBinding::bind)

    @Inject
    protected lateinit var googleAnalyticsClient: GoogleAnalyticsClient

    @Inject
    protected lateinit var criteoClient: CriteoClient

    override fun onResume() {
        super.onResume()
        val args: GtmEventsHistoryFragmentArgs by navArgs()
        // Runs on every resume, so coming back to this screen reloads the list from the chosen
        // client.
        when (args.type) {
            Type.GTM -> (binding.recyclerView.adapter as GtmEventsHistoryAdapter).setItems(googleAnalyticsClient.getEvents())
            Type.CRITEO -> {
                val list = criteoClient.getEvents()
                // Reverses the list returned by getEvents in place, so Criteo events appear in the
                // opposite order to how the client returns them, while GTM events keep the
                // returned order.
                Collections.reverse(list)
                (binding.recyclerView.adapter as GtmEventsHistoryAdapter).setItems(list)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = GtmEventsHistoryAdapter()
    }

    enum class Type {
        GTM, CRITEO
    }
}
