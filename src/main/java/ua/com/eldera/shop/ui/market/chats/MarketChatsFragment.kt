/*
 * Shows the user's market chats as a list and opens a chat on request. setupViews builds the
 * recycler with its adapter, decoration and scroll listener, then observeChats pushes each
 * UiState's items into that adapter, so onViewCreated must call them in that order. Taps and
 * load-more scrolls go to the view model, and a ShowMarketChat event from it triggers navigation.
 * A result sent back under the MARKET_CHAT_FRAGMENT key hands its chat id to the view model.
 */
package ua.com.eldera.shop.ui.market.chats

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import viewbinding.viewBinding
import dagger.hilt.android.AndroidEntryPoint
import app.ui.ext.getRequiredContext
import app.ui.listeners.LoadMoreScrollListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentMarketChatsBinding
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.utils.exts.navigate
import ua.com.eldera.shop.ui.market.chats.chat.MarketChatFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import app.ui.views.FilteredSpaceDecoration

@AndroidEntryPoint
class MarketChatsFragment : HiltMarketChatsFragment(
    R.layout.fragment_market_chats,
    R.id.nav_market_my_orders,
    "my_messages",
) {

    companion object {
        /**
         * With no orderId, order_id is still put into the bundle, holding null.
         */
        fun toDirections(orderId: Int? = null): NavDirections = NavigationDirectionsWrapper(
            R.id.actionMarketFragmentToMarketOrderFragment,
            bundleOf("order_id" to orderId),
        )
    }

    override val viewModel by viewModels<MarketChatsViewModel>()

    private val binding by viewBinding(FragmentMarketChatsBinding::bind)

    /**
     * The cast runs on every access, so this works only after setupViews has set the adapter and
     * while the view binding exists.
     */
    private val adapter get() = binding.recycler.adapter as MarketChatsAdapter

    private fun observeChats() = viewModel.itemsLiveData.observe(viewLifecycleOwner) {
        updateChats(it)
    }

    private fun updateChats(uiState: MarketChatsViewModel.UiState) {
        adapter.submitList(uiState.items)
    }

    private fun registerResultListener() {
        // Registered in onCreate rather than with the view, so the listener stays in place when
        // the view is recreated; -1 is passed when the bundle has no RESULT_CHAT_ID.
        setFragmentResultListener("MARKET_CHAT_FRAGMENT") { _, bundle ->
            viewModel.reloadIfChatMissing(bundle.getInt("RESULT_CHAT_ID", -1))
        }
    }

    private fun setupViews() = binding.run {
        toolbar?.setTitle(R.string.title_my_chat)
        recycler.run {
            layoutManager = LinearLayoutManager(getRequiredContext())
            adapter = MarketChatsAdapter(object : MarketChatsAdapter.OnChatClickListener {
                override fun onChatClick(id: Int) {
                    // A tap here only marks the chat read; opening it happens in handleEvent.
                    viewModel.markChatAsRead(id)
                }
            })
            addItemDecoration(FilteredSpaceDecoration(context))
            addOnScrollListener(object : LoadMoreScrollListener() {
                // dx and dy are ignored.
                override fun onLoadMore(dx: Int, dy: Int) = viewModel.loadMore()
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerResultListener()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeChats()
    }

    override fun handleEvent(event: BaseViewModel.Event) {
        super.handleEvent(event)
        when (event) {
            is MarketChatsViewModel.ShowMarketChat -> {
                navigate(MarketChatFragment.buildDirections(event.chatId))
            }
        }
    }
}
