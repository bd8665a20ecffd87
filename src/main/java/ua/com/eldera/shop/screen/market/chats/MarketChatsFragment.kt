/*
 * Shows the market chats as a paged list driven by MarketChatsViewModel. After the view is
 * created, setupViews installs the adapter, divider and scroll listener, and only then is
 * liveState observed. Each state replaces the adapter items and updates loading and error display.
 * Tapping a row, or an OpenChat event, navigates to a single chat. An OpenAuth event starts the
 * auth screen, and an unsuccessful result for request code 101 pops back.
 */
package ua.com.eldera.shop.screen.market.chats

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.listeners.ScrollListener
import ua.com.eldera.shop.model.dto.MarketChat
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.market.chats.chat.MarketChatFragment
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.auth.AuthActivity
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.utils.exts.navigate

class MarketChatsFragment : BaseViewModelFragment<MarketChatsViewModel>(R.layout.fragment_market_chats, R.id.market_chats, "MarketChats") {
    override val viewModel by viewModels<MarketChatsViewModel>()

    /**
     * Valid only while the view exists and after setupViews has set the adapter; otherwise the
     * non-null assertion or the cast throws.
     */
    private val chatsAdapter: MarketChatsAdapter
        get() = recyclerView!!.adapter as MarketChatsAdapter
    private val recyclerView: RecyclerView?
        get() = view?.findViewById(ViewIds.market_chats_list)

    private fun observeViewModel() {
        viewModel.liveState.observe(viewLifecycleOwner) { renderState(it) }
    }

    private fun setupViews() {
        toolbar?.setTitle(R.string.market_chats_title)
        recyclerView!!.apply {
            layoutManager = LinearLayoutManager(fragmentContext)
            adapter = MarketChatsAdapter(object : MarketChatsAdapter.OnChatClickListener {
                override fun onChatClick(marketChat: MarketChat) {
                    openChat(marketChat.id)
                }
            })
            addItemDecoration(SimpleDividerItemDecoration(context))
            // Asks the view model for more chats on every scroll callback that ScrollListener
            // delivers.
            addOnScrollListener(object : ScrollListener() {
                override fun onScrolled(dx: Int, dy: Int) {
                    viewModel.loadMoreChats()
                }
            })
        }
    }

    private fun openChat(chatId: Int) {
        navigate(findNavController(), MarketChatFragment.toChatDirections(chatId))
    }

    private fun openAuth() {
        AuthActivity.launcher.startFromFragment(this)
    }

    private fun renderState(state: MarketChatsViewModel.UiState) {
        // Each state replaces the whole item list rather than appending to it.
        chatsAdapter.setItems(state.items)
        showLoading(state.loadingType)
        showError(state.errorType)
    }

    /**
     * Besides the base handling, passes the flag on to the adapter so the list itself reflects
     * loading.
     */
    override fun showListLoading(isLoading: Boolean) {
        super.showListLoading(isLoading)
        chatsAdapter.setLoading(isLoading)
    }

    /**
     * Events other than OpenChat and OpenAuth are ignored here.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when {
            event is OpenChat -> openChat(event.chatId)
            event is OpenAuth -> openAuth()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Leave the screen when the login was not completed
        when {
            // Any other request code, or a successful result, keeps the screen open.
            requestCode == 101 && resultCode != Activity.RESULT_OK -> popBackStackTo()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must precede observeViewModel, because renderState reads chatsAdapter, which exists only
        // once setupViews has run.
        setupViews()
        observeViewModel()
    }

    companion object Navigation {
        /**
         * Builds directions to this chats list, not to one chat; a null orderId is still stored
         * under the order_id key.
         */
        fun toChatDirections(orderId: Int? = null, ): NavDirections = NavigationDirectionsWrapper(R.id.action_global_market_chats, bundleOf("order_id" to orderId))
    }
}
