/*
 * Developer screen that lists the contents of HeaderInterceptor.cache and refills the list each
 * time the fragment resumes.
 */
package ua.com.eldera.shop.ui.developer

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentDevEventsBinding
import viewbinding.viewBinding
import ua.com.eldera.shop.api.interceptors.HeaderInterceptor

class RequestsHistoryFragment : RequestsHistoryFragmentBase(R.layout.fragment_dev_events, R.id.requestsHistoryFragment, "") {
    private val binding by viewBinding(FragmentDevEventsBinding::bind)

    override fun onResume() {
        super.onResume()
        (binding.recyclerView.adapter as RequestsHistoryAdapter).replaceItems(HeaderInterceptor.cache)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(this@RequestsHistoryFragment.context)
            adapter = RequestsHistoryAdapter()
        }
    }
}
