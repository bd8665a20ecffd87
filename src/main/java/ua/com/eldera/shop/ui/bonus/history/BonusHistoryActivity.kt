/*
 * Hosts the bonus history screen, which shows the loyalty summary and the activity records that
 * BonusHistoryPresenter pushes through BonusHistoryView. The presenter is either restored from the
 * saved bundle through PresenterStateManager or created fresh. It is attached and asked to load in
 * every onResume, and detached in onPause and before its state is saved. Taps on records go from
 * the adapter through RecordActionListener, which opens MainActivity with order or offer
 * directions.
 */
package ua.com.eldera.shop.ui.bonus.history

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.model.GetUserPLActivityDataRecord
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.UserInfo
import ua.com.eldera.shop.ui.MainActivity
import ua.com.eldera.shop.ui.offer.OfferFragment
import ua.com.eldera.shop.ui.order.OrderFragment
import ua.com.eldera.shop.ui.widget.BonusInfoView
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration

class BonusHistoryActivity : BonusHistoryBaseActivity(), BonusHistoryView {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, BonusHistoryActivity::class.java))
        }
    }

    /**
     * openOrder starts MainActivity from the activity, while openOffer starts it from the list's
     * context.
     */
    class RecordActionListener(private val view: RecyclerView, private val activity: BonusHistoryActivity) :
        BonusHistoryAdapter.Listener {
        override fun openOrder(orderId: Int) {
            MainActivity.start(activity, directions = OrderFragment.actionById(orderId))
        }

        override fun openOffer(offerId: Int) {
            MainActivity.start(view.context, directions = OfferFragment.createDirections(offerId = offerId))
        }
    }

    private lateinit var presenter: BonusHistoryPresenter

    private val emptyView: TextView get() = findViewById(ViewIds.vEmpty)
    private val recordsContainer: LinearLayout get() = findViewById(ViewIds.vLayoutRecords)
    private val recordsList: RecyclerView get() = findViewById(ViewIds.vList)
    private val bonusInfoView: BonusInfoView get() = findViewById(ViewIds.vBonusInfo)

    /**
     * This unchecked cast requires setupRecordsList to have installed the adapter first; with no
     * adapter set it throws.
     */
    private val recordsAdapter: BonusHistoryAdapter get() = recordsList.adapter as BonusHistoryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.menu_program_loyalty)
        showBackButton(false)
        cartVisible = false
        showAccountButton(false)
        // The screen view is logged only when a new presenter is created, so a restore after a
        // configuration change does not log it again.
        presenter = (PresenterStateManager.restorePresenter(savedInstanceState) as? BonusHistoryPresenter) ?: run {
            analyticsManager.logScreen("BonusHistory")
            BonusHistoryPresenter()
        }
        setupRecordsList()
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        presenter.attachView(this)
        // loadData runs on every resume. The presenter re-shows records it has cached and fetches
        // only when it has none.
        presenter.loadData()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The view is detached before the presenter is handed to PresenterStateManager, so it is
        // stored without this activity attached, just as after onPause.
        presenter.detachView()
        PresenterStateManager.savePresenter(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    override val layoutResId: Int = R.layout.activity_bonus_history

    override val screenName: String = "BonusHistory"

    override fun showProgramLoyalty(programLoyalty: UserInfo.ProgramLoyalty) {
        bonusInfoView.showProgramLoyalty(programLoyalty)
    }

    override fun showRecords(records: List<GetUserPLActivityDataRecord>) {
        // An empty list hides the records container and shows the empty text, and a non-empty list
        // does the reverse.
        recordsContainer.visibility = if (records.isEmpty()) View.GONE else View.VISIBLE
        emptyView.visibility = if (records.isEmpty()) View.VISIBLE else View.GONE
        recordsAdapter.setRecords(records)
    }

    private fun setupRecordsList() {
        recordsList.apply {
            val context = context
            context.let {
                addItemDecoration(SimpleDividerItemDecoration(it))
            }
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@BonusHistoryActivity)
            // The listener gets this RecyclerView and the activity, and both are used as launch
            // contexts for navigation.
            adapter = BonusHistoryAdapter(listener = RecordActionListener(this, this@BonusHistoryActivity))
        }
    }
}
