/*
 * Shows the first-level catalogue grid and passes its events to a SectionsPresenter through the
 * SectionsView callbacks. onCreate either reuses a presenter restored from the saved Bundle or
 * builds a new one, and sends screen analytics only in the new case, so a recreated activity does
 * not report the screen again. Each onResume attaches the view and reloads. The presenter then
 * pushes items, loading state and navigation back through showSections, setLoading, openSection
 * and openContent.
 */
package ua.com.eldera.shop.ui.sections.firstlevel

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.App
import ua.com.eldera.shop.R
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.managers.AnalyticsTracker
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Section
import ua.com.eldera.shop.ui.base.BaseActivity
import ua.com.eldera.shop.ui.sections.SectionItem
import ua.com.eldera.shop.utils.ActivityUtils
import ua.com.eldera.shop.utils.MarginItemDecoration
import ua.com.eldera.shop.utils.exts.view.hide

/**
 * First-level catalogue grid. The presenter is kept across recreation through PresenterStateManager, and it
 * reaches this view only between onResume and onPause.
 */
class SectionsActivity : BaseActivity(), SectionsView {

    /**
     * Looked up on first access, which happens in setupViews after super.onCreate has run.
     */
    private val vList by lazy { findViewById<RecyclerView>(R.id.sections_rv_list) }
    private val vToBigVersion by lazy { findViewById<View>(R.id.v_to_big_version) }

    private lateinit var presenter: SectionsPresenter
    private lateinit var adapter: SectionsAdapter

    override val screenName = "CategoryGroupList"

    override fun getLayoutId() = R.layout.activity_sections

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.sections_title)

        // restore yields null when nothing was saved, as on a first launch; only then are the
        // screen events sent and a fresh presenter created.
        presenter = PresenterStateManager.restore(savedInstanceState) ?: run {
            AnalyticsManager.instance().sendScreen("CategoryGroupList")
            AnalyticsTracker.trackScreen("CategoryGroupList")
            SectionsPresenter()
        }
        setupViews()
    }

    override fun onResume() {
        super.onResume()
        presenter.attach(this)
        // Loads on every resume, so coming back to this screen fetches the sections again.
        presenter.load()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Detaches before saving, so the presenter is stored without this view attached. Because
        // onPause can run before or after this method, detach may be called twice.
        presenter.detach()
        PresenterStateManager.save(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    override fun onPause() {
        super.onPause()
        presenter.detach()
    }

    private fun setupViews() {
        // Stays hidden until showSections delivers items.
        vToBigVersion.hide()

        adapter = SectionsAdapter(object : SectionsAdapter.OnSectionClickListener {
            override fun onSectionClick(section: Section) {
                presenter.onSectionClick(section)
            }
        })
        vList.run {
            layoutManager = GridLayoutManager(this@SectionsActivity, ActivityUtils.spanCount())
            addItemDecoration(MarginItemDecoration(vList.resources.getDimension(R.dimen.margin_small)))
            setHasFixedSize(true)
            // The qualifier is needed because inside run, a bare adapter would mean
            // RecyclerView.adapter itself.
            adapter = this@SectionsActivity.adapter
            isNestedScrollingEnabled = false
        }
        vToBigVersion.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AnalyticsManager.instance().trackEvent("CategoryGroupList", "CategoryGroupList")
                // The link is the external site URL resource with the tracking-source suffix
                // appended.
                App.openUrl(this@SectionsActivity, getString(R.string.rozetka_url) + getString(R.string.utm_source_from_app))
            }
        })
    }

    override fun showSections(items: ArrayList<SectionItem>) {
        adapter.setItems(items)
        // The link becomes visible only once sections have arrived.
        vToBigVersion.visibility = View.VISIBLE
    }

    override fun setLoading(flag: Boolean) {
        adapter.setLoading(flag)
    }

    override fun reload() {
        presenter.load()
    }

    override fun openContent(content: Content) {
        App.openContent(this, content)
    }

    /**
     * Records the section title before navigating.
     */
    override fun openSection(section: Section) {
        AnalyticsManager.instance().trackSection(section.title)
        App.openSection(this, section)
    }
}
