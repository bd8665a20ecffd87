/*
 * Lists the user's market chats with endless paging and opens a chat in MainActivity when one is
 * tapped. A presenter is restored from saved state or created for the order id in the intent. It
 * is attached on resume and detached on pause and on save, and it drives the view through the
 * MarketChatsView callbacks: chats, the empty state, progress and the load-more row. If the
 * presenter asks for auth and the chooser returns anything but success, the screen closes.
 */
package ua.com.eldera.shop.ui.market.chats

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.listeners.EndlessScrollListener
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.App
import ua.com.eldera.shop.ui.MainActivity
import ua.com.eldera.shop.ui.base.BaseEmptyFragment
import ua.com.eldera.shop.ui.market.chats.chat.MarketChatFragment
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration

class MarketChatsActivity : BaseChatsActivity(), MarketChatsView {

    override val layoutResId: Int get() = R.layout.activity_market_chats

    override val screenName: String get() = "MarketChats"

    private val list: RecyclerView get() = findViewById(R.id.vList)
    private val progressLayout: FrameLayout get() = findViewById(R.id.vProgressLayout)

    /**
     * The cast assumes setupList has already installed a MarketChatsAdapter.
     */
    private val adapter: MarketChatsAdapter get() {
        return list.adapter as MarketChatsAdapter
    }

    private lateinit var presenter: MarketChatsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.market_chats_title)
        backButtonVisible = false

        // A restored presenter is reused with its data as it is. Only a new one reads the order id
        // (-1 when absent) and sends the screen event, so recreating the activity does not send
        // the screen event again.
        presenter = PresenterStateManager.restorePresenter(savedInstanceState) as? MarketChatsPresenter ?: run {
            val orderId = intent.getIntExtra("arg_order_id", -1)
            analytics.sendScreen("MarketChats")
            MarketChatsPresenter(orderId)
        }
        setupList()
    }

    /**
     * The presenter has this view only between resume and pause. It reloads on every return to the
     * screen.
     */
    override fun onResume() {
        super.onResume()
        presenter.attachView(this)
        presenter.load()
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Detaches first so that the presenter is stored without a view attached.
        presenter.detachView()
        PresenterStateManager.savePresenter(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    override fun showChats(marketChats: List<MarketChatListItem>) {
        removeFragment("BaseEmptyFragment")
        // The layout manager's state is saved and restored around the item swap, so a refresh or
        // appended page keeps the scroll position.
        val state = list.layoutManager?.onSaveInstanceState()
        adapter.items = marketChats
        list.layoutManager?.onRestoreInstanceState(state)
    }

    override fun showEmptyState() {
        showFragment(BaseEmptyFragment.newInstance("MarketChats"), "BaseEmptyFragment")
    }

    override fun showProgress(isVisible: Boolean) {
        progressLayout.isVisible = isVisible
    }

    override fun setLoadMoreVisible(visible: Boolean) {
        adapter.setLoadMoreVisible(visible)
    }

    override fun openAuth() {
        // 101 is the request code matched in onActivityResult.
        App.ACTIVITY_MEDIATOR.showAuthChooser(this, 101)
    }

    override fun refreshChats() {
        presenter.load()
    }

    override fun openChat(chatId: Int) {
        MainActivity.start(this, directions = MarketChatFragment.buildDirections(chatId))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Leaving the auth chooser with anything but RESULT_OK closes this screen. Other request
        // codes are ignored here.
        if (requestCode == 101 && resultCode != Activity.RESULT_OK) {
            finish()
        }
    }

    /**
     * Inside with(list), layoutManager and adapter assign the RecyclerView's own properties, not
     * the activity's read-only adapter getter.
     */
    private fun setupList() = with(list) {
        layoutManager = LinearLayoutManager(this@MarketChatsActivity)
        adapter = MarketChatsAdapter(object : MarketChatsAdapter.OnChatClickListener {
            override fun onChatClick(id: Int) = openChat(id)
        })
        addItemDecoration(SimpleDividerItemDecoration(context))
        addOnScrollListener(object : EndlessScrollListener() {
            // The listener's page and item count are not passed on. The presenter decides what to
            // load next.
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                presenter.onLoadMore()
            }
        })
    }

    companion object {

        fun createIntent(context: Context): Intent {
            val intent = Intent(context, MarketChatsActivity::class.java)
            // Together, CLEAR_TOP and SINGLE_TOP bring an existing instance to the front and drop
            // the activities above it, instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            return intent
        }

        fun start(context: Context, orderId: Int? = null) {
            val intent = createIntent(context)
            // The extra is added only when an order id is given. Otherwise onCreate falls back to
            // -1.
            orderId?.let { intent.putExtra("arg_order_id", it) }
            context.startActivity(intent)
        }
    }
}
