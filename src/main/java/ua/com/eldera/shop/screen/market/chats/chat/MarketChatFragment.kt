/*
 * Hosts one market chat screen. It renders MarketChatViewModel state into a toolbar title, an
 * offer card and a message list, and sends user input back to the view model. setupViews wires the
 * adapter, scroll behaviour, draft saving and send button once the view exists, and
 * observeViewModel then feeds every new state to handleState. While the fragment is resumed, a
 * broadcast receiver listens for new-message notifications and asks the view model to reload when
 * one names this chat. Drafts flow both ways: each keystroke is saved, and a ChatDraft event
 * writes saved text back into the input.
 */
package ua.com.eldera.shop.screen.market.chats.chat

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.database.Notification
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.widget.SimpleOfferView
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.utils.exts.view.hide

class MarketChatFragment : BaseViewModelFragment<MarketChatViewModel>(
    R.layout.fragment_market_chat,
    R.id.market_chat,
    "MarketChat",
) {
    override val viewModel by viewModels<MarketChatViewModel>()
    override val isNavigationVisible: Boolean = false

    private lateinit var newMessageBroadcastReceiver: NewMessageReceiver

    /**
     * These getters look up views through requireView on every access, so they work only while the
     * fragment's view exists. The adapter and layout manager casts hold only after setupViews has
     * installed them.
     */
    private val chatAdapter get() = messageList.adapter as MarketChatAdapter
    private val layoutManager get() = messageList.layoutManager as LinearLayoutManager

    private val messageList get() = requireView().findViewById<RecyclerView>(ViewIds.chatMessageList)
    private val messageInput get() = requireView().findViewById<TextInputEditText>(ViewIds.chatMessageInput)
    private val offerView get() = requireView().findViewById<SimpleOfferView>(ViewIds.chatOffer)
    private val offerDivider get() = requireView().findViewById<View>(ViewIds.chatOfferDivider)
    private val scrollToBottomButton get() = requireView().findViewById<FloatingActionButton>(ViewIds.chatScrollToBottom)
    private val sendButton get() = requireView().findViewById<ImageView>(ViewIds.chatSend)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.state.observe(viewLifecycleOwner) { handleState(it) }
    }

    private fun handleState(state: MarketChatViewModel.MarketChatUiState) {
        // A null seller or offer leaves the title or offer card as it was. The offer is hidden
        // only by the error branch below, which runs after the offer is bound, so an error state
        // wins even when it also carries an offer.
        state.seller?.let { seller -> toolbar?.title = fragmentContext.getString(R.string.market_chat_title, seller.title) }
        state.offer?.let { offer ->
            offerView.isVisible = true
            offerView.bindChatOffer(offer)
            offerDivider.isVisible = true
        }
        chatAdapter.updateItems(state.items)
        showLoading(state.loadingType)
        if (state.errorType != BaseViewModel.ErrorType.NONE) {
            offerView.isVisible = false
            offerDivider.isVisible = false
        }
        showError(state.errorType)
    }

    private fun setupViews() {
        offerView.setOnClickListener { viewModel.openOffer() }

        // stackFromEnd keeps a short chat pinned to the bottom of the list, next to the input.
        messageList.layoutManager = LinearLayoutManager(fragmentContext).apply {
            stackFromEnd = true
        }
        messageList.adapter = MarketChatAdapter().apply {
            listener = object : MarketChatAdapter.OnLinkClickListener {
                override fun onLinkClick(url: String) {
                    openLink(url)
                }
            }
            // Follow new messages only while the user is already at the bottom of the list
            registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                // Worked example: with 10 items fully visible through position 9, appending 1 item
                // gives positionStart 10 and itemTotalCount 11. Since 10 >= 11 - 1 and 9 == 10 -
                // 1, the list scrolls to position 10. If the user had scrolled up so the last
                // fully visible row is 5, nothing scrolls. NO_POSITION, as when no row is fully
                // visible yet, always scrolls to the newest row.
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    val itemTotalCount = chatAdapter.itemCount
                    val lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                    if (lastVisibleItemPosition == RecyclerView.NO_POSITION ||
                        (positionStart >= itemTotalCount - itemCount && lastVisibleItemPosition == (positionStart - 1))
                    ) {
                        messageList.scrollToPosition(positionStart + itemCount - 1)
                    }
                }
            })
        }

        messageInput.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs for every change, including the setText calls from the send button and from
                // a ChatDraft event, so clearing the input after a send also saves an empty draft.
                viewModel.saveDraft(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        sendButton.setOnClickListener {
            // The text is read before the input is cleared; swapping these two lines would send an
            // empty string.
            viewModel.onSendClick(messageInput.text.toString())
            messageInput.setText("")
        }

        scrollToBottomButton.setOnClickListener {
            hide(scrollToBottomButton)
            // Jumps to the last index without animation.
            messageList.scrollToPosition(chatAdapter.itemCount - 1)
        }
    }

    private fun registerNewMessageReceiver() {
        // The receiver is built once, with the chat id at that time, and reused across later
        // resume cycles.
        if (!::newMessageBroadcastReceiver.isInitialized) {
            newMessageBroadcastReceiver = NewMessageReceiver(viewModel.chatId)
        }
        fragmentContext.registerReceiver(
            newMessageBroadcastReceiver,
            IntentFilter("market_chat_action_new_message"),
        )
    }

    private fun setMessageText(text: String) {
        messageInput.setText(text)
    }

    /**
     * Must only run after a matching registerReceiver. onPause pairs with onResume, and
     * unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    private fun unregisterNewMessageReceiver() =
        fragmentContext.unregisterReceiver(newMessageBroadcastReceiver)

    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is ChatDraft -> setMessageText(event.text)
        }
    }

    override fun onPause() {
        unregisterNewMessageReceiver()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        registerNewMessageReceiver()
    }

    private inner class NewMessageReceiver(private val chatId: Int) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing extra, missing data or a non-numeric id gives null, and the broadcast is
            // then ignored.
            val notification = intent.getParcelableExtra<Notification>("market_chat_notification")
            val incomeChatId = notification?.data?.get("id")?.toIntOrNull()

            if (incomeChatId != null && incomeChatId == chatId) {
                viewModel.reload()
                // Setting the result code lets receivers later in an ordered broadcast see
                // RESULT_CANCELED once this open chat has handled the message.
                resultCode = Activity.RESULT_CANCELED
            }
        }
    }

    companion object {
        /**
         * Packs the chat id under "market_chat_id" into the global market chat navigation action.
         */
        fun toMarketChat(marketChatId: Int): NavDirections = NavigationDirectionsWrapper(
            R.id.action_global_market_chat,
            bundleOf("market_chat_id" to marketChatId),
        )
    }
}
