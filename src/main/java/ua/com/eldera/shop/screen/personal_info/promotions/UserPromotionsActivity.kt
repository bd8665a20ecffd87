/*
 * Shows the signed-in user's promotions in a grid and passes loading and paging decisions to a
 * presenter that keeps the data. onCreate restores the presenter from the saved bundle or makes a
 * new one. onResume binds and refreshes it. onPause unbinds it, and so does the step before state
 * is saved. Scroll listeners are added on each resume and cleared on pause, so they do not pile
 * up. One listener updates the position counter and the other asks the presenter for more items.
 * An empty result swaps in an empty-state fragment, which the next list display removes.
 */
package ua.com.eldera.shop.screen.personal_info.promotions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import ua.com.eldera.shop.R
import ua.com.eldera.shop.listeners.ScrollListener
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.Promotion
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.screen.promotion.PromotionFragment
import ua.com.eldera.shop.screen.promotions.PromotionsAdapter
import ua.com.eldera.shop.screen.promotions.PromotionsFragment
import ua.com.eldera.shop.ui.adapter.ListItem
import ua.com.eldera.shop.ui.auth.AuthActivity
import ua.com.eldera.shop.ui.base.BaseEmptyFragment
import ua.com.eldera.shop.ui.view.CounterView
import ua.com.eldera.shop.utils.exts.getColumnsCount

class UserPromotionsActivity : PromotionsBaseActivity(), UserPromotionsView {
    lateinit var presenter: UserPromotionsPresenter

    private val counterView
        get() = findViewById<CounterView>(R.id.vCounter)
    private val recyclerView
        get() = findViewById<RecyclerView>(R.id.recyclerView)
    private val promotionsAdapter
        get() = recyclerView.adapter as PromotionsAdapter

    override fun getLayoutId() = R.layout.activity_user_promotions
    override fun getScreenName() = "UserPromotions"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle(R.string.personal_info_promotions_title)

        // Reusing a presenter from the bundle keeps its loaded promotions and total across
        // recreation, so the screen-opened event is tracked only when a fresh presenter is built.
        presenter = PresenterStateManager.get(savedInstanceState) as? UserPromotionsPresenter
            ?: run {
                analyticsManager.trackScreenOpened("UserPromotions")
                UserPromotionsPresenter()
            }

        setupRecycler()
    }

    override fun onPause() {
        super.onPause()
        presenter.unbindView()
        recyclerView.clearOnScrollListeners()
    }

    override fun onResume() {
        super.onResume()
        presenter.bindView(this)
        // Refresh runs after binding so the presenter's view callbacks reach this activity.
        presenter.refresh()
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The cast holds because setupRecycler installs a GridLayoutManager, which extends
                // LinearLayoutManager.
                val lastVisible = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                counterView.setLastVisible(lastVisible)
            }
        })
        recyclerView.addOnScrollListener(object : ScrollListener() {
            // Fires on every scroll event, but the presenter only fetches while it holds fewer
            // promotions than the total.
            override fun onScrolled(dx: Int, dy: Int) = presenter.loadMoreIfNeeded()
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter goes into the bundle before super saves state, so onCreate can restore it.
        PresenterStateManager.onSaveInstanceState(presenter, outState)
        presenter.unbindView()
        super.onSaveInstanceState(outState)
    }

    override fun openAuth() = AuthActivity.start(this)

    override fun showPromotions(items: List<ListItem>, total: Int) {
        // Removes any empty-state fragment left by an earlier empty result before the list is
        // filled.
        removeFragments("BaseEmptyFragment")
        promotionsAdapter.setItems(items)

        // The counter is made visible only when the total exceeds one; with a total of 1 its
        // visibility is left as it was.
        if (total > 1) {
            counterView.visibility = View.VISIBLE
            counterView.setTotal(total)
        }
    }

    fun openPromotions() = MainActivity.show(this, Tab.MORE, PromotionsFragment.toNavDirections())

    override fun setLoading(show: Boolean) = promotionsAdapter.setLoading(show)

    override fun showEmpty() {
        replace(BaseEmptyFragment.newInstance("UserPromotions"), "BaseEmptyFragment")
    }

    private fun setupRecycler() = recyclerView.apply {
        adapter = PromotionsAdapter(object : PromotionsAdapter.Listener {
            override fun onPromotionClick(promotion: Promotion) = MainActivity.show(
                this@UserPromotionsActivity, Tab.MORE, PromotionFragment.toNavDirections(promotion.name, promotion.id)
            )
        })
        (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Column count comes from getColumnsCount, and the items are laid out across that many
        // columns.
        layoutManager = GridLayoutManager(context, getColumnsCount())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result other than RESULT_OK for request code 101 closes this screen; successful
        // results and other request codes leave it open.
        if (resultCode != Activity.RESULT_OK && requestCode == 101) {
            finish()
        }
    }

    /**
     * start launches the screen directly, while createIntent serves callers that need the Intent
     * itself.
     */
    companion object Launcher {
        fun start(context: Context) = context.startActivity(createIntent(context))
        fun createIntent(context: Context) = Intent(context, UserPromotionsActivity::class.java)
    }
}
