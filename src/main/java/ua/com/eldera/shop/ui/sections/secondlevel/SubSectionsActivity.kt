/*
 * Shows the second-level screen for one Section, which arrives as an intent extra, in two grids:
 * popular subsections and regular ones. It also shows an "all" card and an external-site link.
 * onCreate restores the presenter, or builds one from the extra and tags crash reports and
 * analytics with the section. The presenter answers through showSection, showPopular, showColumns,
 * openContent and openUrl. A popular tap always opens its content. A regular tap opens content for
 * a leaf, or another instance of this screen for a section that has children.
 */
package ua.com.eldera.shop.ui.sections.secondlevel

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.App
import ua.com.eldera.shop.R
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.CrashManager
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.managers.AnalyticsTracker
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Section
import ua.com.eldera.shop.ui.base.BaseActivity
import ua.com.eldera.shop.utils.ActivityUtils
import ua.com.eldera.shop.utils.MarginItemDecoration
import ua.com.eldera.shop.utils.exts.view.show

class SubSectionsActivity : BaseActivity(), SubSectionsView {

    private val vLayoutPopular by lazy { findViewById<View>(R.id.ll_popular) }
    private val vListPopular by lazy { findViewById<RecyclerView>(R.id.rv_popular) }
    private val vLayoutColumns by lazy { findViewById<View>(R.id.ll_other) }
    private val vListColumns by lazy { findViewById<RecyclerView>(R.id.rv_other) }
    private val vLayoutAll by lazy { findViewById<View>(R.id.tv_all) }
    private val vAll by lazy { findViewById<View>(R.id.cv_all) }
    private val vToBigVersion by lazy { findViewById<View>(R.id.v_to_big_version) }

    private lateinit var presenter: SubSectionsPresenter
    private lateinit var adapterPopular: SubSectionsAdapter
    private lateinit var adapterColumns: SubSectionsAdapter

    override val screenName = "CategorySubList"

    override fun getLayoutId() = R.layout.activity_sub_sections

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With a restored presenter, the intent is not read and no analytics are sent again.
        val restored: SubSectionsPresenter? = PresenterStateManager.restore(savedInstanceState)
        if (restored == null) {
            // The extra is keyed by the simple class name of Section.
            val section = intent.getParcelableExtra<Section>(Section::class.java.simpleName)
            if (section == null) {
                // Calling finish inside onCreate means onResume is not reached, so the unassigned
                // presenter is not used there.
                finish()
            } else {
                CrashManager.instance().setSectionId(section.id)
                AnalyticsManager.instance().sendCategory(section.id, section.title)
                AnalyticsTracker.trackScreen("CategoryGroupList", section.id, section.href)
                presenter = SubSectionsPresenter(section)
            }
        } else {
            presenter = restored
        }
        setupViews()
    }

    private fun setupViews() {
        // span count used by the item decorations to size the margins
        val spanCount: Int
        // Worked cases: a phone in portrait and a tablet in landscape get 2, a tablet in portrait
        // gets 3, and a phone in landscape falls through to 1.
        if ((ActivityUtils.isPhone() && ActivityUtils.isPortrait()) || (ActivityUtils.isTablet() && ActivityUtils.isLandscape())) {
            spanCount = 2
        } else if (ActivityUtils.isTablet() && ActivityUtils.isPortrait()) {
            spanCount = 3
        } else {
            spanCount = 1
        }
        adapterPopular = SubSectionsAdapter(object : SubSectionsAdapter.OnSectionClickListener {
            override fun onSectionClick(section: Section) {
                AnalyticsManager.instance().trackClick(section.title, "popular")
                App.openContent(this@SubSectionsActivity, section.content)
            }
        })
        adapterColumns = SubSectionsAdapter(object : SubSectionsAdapter.OnSectionClickListener {
            override fun onSectionClick(section: Section) {
                // Only a null children list counts as a leaf. An empty but non-null list still
                // opens another subsections screen.
                if (section.children == null) {
                    AnalyticsManager.instance().trackClick(section.title, "regular")
                    App.openContent(this@SubSectionsActivity, section.content)
                } else {
                    AnalyticsManager.instance().trackClick(section.title, "regular")
                    App.openSubSections(this@SubSectionsActivity, section)
                }
            }
        })
        // Each list gets its own decoration instance, and both receive the same span count.
        val popularDecoration = MarginItemDecoration(resources.getDimension(R.dimen.margin_small))
        val columnsDecoration = MarginItemDecoration(resources.getDimension(R.dimen.margin_small))
        popularDecoration.setSpanCount(spanCount)
        columnsDecoration.setSpanCount(spanCount)
        vListPopular.run {
            isFocusable = false
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            addItemDecoration(popularDecoration)
            // The grid column count comes from ActivityUtils.spanCount(), separate from the
            // spanCount computed above for the decorations.
            layoutManager = GridLayoutManager(this@SubSectionsActivity, ActivityUtils.spanCount())
            adapter = adapterPopular
        }
        vListColumns.run {
            isFocusable = false
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            addItemDecoration(columnsDecoration)
            layoutManager = GridLayoutManager(this@SubSectionsActivity, ActivityUtils.spanCount())
            adapter = adapterColumns
        }

        vLayoutAll.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The presenter decides what "all" opens and calls back openContent with the
                // content and a title.
                presenter.openAll()
            }
        })
        vToBigVersion.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The presenter builds the URL and calls back openUrl.
                presenter.switchToBigVersion()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        presenter.attach(this)
        presenter.load()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter is saved while still attached. Detaching is left to onPause.
        super.onSaveInstanceState(outState)
        PresenterStateManager.save(presenter, outState)
    }

    override fun onPause() {
        super.onPause()
        presenter.detach()
    }

    override fun showSection(section: Section) {
        setScreenTitle(section.title)
        // The "all" card is hidden when the section has no content, and that case is logged as an
        // error.
        vAll.visibility = if (section.content == null) View.GONE else View.VISIBLE
        if (section.content == null) {
            CrashManager.instance().logError(Exception("content is null"))
        }
    }

    override fun openContent(content: Content, title: String) {
        AnalyticsManager.instance().trackClick(title, "all")
        App.openContent(this, content)
    }

    override fun openUrl(url: String) {
        AnalyticsManager.instance().trackEvent("CategorySubList", "CategorySubList")
        // The tracking-source suffix is appended to whatever URL the presenter supplies.
        App.openUrl(this, url + getString(R.string.utm_source_from_app))
    }

    override fun showPopular(popular: List<Section>) {
        // Each block is only ever shown here, never hidden, so it stays visible after its first
        // data arrives.
        vLayoutPopular.show()
        adapterPopular.setItems(popular)
    }

    override fun showColumns(columns: List<Section>) {
        vLayoutColumns.show()
        adapterColumns.setItems(columns)
    }
}
