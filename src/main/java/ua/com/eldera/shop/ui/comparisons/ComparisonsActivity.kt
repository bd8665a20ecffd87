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
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.screen.section.SectionFragment
import ua.com.eldera.shop.ui.base.BaseEmptyFragment
import ua.com.eldera.shop.ui.comparison.ComparisonActivity

class ComparisonsActivity : BaseComparisonsActivity(), ComparisonsView, ComparisonsDialog.Listener {

    private lateinit var presenter: ComparisonsPresenter

    private val listView get() = findViewById<RecyclerView>(ViewIds.vList)
    /**
     * Valid only after onCreate has installed a ComparisonsAdapter on the list.
     */
    private val adapter get() = listView.adapter as ComparisonsAdapter
    private val progressLayout get() = findViewById<FrameLayout>(ViewIds.vProgressLayout)

    override fun getLayoutId() = R.layout.activity_comparisons
    override fun getScreenName() = "compareList"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle(R.string.comparisons_title)

        // The screen is tracked only when no presenter was restored, so a recreated activity does
        // not log the view twice.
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
            adapter = ComparisonsAdapter(object : ComparisonsAdapter.Listener {
                override fun onAddFromCatalogClick(item: ComparisonsItem) {
                    // Passes the title as well as the id, unlike openSection below.
                    MainActivity.openFragment(this@ComparisonsActivity, Tab.FAT_MENU,
                            fragment = SectionFragment.newInstance(item.id, item.title))
                }

                override fun onRemoveListClick(item: ComparisonsItem) {
                    dataStore.trackDeleteComparison(item.offers.map { it.id }, item.id)
                    presenter.onDeleteClick(item)
                }

                override fun onItemClick(item: ComparisonsItem) {
                    dataStore.trackComparisonClick(item.title, item.id)
                    presenter.onItemClick(item.id)
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // The view is attached only between onResume and onPause, and data is reloaded on every
        // resume so that changes made elsewhere show up.
        presenter.attachView(this)
        presenter.onLoadData()
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Detaches before saving so the stored presenter holds no reference to this activity.
        presenter.detachView()
        PresenterStateManager.save(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    // ComparisonsView
    override fun setLoading(active: Boolean) {
        progressLayout.visibility = if (active) View.VISIBLE else View.GONE
    }

    override fun showItems(newItems: List<ComparisonsItem>) = adapter.submitItems(newItems)

    override fun showEmpty() = showFragment(BaseEmptyFragment.newInstance("compareList"), "BaseEmptyFragment")

    override fun hideEmptyFragment() = popFragment("BaseEmptyFragment")

    override fun openSection(id: Int) = MainActivity.openFragment(this, Tab.FAT_MENU,
            fragment = SectionFragment.newInstance(id))

    override fun openComparison(sectionId: Int) = ComparisonActivity.launch(this, sectionId)

    override fun showDialog(comparisonSectionId: Int) = ComparisonsDialog.show(supportFragmentManager, comparisonSectionId)

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, ComparisonsActivity::class.java).apply {
                // An existing instance in the task is reused and the activities above it are
                // closed, instead of stacking a second list screen.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            })
        }
    }
}
