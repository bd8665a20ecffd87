/*
 * Shows the signed-in user's promotions in a grid and leaves paging and sign-in decisions to a
 * UserPromotionsPresenter, which PresenterStateManager carries across activity recreation. The
 * presenter reports back through this activity's view methods: setLoading, showPromotions,
 * showEmptyState, openAuth and openPromotions. The presenter is attached in onResume and detached
 * in onPause and onSaveInstanceState. The two scroll listeners are added in onResume and cleared
 * in onPause, so they exist only while the screen is in front. Scrolling passes the last visible
 * position to the counter and asks the presenter for the next page.
 */
package ua.com.eldera.shop.ui.personalinfo.promotions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import ua.com.eldera.shop.App
import ua.com.eldera.shop.R
import ua.com.eldera.shop.listeners.EndlessScrollListener
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.Promotion
import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.base.BaseEmptyFragment
import ua.com.eldera.shop.ui.promotions.PromotionsAdapter
import ua.com.eldera.shop.ui.view.CounterView
import ua.com.eldera.shop.util.ext.getSpanCount

class UserPromotionsActivity : PersonalInfoBaseActivity(), UserPromotionsView, BaseEmptyFragment.PromotionsHost {
    override val layoutResId: Int
        get() = R.layout.activity_user_promotions
    override val screenName: String
        get() = "UserPromotions"
    private val vList: RecyclerView get() = findViewById(R.id.vList)
    private val counterView: CounterView
        get() = findViewById(R.id.vCounter)

    private fun setupList() {
        vList.apply {
            adapter = PromotionsAdapter(
                object : PromotionsAdapter.OnPromotionClickListener {
                    override fun onPromotionClick(promotion: Promotion) {
                        App.ACTIVITY_MEDIATOR.showPromotionActivity(
                            this@UserPromotionsActivity,
                            promotion
                        )
                    }
                }
            )
            // The column count comes from getSpanCount. The scroll listener in onResume casts this
            // manager to LinearLayoutManager, which works because GridLayoutManager extends it.
            layoutManager = GridLayoutManager(context, this@UserPromotionsActivity.getSpanCount())
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
    }

    private val promotionsAdapter: PromotionsAdapter
        get() = vList.adapter as PromotionsAdapter
    lateinit var presenter: UserPromotionsPresenter

    override fun openPromotions() {
        App.ACTIVITY_MEDIATOR.showPromotionsActivity(this)
    }

    override fun setLoading(loading: Boolean) {
        promotionsAdapter.setLoading(loading)
    }

    override fun showEmptyState() {
        addFragment(
            BaseEmptyFragment.newInstance("UserPromotions"),
            "BaseEmptyFragment"
        )
    }

    override fun openAuth() {
        // Request code 101 is checked in onActivityResult, which closes this screen when sign-in
        // does not return RESULT_OK.
        App.ACTIVITY_MEDIATOR.showAuthChooser(this, 101)
    }

    override fun showPromotions(items: List<AdapterItem>, total: Int) {
        removeFragment("BaseEmptyFragment")
        promotionsAdapter.setItems(items)
        // The counter is only made visible when there is more than one promotion. With a total of
        // 0 or 1, its visibility is left as it was.
        if (total > 1) {
            counterView.visibility = View.VISIBLE
            counterView.setTotal(total)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == 101) {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.personal_info_promotions_title)
        // A presenter saved by onSaveInstanceState is reused. Only a newly created one records the
        // screen view, so recreation does not track it twice.
        presenter = (PresenterStateManager.restorePresenter(savedInstanceState) as? UserPromotionsPresenter)
            ?: run {
                analyticsManager.trackScreenView("UserPromotions")
                UserPromotionsPresenter()
            }
        setupList()
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
        // Both listeners are added again in every onResume, so clearing them here stops duplicates
        // from building up.
        vList.clearOnScrollListeners()
    }

    override fun onResume() {
        super.onResume()
        // The view is attached before onViewReady because the presenter reaches the view through
        // getView().
        presenter.attachView(this)
        presenter.onViewReady()
        vList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val lastVisibleItem =
                    (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                counterView.setLastVisible(lastVisibleItem)
            }
        })
        vList.addOnScrollListener(object : EndlessScrollListener() {
            override fun onLoadMore(
                page: Int,
                totalItemsCount: Int
            ) {
                presenter.loadMoreIfNeeded()
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter is stored here so that onCreate can restore the same instance after
        // recreation.
        PresenterStateManager.savePresenter(presenter, outState)
        presenter.detachView()
        super.onSaveInstanceState(outState)
    }

    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(createIntent(context))
        }

        fun createIntent(context: Context): Intent {
            return Intent(context, UserPromotionsActivity::class.java)
        }
    }
}
