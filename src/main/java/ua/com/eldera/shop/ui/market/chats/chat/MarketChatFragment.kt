/*
 * Shows one market chat: it draws the view model's UiState into the toolbar, offer card, message
 * list, attachment strip and composer, and passes every user action back to MarketChatViewModel.
 * onViewCreated registers the file picker, wires the views and then starts observing state, in
 * that order, because bindState needs the adapters that setupViews creates. onResume registers the
 * new-message broadcast receiver and the auto-scroll observer, and onPause removes both and stops
 * polling. One-off events such as draft text, opening the picker, showing attachments or closing
 * with a result arrive through handleEvent.
 */
package ua.com.eldera.shop.ui.market.chats.chat

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.ext.getRequiredContext
import app.ui.ext.hideInvisible
import app.ui.ext.hideKeyboard
import app.ui.ext.registerOpenMultipleDocuments
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.GetChatResult
import ua.com.eldera.shop.databinding.FragmentMarketChatBinding
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.model.database.Notification
import ua.com.eldera.shop.model.dto.MarketChatMessage
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.market.chats.MarketChatsFragment
import ua.com.eldera.shop.ui.market.chats.chat.attachments.MarketChatAttachmentsFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import viewbinding.viewBinding

class MarketChatFragment : HiltMarketChatFragment(
    R.layout.fragment_market_chat,
    R.id.bottom_navigation,
    "market_chat"
) {
    private val binding by viewBinding(FragmentMarketChatBinding::bind)
    override val viewModel by viewModels<MarketChatViewModel>()
    private lateinit var openMultipleDocumentsLauncher: ActivityResultLauncher<Array<String>>

    private lateinit var newMessageBroadcastReceiver: NewMessageReceiver
    /**
     * The getter reads the "is_tracking_chat" argument and falls back to the backing field, which
     * is false, when there are no arguments; only tracking chats show the bottom bar.
     */
    private var isTracking = false
        get() = arguments?.getBoolean("is_tracking_chat", field) ?: field

    /**
     * Both adapter getters cast whatever setupViews installed, so they may only be used after
     * setupViews has run and while the view exists.
     */
    private val messageAdapter
        get() = binding.rvMessages.adapter as MarketChatAdapter
    private val attachmentsAdapter
        get() = binding.rvAttachments.adapter as ChatAdapter

    override fun isBottomBarShown(): Boolean = isTracking

    // Keeps the list pinned to the bottom when new messages arrive while the last one is visible
    private val itemInsertObserver = object : RecyclerView.AdapterDataObserver() {

        // It scrolls only when nothing is fully visible, or when the insert lands at the end while
        // the old last item was fully visible. Example: with 10 items after 2 were inserted at
        // position 8, 8 >= 10 - 2 holds, and if position 7 was the last fully visible one it
        // scrolls to 9; a reader further up stays where they are.
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            val messageCount = messageAdapter.itemCount
            val layoutManager = binding.rvMessages.layoutManager as LinearLayoutManager
            val lastCompletelyVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()
            if (lastCompletelyVisibleItem == RecyclerView.NO_POSITION ||
                positionStart >= messageCount - itemCount && lastCompletelyVisibleItem == positionStart - 1
            ) {
                binding.rvMessages.scrollToPosition(positionStart + itemCount - 1)
            }
        }
    }

    private fun observeViewModel() {
        viewModel.uiStateLiveData.observe(viewLifecycleOwner) { binding.bindState(it) }
    }

    /**
     * Called on every state emission, so each view property is set from the state every time, with
     * no diffing beyond what the list adapters do.
     */
    private fun FragmentMarketChatBinding.bindState(state: MarketChatViewModel.UiState) = with(state) {
        toolbar?.title = title
        offer?.let { vOffer.bindChatOffer(it) }
        vOffer.isVisible = offer != null

        vOfferDivider.isVisible = state.offer != null

        messageAdapter.submitList(state.items)
        vEmpty.setTitle(state.title)
        vEmpty.isVisible = state.showEmpty
        rvAttachments.isVisible = state.attachmentItems.isNotEmpty()
        attachmentsAdapter.submitList(state.attachmentItems)

        // In read-only chats the composer is hidden and focus is dropped with the keyboard closed,
        // whatever messageFocused says.
        llSendMessage.isVisible = !readOnly
        rvAttachments.isVisible = !readOnly

        if (readOnly) {
            etMessage.clearFocus()
            etMessage.hideKeyboard()
        } else {
            if (state.messageFocused) {
                etMessage.requestFocus()
            } else {
                etMessage.clearFocus()
                etMessage.hideKeyboard()
            }
        }

        vChatButtons.isVisible = chatButtonsVisible
        vChatButtons.isEnabled = enableChatButtons
        // The button row is rebuilt from state on every emission, and each click goes to
        // onButtonClicked, which hands the button to the view model.
        vChatButtons.setButtons(state.chatButtons, ::onButtonClicked)
        ivCallChatButtons.isVisible = showCallChatButtons
        ivSend.isVisible = showSendMessage

        vMessageAnswerLoading.isVisible = showMessageAnswerLoading
    }

    private fun onButtonClicked(button: GetChatResult.Button) = viewModel.onChatButtonClick(button)

    private fun registerFilePicker() {
        openMultipleDocumentsLauncher = registerOpenMultipleDocuments(::onAttachmentsPicked)
    }

    private fun onAttachmentsPicked(attachmentUris: List<Uri>) =
        viewModel.onAddAttachmentResult(attachmentUris)

    private fun setupViews() = with(binding) {
        toolbar?.setNavigationOnClickListener(::onNavigationClick)

        vOffer.setOnDebouncedClickListener(onClick = ::onOfferClick)

        rvMessages.apply {
            layoutManager = LinearLayoutManager(getRequiredContext()).apply {
                // stackFromEnd keeps a short conversation pinned to the bottom, next to the
                // composer, rather than at the top.
                stackFromEnd = true
            }

            adapter = MarketChatAdapter().apply {
                listener = object : MarketChatAdapter.Listener {
                    override fun onLinkClick(url: String) = viewModel.onUrlClick(url)
                    override fun onAttachmentClick(
                        item: ChatItem.MessageItem,
                        attachment: MarketChatMessage.Attachment
                    ) = viewModel.onAttachmentClick(item, attachment)
                }
            }
        }

        rvAttachments.apply {
            layoutManager = LinearLayoutManager(getRequiredContext(), RecyclerView.HORIZONTAL, false)

            val chatAdapter = ChatAdapter(object : ChatAdapter.OnAttachmentDeleteListener {
                override fun onDelete(item: AddedAttachmentItem) =
                    viewModel.removeAttachment(item)
            })
            chatAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {

                // It scrolls the attachment strip only when the insert reaches the last index.
                // Example: 3 items, then 1 appended at 3, gives position 3 == itemCount 4 - 1, so
                // it scrolls to 3; an insert in the middle does not scroll.
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    val position = positionStart + itemCount - 1
                    val isNewItem = position == chatAdapter.itemCount - 1
                    if (isNewItem) binding.rvAttachments.scrollToPosition(position)
                }
            })
            adapter = chatAdapter
        }

        ivAddAttachment.setOnDebouncedClickListener(onClick = ::onAddAttachmentClick)
        ivCallChatButtons.setOnDebouncedClickListener(onClick = ::onChatButtonsClick)

        etMessage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Every edit goes to the view model as the draft, and the view model can send it back
            // later through ShowUserDraftMessage.
            override fun afterTextChanged(s: Editable?) = viewModel.onDraftChanged(s)
        })
        // Focus decides whether the attachment area is expanded, so anything that clears focus
        // also collapses it through this listener.
        etMessage.setOnFocusChangeListener { _, focused ->
            viewModel.updateAttachmentsExpanded(focused)
        }

        ivSend.setOnDebouncedClickListener(onClick = ::onSendClick)
        fabDown.setOnDebouncedClickListener(onClick = ::onFabDownClick)
    }

    private fun onChatButtonsClick(view: View?) {
        viewModel.toggleAttachments()
    }

    private fun onSendClick(view: View?) {
        // Clearing focus first fires the focus listener with false, which collapses the
        // attachments before the send starts.
        binding.etMessage.clearFocus()
        viewModel.onSendClick()
    }

    private fun onFabDownClick(view: View?) = with(binding) {
        // The button hides and the list jumps, without animation, to the last message.
        fabDown.hideInvisible()
        val count = messageAdapter.itemCount
        rvMessages.scrollToPosition(count - 1)
    }

    private fun onNavigationClick(view: View?) = viewModel.onCloseClick()

    private fun onOfferClick(view: View) = viewModel.onOfferClick()

    private fun onAddAttachmentClick(view: View?) = viewModel.onAttachClick()

    private fun registerNewMessageReceiver() {
        // A single receiver instance is created once and reused across resume cycles; it must be
        // unregistered in onPause before it is registered again here.
        if (!::newMessageBroadcastReceiver.isInitialized) {
            newMessageBroadcastReceiver = NewMessageReceiver(::onNewMessageReceived)
        }
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
        val intentFilter = IntentFilter("market_chat_action_new_message")
        ContextCompat.registerReceiver(
            /* context = */ requireContext(),
            /* receiver = */ newMessageBroadcastReceiver,
            /* filter = */ intentFilter,
            /* flags = */ ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    /**
     * Returns the view model's verdict on whether the incoming chat id belongs to the open chat; a
     * null id is passed on as it is.
     */
    private fun onNewMessageReceived(chatId: Int?): Boolean = viewModel.checkChatId(chatId)

    private fun setMessageText(message: String) {
        // Leaving equal text alone keeps the cursor in place and avoids an extra afterTextChanged
        // call that would report the same draft to the view model again.
        if (binding.etMessage.text?.toString() != message) binding.etMessage.setText(message)
    }

    override fun onPause() {
        // This must pair with the registration in onResume, because unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        getRequiredContext().unregisterReceiver(newMessageBroadcastReceiver)
        viewModel.cancelPolling()
        messageAdapter.unregisterAdapterDataObserver(itemInsertObserver)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        registerNewMessageReceiver()
        messageAdapter.registerAdapterDataObserver(itemInsertObserver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        registerFilePicker()
        setupViews()
        observeViewModel()
    }

    override fun onRetry() = viewModel.onCloseClick()

    /**
     * Events handled here are consumed, and anything else goes to the base fragment's handling.
     */
    override fun handleEvent(event: BaseViewModel.Event) {
        when (event) {
            is MarketChatViewModel.ShowUserDraftMessage -> {
                setMessageText(event.message)
            }

            is MarketChatViewModel.ShowAttachmentPicker -> {
                // The picker offers only these MIME types, and the chosen URIs come back through
                // onAttachmentsPicked.
                val mimetypes = arrayOf(
                    "application/msword", // doc
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // docx
                    "application/vnd.ms-excel", // xls
                    "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", // xlsx
                    "text/plain", // txt
                    "application/pdf", // pdf
                    "image/jpeg", // jpg
                    "image/png" // png
                )
                openMultipleDocumentsLauncher.launch(mimetypes)
            }

            is MarketChatViewModel.ClearMessage -> {
                // Clearing only non-empty text avoids a needless change callback to the view
                // model.
                if (binding.etMessage.text?.toString() != "") {
                    binding.etMessage.setText("")
                }
            }

            is MarketChatViewModel.ShowAttachments -> {
                navigate(MarketChatAttachmentsFragment.buildDirections(event.position, event.attachments))
            }

            is MarketChatViewModel.CloseWithResult -> {
                // The chat id is published under "RESULT_CHAT_ID" for the screen that listens for
                // "MARKET_CHAT_FRAGMENT" results, and only then does the fragment navigate up.
                setFragmentResult("MARKET_CHAT_FRAGMENT", bundleOf("RESULT_CHAT_ID" to event.chatId))
                canNavigateUp()
            }

            is MarketChatViewModel.ChatNotFound -> {
                // It first leaves this screen and then opens the chats list, so the missing chat
                // is replaced by the list.
                canNavigateUp()
                navigate(MarketChatsFragment.toDirections())
            }

            else -> super.handleEvent(event)
        }
    }

    private class NewMessageReceiver(
        private val onNewMessageReceive: (chatId: Int?) -> Boolean
    ) : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            // The notification comes from the "market_chat_notification" extra; a missing extra,
            // another Parcelable type, a missing "id" or a non-numeric id all give a null chatId.
            val notification = intent.getParcelableExtra<Parcelable>("market_chat_notification") as? Notification
            val chatId = notification?.data?.get("id")?.toIntOrNull()
            // When the open chat claims the message, the broadcast result code becomes
            // RESULT_CANCELED, which receivers that run later in an ordered broadcast can read.
            if (onNewMessageReceive(chatId)) resultCode = Activity.RESULT_CANCELED
        }
    }

    companion object {

        fun buildDirections(
            marketChatId: Int? = null,
            isTrackingChat: Boolean = false,
            utmTags: UtmTags? = null
        ): NavDirections {
            // These keys match what this screen reads: "is_tracking_chat" drives isTracking, and a
            // null chat id is stored as it is.
            val args = bundleOf(
                "market_chat_id" to marketChatId,
                "is_tracking_chat" to isTrackingChat,
                "ARG_UTM_TAGS" to utmTags,
            )
            return NavigationDirectionsWrapper(R.id.marketChatFragment, args)
        }
    }
}
