/*
 * Shows one market chat: a message list, a text input with a send button and an optional offer
 * card above them. The activity is the MarketChatView for a MarketChatPresenter. Input, clicks and
 * broadcasts are forwarded to the presenter, and the presenter drives the screen back through the
 * override methods. The presenter is restored from saved state or built from the "id" extra in
 * onCreate. It is attached and reloaded in onResume, and detached in onPause and before its state
 * is saved. A private broadcast receiver, registered and unregistered through the view methods,
 * asks the presenter to reload when a new-message broadcast names the current chat.
 */
package ua.com.eldera.shop.ui.market.chats.chat

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.response.result.GetChatResult
import app.ui.listeners.TextWatcherCallbacks
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.database.Notification
import ua.com.eldera.shop.screen.offer.OfferActivity
import ua.com.eldera.shop.App
import ua.com.eldera.shop.ui.market.chats.MarketChatsActivity
import ua.com.eldera.shop.ui.widget.SimpleOfferView
import ua.com.eldera.shop.utils.exts.view.hide as hideView

class MarketChatActivity : ChatBaseActivity(), MarketChatView {

    /**
     * Built on the first registerNotificationReceiver call and reused afterwards, so it stays null
     * until the presenter requests registration.
     */
    private var notificationReceiver: NotificationReceiver? = null

    /**
     * Assigned in onCreate before initViews, which installs listeners that call into it.
     */
    private lateinit var presenter: MarketChatPresenter

    /**
     * These getters cast on every access, so they only work once initViews has installed the
     * adapter and layout manager.
     */
    private val chatAdapter: MarketChatAdapter
        get() = listView.adapter as MarketChatAdapter

    private val layoutManager: LinearLayoutManager
        get() = listView.layoutManager as LinearLayoutManager

    /**
     * Each view property runs findViewById again on every access instead of caching the view.
     */
    private val listView: RecyclerView
        get() = findViewById(ViewIds.chatList)

    private val messageInput: TextInputEditText
        get() = findViewById(ViewIds.messageInput)

    private val offerView: SimpleOfferView
        get() = findViewById(ViewIds.offer)

    private val offerDividerView: View
        get() = findViewById(ViewIds.offerDivider)

    private val progressLayout: FrameLayout
        get() = findViewById(ViewIds.progressLayout)

    private val scrollToBottomButton: FloatingActionButton
        get() = findViewById(ViewIds.scrollToBottom)

    private val sendButton: ImageView
        get() = findViewById(ViewIds.sendButton)

    private fun initViews() {
        offerView.setOnClickListener { presenter.onOfferClick() }

        listView.run {
            layoutManager = LinearLayoutManager(this@MarketChatActivity).apply {
                // Stacking from the end keeps a short chat pinned to the bottom of the list.
                stackFromEnd = true
            }

            adapter = MarketChatAdapter().apply {
                setListener(object : MarketChatAdapter.OnLinkClickListener {
                    override fun onLinkClick(url: String) {
                        openDialog(url)
                    }
                })

                registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                        val totalItemCount = chatAdapter.itemCount
                        val lastVisibleItemPosition =
                            this@MarketChatActivity.layoutManager.findLastCompletelyVisibleItemPosition()
                        // Follow appended items only while the list was scrolled to its end
                        val isScrollNeeded = lastVisibleItemPosition == RecyclerView.NO_POSITION ||
                                (positionStart >= totalItemCount - itemCount
                                        && lastVisibleItemPosition == positionStart - 1)

                        // With 10 items after 2 were appended at positionStart 8, and item 7 the
                        // last fully visible one, the check holds and the list scrolls to 9. If
                        // the user had scrolled up so that item 4 was last, it stays put.
                        if (isScrollNeeded) listView.scrollToPosition(positionStart + itemCount - 1)
                    }
                })
            }
        }

        messageInput.addTextChangedListener(object : TextWatcherCallbacks {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The presenter receives the full current text on every change, not only the
                // delta.
                presenter.onMessageChanged(s.toString())
            }
        })

        sendButton.setOnClickListener {
            val s = messageInput.text.toString()
            presenter.onSendClick(s)

            // Clearing the field also fires onTextChanged, so the presenter then receives an empty
            // message through onMessageChanged.
            messageInput.setText("")
        }

        scrollToBottomButton.setOnClickListener {
            scrollToBottomButton.hideView()
            // Jumps to the last index directly, without a smooth scroll.
            listView.scrollToPosition(chatAdapter.itemCount - 1)
        }
    }

    override fun unregisterNotificationReceiver() {
        unregisterReceiver(notificationReceiver)
    }

    override fun openOffer(id: Int) {
        OfferActivity.start(this, offerId = id)
    }

    override fun showDefaultTitle() {
        setTitle(R.string.app_name)
    }

    override fun registerNotificationReceiver(chatId: Int) {
        // The receiver is built once and takes the chat id of the latest call, so a chat switched
        // by onChatIdChanged is followed.
        val receiver = notificationReceiver?.also { it.chatId = chatId }
            ?: NotificationReceiver(chatId).also { notificationReceiver = it }
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
        ContextCompat.registerReceiver(
            this,
            receiver,
            IntentFilter("ua.com.eldera.shop.ui.market.chats.chat.ACTION_NEW_MESSAGE"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    override fun showChatTitle(title: String) {
        setToolbarTitle(getString(R.string.market_chat_title, title))
    }

    override fun showChats() {
        MarketChatsActivity.start(this)
    }

    override fun showItems(items: List<ChatListItem>) {
        chatAdapter.setItems(items)
    }

    override fun showAuth() {
        // The request code 101 is the one onActivityResult checks to leave the chat when
        // authentication is not completed.
        App.ACTIVITY_MEDIATOR.showAuthChooser(this, 101)
    }

    override fun showOfferInfo(itemInfo: GetChatResult.ItemInfo) {
        offerView.run {
            visibility = View.VISIBLE
            bind(itemInfo)
        }
        offerDividerView.visibility = View.VISIBLE
    }

    override fun hideOfferInfo() {
        offerView.visibility = View.GONE
        offerDividerView.visibility = View.GONE
    }

    override fun onRetry() {
        presenter.loadData()
    }

    override fun setChatResult(id: Int) {
        // Hands the chat id back to the calling activity under the "id" extra.
        setResult(
            RESULT_OK,
            Intent().apply { putExtra("id", id) }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an unsuccessful result from the auth chooser closes the screen. Other request codes
        // are ignored here.
        if (resultCode != RESULT_OK && requestCode == 101) finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarMenuEnabled(false)
        // A restored presenter wins. Only when none is restored does the "id" extra matter, and
        // the sentinel -1 for a missing extra finishes the activity and returns before initViews
        // runs.
        presenter = PresenterStateManager.restorePresenter(savedInstanceState) as? MarketChatPresenter
            ?: run {
                val id = intent.getIntExtra("id", -1)
                if (id == -1) {
                    finish()
                    return
                }

                MarketChatPresenter(id)
            }
        initViews()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the intent keeps getIntent in step with the chat now shown. With CLEAR_TOP and
        // SINGLE_TOP from createIntent, opening another chat reaches this method instead of
        // creating a new instance.
        setIntent(intent)

        val id = intent.getIntExtra("id", -1)
        if (id != -1) presenter.onChatIdChanged(id)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with attachView in onResume, so the presenter holds this view only while the
        // activity is in the foreground.
        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()

        presenter.attachView(this)
        // Data is reloaded on every resume, including after returning from the offer screen or the
        // auth chooser.
        presenter.loadData()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter is detached before being stored, so it is saved with no view attached.
        presenter.detachView()
        PresenterStateManager.savePresenter(presenter, outState)

        super.onSaveInstanceState(outState)
    }

    override fun setMessage(message: String) {
        messageInput.setText(message)
    }

    override fun showProgress(state: Boolean) {
        progressLayout.visibility = if (state) View.VISIBLE else View.GONE
    }

    override val layoutId = R.layout.activity_market_chat

    override val screenName = "MarketChat"

    /**
     * Declared as an inner class so it can reach the activity's presenter. chatId is mutable so
     * registerNotificationReceiver can retarget it.
     */
    private inner class NotificationReceiver(var chatId: Int) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val notification =
                intent.getSerializableExtra("ua.com.eldera.shop.ui.market.chats.chat.ARG_NOTIFICATION") as? Notification
            val id = notification?.data?.get("id") as? String
            val notificationId = id?.toIntOrNull()

            // Broadcasts without a notification, without a numeric "id" in its data, or for
            // another chat are ignored.
            if (notificationId != null && notificationId == chatId) {
                presenter.onNewMessage()
                // For an ordered broadcast, later receivers and the final result see
                // RESULT_CANCELED once this chat has taken the message.
                resultCode = Activity.RESULT_CANCELED
            }
        }
    }

    companion object {
        fun createIntent(context: Context, id: Int): Intent =
            Intent(context, MarketChatActivity::class.java).apply {
                putExtra("id", id)
                // CLEAR_TOP finishes activities above an existing instance, and SINGLE_TOP
                // delivers the intent to that instance's onNewIntent instead of recreating it.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }

        fun start(context: Context, id: Int) {
            context.startActivity(createIntent(context, id))
        }
    }
}
