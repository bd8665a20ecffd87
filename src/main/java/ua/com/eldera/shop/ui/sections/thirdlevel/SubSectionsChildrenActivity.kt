/*
 * Shows the child sections of the Section passed in the launching intent as a grid, with an
 * optional "all" card and a second button whose taps go to the presenter. On first creation the
 * intent's Section builds a new presenter and analytics are logged. After recreation, the
 * presenter saved through PresenterStateManager is reused instead. The presenter is attached and
 * asked to load in onResume, and detached in onPause and before saving. It calls back into
 * showSection, showSections, openContent and openUrl.
 */
package ua.com.eldera.shop.ui.sections.thirdlevel

import android.os.Bundle
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import ua.com.eldera.shop.App
import ua.com.eldera.shop.R
import ua.com.eldera.shop.utils.ActivityUtils
import ua.com.eldera.shop.utils.MarginItemDecoration
import ua.com.eldera.shop.utils.view.ViewUtils
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.ErrorReporter
import ua.com.eldera.shop.managers.AnalyticsTracker
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Section
import ua.com.eldera.shop.ui.base.BaseActivity
import ua.com.eldera.shop.ui.sections.secondlevel.SubSectionsAdapter

/**
 * Screen listing the child sections of one section. Its state lives in the presenter, which
 * PresenterStateManager carries across recreation.
 */
class SubSectionsChildrenActivity : BaseActivity(), SubSectionsChildrenView {
    /**
     * Set in onCreate, either from saved state or from the intent's Section; onResume, onPause and
     * onSaveInstanceState all read it.
     */
    private lateinit var presenter: SubSectionsChildrenPresenter
    private lateinit var adapterChildren: SubSectionsAdapter

    /**
     * Looked up lazily on first access, which here happens in initViews after super.onCreate has
     * run.
     */
    private val vLayoutChildren: LinearLayout by lazy { findViewById<LinearLayout>(R.id.ll_other) }
    private val vListChildren: RecyclerView by lazy { findViewById<RecyclerView>(R.id.rv_other) }
    private val vLayoutAll: TextView by lazy { findViewById<TextView>(R.id.tv_all) }
    private val vAll: CardView by lazy { findViewById<CardView>(R.id.cv_all) }
    private val vToBigVersion: LinearLayout by lazy { findViewById<LinearLayout>(R.id.v_to_big_version) }

    override val screenName: String
        get() = SCREEN_NAME

    override val layoutResId: Int
        get() = R.layout.activity_sub_sections

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Null on a fresh launch or when the bundle holds no saved presenter; only then is the
        // intent read.
        val restoredPresenter: SubSectionsChildrenPresenter? = PresenterStateManager.restore(savedInstanceState)
        if (restoredPresenter == null) {
            // The extra's key is the simple class name of Section.
            val section = intent.getParcelableExtra<Section>(Section::class.java.simpleName)
            if (section == null) {
                finish()
            } else {
                // Tracking sits in the fresh-launch branch, so a recreation such as a rotation
                // does not log the screen again.
                ErrorReporter.getInstance().setUserId(section.id)
                AnalyticsManager.getInstance().trackCategory(section.id, section.title)
                AnalyticsTracker.logScreen(SCREEN_NAME, section.id, section.href)

                presenter = SubSectionsChildrenPresenter(section)
            }
        } else {
            presenter = restoredPresenter
        }

        initViews()
    }

    public override fun onResume() {
        super.onResume()
        // Attaching and loading on every resume means the data is requested again each time the
        // screen returns to the foreground.
        presenter.attachView(this)
        presenter.load()
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        // Detaching first means the presenter is saved without this view attached.
        presenter.detachView()
        PresenterStateManager.save(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    public override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    private fun initViews() {
        // Picks the column count for the item margins: a tablet in landscape or a large screen in
        // portrait gives 2, a large screen in landscape gives 3 unless the first branch already
        // matched, and anything else gives 1. The grid's own span count comes separately from
        // ActivityUtils.spanCount().
        val columns = when {
            (ActivityUtils.isTablet() && ActivityUtils.isLandscape())
                    || (ActivityUtils.isLargeScreen() && ActivityUtils.isPortrait()) -> 2
            ActivityUtils.isLargeScreen() && ActivityUtils.isLandscape() -> 3
            else -> 1
        }

        adapterChildren = SubSectionsAdapter(object : SubSectionsAdapter.OnSectionClickListener {
            override fun onSectionClick(section: Section) {
                // Child taps are tracked as "regular", while the presenter-driven openContent
                // tracks "all".
                AnalyticsManager.getInstance().trackSectionClick(section.title, "regular")
                App.openContent(this@SubSectionsChildrenActivity, section.content)
            }
        })

        val itemDecoration = MarginItemDecoration(resources.getDimension(R.dimen.margin_small)).apply {
            setColumns(columns)
        }

        vListChildren.apply {
            isFocusable = false
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            addItemDecoration(itemDecoration)
            layoutManager = GridLayoutManager(this@SubSectionsChildrenActivity, ActivityUtils.spanCount())
            adapter = adapterChildren
        }

        // Both taps are handed to the presenter instead of being handled here.
        vLayoutAll.setOnClickListener { presenter.onAllClick() }
        vToBigVersion.setOnClickListener { presenter.onToBigVersionClick() }
    }

    override fun showSection(section: Section) {
        setScreenTitle(section.title)

        // The "all" card is hidden when the section has no content, and that null case is also
        // reported to ErrorReporter.
        vAll.visibility = if (section.content == null) View.GONE else View.VISIBLE
        section.content ?: ErrorReporter.getInstance().log(Exception("content is null"))
    }

    override fun showSections(sections: List<Section>) {
        ViewUtils.show(vLayoutChildren)
        adapterChildren.setItems(sections)
    }

    override fun openContent(content: Content, title: String) {
        AnalyticsManager.getInstance().trackAll(title, "all")

        App.openContent(this, content)
    }

    override fun openUrl(url: String) {
        AnalyticsManager.getInstance().trackOpen(SCREEN_NAME, SCREEN_NAME)
        // The string resource is appended directly to the URL, so the URL must be able to take
        // that suffix as written.
        App.openUrl(this, url + getString(R.string.utm_source_from_app))
    }

    companion object {
        /**
         * Used for screenName, the initial logScreen call and the trackOpen event.
         */
        private const val SCREEN_NAME = "CategoryList"
    }
}
