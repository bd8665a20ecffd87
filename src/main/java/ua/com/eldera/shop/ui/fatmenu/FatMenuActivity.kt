/*
 * An activity that lists top-level catalogue sections in a grid and routes the user's choice of
 * section. In onCreate a FatMenuPresenter is restored from saved state or created new. The
 * presenter is attached and asked to load on every onResume, and detached in onPause and before it
 * is saved. It drives the FatMenuView methods: the section list, the loading bar, the premium card
 * and pushing a section fragment. The FatMenuRouter callbacks log each choice and then either go
 * back to the presenter or open content directly. Reopening through start clears any section
 * fragments that were pushed.
 */
package ua.com.eldera.shop.ui.fatmenu

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.managers.AnalyticsTracker
import ua.com.eldera.shop.managers.EventTracker
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.Section
import ua.com.eldera.shop.ui.base.menu.MenuActivity
import ua.com.eldera.shop.ui.MainActivity
import ua.com.eldera.shop.ui.premium.PremiumFragment
import ua.com.eldera.shop.ui.sections.secondlevel.SubSectionsAdapter
import ua.com.eldera.shop.utils.AppUtils
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration
import ua.com.eldera.shop.utils.exts.view.setOnSafeClickListener

class FatMenuActivity : MenuActivity(), FatMenuView, FatMenuRouter {

    private lateinit var presenter: FatMenuPresenter

    /**
     * The cast relies on initViews having set a SubSectionsAdapter; read before that, it fails.
     */
    private val topSectionsAdapter get() = topSectionsList.adapter as SubSectionsAdapter

    /**
     * These getters run findViewById on every access, so they only work once the layout is in
     * place.
     */
    private val premiumLayout: MaterialCardView get() = findViewById(R.id.fat_menu_cv_premium_layout)
    private val topSectionsList: RecyclerView get() = findViewById(R.id.activity_fat_menu_rv_top_sections)
    private val progressLayout: FrameLayout get() = findViewById(R.id.horizontal_progress_fl_loader)
    private val factoryVersionBtn: Button get() = findViewById(R.id.btn_to_big_version)

    private fun initViews() {
        topSectionsList.apply {
            addItemDecoration(
                SimpleDividerItemDecoration(context, showLastDivider = true)
            )
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            adapter = SubSectionsAdapter(object : SubSectionsAdapter.OnSectionClickListener {
                override fun onSectionClick(section: Section) = presenter.onSectionSelected(section)
            })
            val spanCount = AppUtils.getSpanCount(this@FatMenuActivity)
            layoutManager = GridLayoutManager(this@FatMenuActivity, spanCount)
        }
        premiumLayout.setOnSafeClickListener {
            // Premium is not shown inside this activity; it opens MainActivity with the
            // PremiumFragment directions.
            AnalyticsTracker.trackOpenScreen("CategoryGroupList", "CategoryGroupList")
            MainActivity.start(this@FatMenuActivity, directions = PremiumFragment.createDirections())
        }
        factoryVersionBtn.apply {
            // The button stays hidden until showSections delivers data.
            isVisible = false
            setOnClickListener {
                val url = getString(R.string.rozetka_url)
                openUrl(url)
            }
        }
    }

    /**
     * The section fragment is added on top of the current content, not swapped in, under a
     * back-stack entry named by name, so Back pops it; contentLayout!! throws if the layout has no
     * content container.
     */
    override fun showSection(section: Section, name: String) {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
            .add(contentLayout!!.id, SectionFragmentFactory.createSectionFragment(section))
            .addToBackStack(name)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .commit()
    }

    override fun showSections(sections: List<Section>) {
        topSectionsAdapter.setItems(sections)
        // The link to the full site appears only once sections have loaded.
        factoryVersionBtn.isVisible = true
    }

    override fun openUrl(href: String) {
        AnalyticsTracker.trackScreenClick("CategoryGroupList")
        // The UTM suffix is appended as raw text, so href must already be in a form that accepts
        // it.
        AppUtils.openBrowser(this, href + getString(R.string.utm_source_from_app))
    }

    override fun reloadScreen() {
        // A reload repeats the same load that every onResume triggers.
        presenter.onViewAttached()
    }

    override fun setLoadingVisible(show: Boolean) {
        progressLayout.isVisible = show
    }

    override fun setAdBarHidden(hidden: Boolean) {
        premiumLayout.isVisible = !hidden
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.sections_title)
        // Screen-start analytics fire only when a new presenter is made, not when one comes back
        // from saved state.
        presenter = PresenterStateManager.restore(savedInstanceState) as? FatMenuPresenter
            ?: run {
                AnalyticsTracker.trackScreenStart("CategoryGroupList")
                EventTracker.trackEvent("CategoryGroupList")
                FatMenuPresenter()
            }
        initViews()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)

        // With the SINGLE_TOP launch in start, reopening lands here: the back stack is popped
        // inclusively, and any fragments left are removed, returning the user to the top section
        // grid.
        supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        supportFragmentManager.fragments.forEach {
            supportFragmentManager.beginTransaction().remove(it).commit()
        }
    }

    override fun onPause() {
        super.onPause()
        // This is paired with the attach in onResume, so the presenter never updates views while
        // the activity is paused.
        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        presenter.attachView(this)
        // Sections are requested again on every resume, including a return from a pushed section.
        presenter.onViewAttached()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter is detached first, as onPause does, so it is stored without a view
        // attached.
        presenter.detachView()
        PresenterStateManager.save(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * The three kinds of selection diverge: "all" goes through presenter.openContent, "popular"
     * opens section.content directly without the presenter, and "regular" goes through
     * presenter.openSection.
     */
    override fun onSectionAllSelected(section: Section) {
        AnalyticsTracker.trackSectionSelected(section.title, "all")
        presenter.openContent(section)
    }

    override fun onPopularSectionSelected(section: Section) {
        AnalyticsTracker.trackSectionSelected(section.title, "popular")
        openContent(section.content)
    }

    override fun onRegularSectionSelected(section: Section) {
        AnalyticsTracker.trackSectionSelected(section.title, "regular")
        presenter.openSection(section)
    }

    override val layoutResId: Int get() = R.layout.activity_fat_menu

    /**
     * This matches the name used by the analytics calls in this activity.
     */
    override val screenName: String get() = "CategoryGroupList"

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, FatMenuActivity::class.java).apply {
                // CLEAR_TOP together with SINGLE_TOP reuses a running instance, finishes
                // activities above it and sends the intent to onNewIntent.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
            context.startActivity(intent)
        }
    }
}
