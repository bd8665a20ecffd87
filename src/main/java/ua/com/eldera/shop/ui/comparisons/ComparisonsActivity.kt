/*
 * Shows the user's comparison lists, one row per section, and passes row actions to a
 * ComparisonsPresenter through the ComparisonsView callbacks. The presenter outlives recreation:
 * it is saved in onSaveInstanceState and restored in onCreate, and only a new one records the
 * screen view. The view is attached and data reloaded on every onResume, then detached in onPause,
 * so the presenter reaches the activity only while it is resumed. Navigation to a section or a
 * single comparison goes through MainActivity tabs.
 */
package ua.com.eldera.shop.ui.comparisons

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.ui.MainActivity
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.ui.section.SectionFragment
import ua.com.eldera.shop.ui.base.BaseEmptyFragment
import ua.com.eldera.shop.ui.comparison.ComparisonFragment
import ua.com.eldera.shop.util.ext.getScreenWidth

class ComparisonsActivity : BaseComparisonsActivity(), ComparisonsView, ComparisonsDialog.Listener {

    private lateinit var presenter: ComparisonsPresenter

    private val listView get() = findViewById<RecyclerView>(ViewIds.vList)
    /**
     * Only valid after onCreate has installed the ComparisonsAdapter, since it casts the
     * RecyclerView's adapter.
     */
    private val adapter get() = listView.adapter as ComparisonsAdapter
    private val progressLayout get() = findViewById<FrameLayout>(ViewIds.vProgressLayout)

    override fun getLayoutId() = R.layout.activity_comparisons
    override val screenName = "compareList"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle(R.string.comparisons_title)

        // The screen is tracked only when no presenter was restored, so rotation does not count it
        // again.
        presenter = PresenterStateManager.restore(savedInstanceState) as? ComparisonsPresenter ?: run {
            dataStore.trackScreen("compareList")
            ComparisonsPresenter()
        }

        with(listView) {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(
                    this@ComparisonsActivity
            )
            isNestedScrollingEnabled = false
            isFocusable = false
            // Primary opens the section in the FAT_MENU tab, secondary tracks and then asks the
            // presenter to delete the row, and a row click tracks and leaves routing to the
            // presenter.
            adapter = ComparisonsAdapter(object : ComparisonsAdapter.ComparisonsItemListener {
                override fun onPrimaryAction(item: ComparisonsItem) {
                    MainActivity.start(this@ComparisonsActivity, Tab.FAT_MENU,
                            SectionFragment.createNavigation(item.sectionId, item.title))
                }

                override fun onSecondaryAction(item: ComparisonsItem) {
                    dataStore.trackDeleteComparison(item.offers.map { it.id }, item.sectionId)
                    presenter.onDeleteClick(item)
                }

                override fun onItemClick(item: ComparisonsItem) {
                    dataStore.trackComparisonClick(item.title, item.sectionId)
                    presenter.onItemClick(item.sectionId)
                }
            }, getScreenWidth() / (resources.getDimensionPixelOffset(R.dimen.comparisons_list_product_list_width) + 2 * resources.getDimensionPixelOffset(R.dimen.global_margin)))
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.attachView(this)
        presenter.onLoadData()
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Detaches before the presenter is stored, so it is saved without the activity attached.
        // onResume attaches it again.
        presenter.detachView()
        PresenterStateManager.save(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    // ComparisonsView
    override fun setLoading(active: Boolean) {
        progressLayout.visibility = if (active) View.VISIBLE else View.GONE
    }

    override fun showSections(newItems: List<ComparisonsItem>) = adapter.submitList(newItems)

    /**
     * showEmpty and hideEmpty must use the same fragment tag, or the empty state would not be
     * removed.
     */
    override fun showEmpty() = showFragment(BaseEmptyFragment.newInstance("compareList"), "BaseEmptyFragment")

    override fun hideEmpty() = popFragment("BaseEmptyFragment")

    override fun openSection(id: Int) = MainActivity.start(this, Tab.FAT_MENU,
            SectionFragment.createNavigation(id))

    override fun showComparison(sectionId: Int) = MainActivity.start(this, Tab.MORE, ComparisonFragment.buildDirections(sectionId))

    override fun showCannotCompare(comparisonSectionId: Int) = ComparisonsDialog.show(supportFragmentManager, comparisonSectionId)

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, ComparisonsActivity::class.java).apply {
                // CLEAR_TOP with SINGLE_TOP reuses an existing instance and clears screens above
                // it, instead of stacking a second list.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            })
        }
    }
}
