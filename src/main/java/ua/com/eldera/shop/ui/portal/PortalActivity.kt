/*
 * Shows a portal screen for a section whose id arrives as an intent extra. PortalPresenter loads
 * and filters the content, and a PortalAdapter renders its blocks in a RecyclerView. The presenter
 * is kept across recreation through PresenterStateManager; it is built from the intent only when
 * nothing is restored. It is attached in onResume and detached in onPause and before saving, so
 * its view callbacks reach this activity only while resumed. Age-dialog answers and adapter clicks
 * are passed to the presenter, the analytics tracker or the navigator.
 */
package ua.com.eldera.shop.ui.portal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Portal
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.screen.section.SectionFragment
import ua.com.eldera.shop.ui.dialog.Dialogs

class PortalActivity : PortalBaseActivity(), PortalView, Dialogs.DialogListener {
    private lateinit var presenter: PortalPresenter
    private lateinit var adapter: PortalAdapter

    /**
     * Declining the age check opens the content stored with the server's age requirement; if the
     * model holds none, nothing happens.
     */
    override fun onAgeDenied() {
        analytics.trackAgeAnswer("Portal", "no")
        presenter.showConfirmAge()
    }

    override fun reloadContent() {
        presenter.refresh()
    }

    override fun onAgeConfirmed() {
        analytics.trackAgeAnswer("Portal", "yes")
        presenter.confirmAge()
    }

    override fun getLayoutId() = R.layout.activity_portal

    override fun getScreenName() = "Portal"

    /**
     * Detaching first means the presenter is handed to PresenterStateManager with no view
     * attached; onResume attaches it again.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        presenter.detachView()
        PresenterStateManager.save(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing bundle, or a restored object that is not a PortalPresenter, falls through to
        // building a fresh presenter from the intent.
        presenter = PresenterStateManager.restore(savedInstanceState) as? PortalPresenter ?: run {
            val sectionId = intent.getIntExtra(SECTION_ID, -1)
            // -1 is the getIntExtra default, so it means no id was passed. An activity finished
            // inside onCreate goes straight to onDestroy, so onResume never reaches the
            // uninitialised presenter.
            if (sectionId == -1) {
                finish()
                return
            }
            // Runs only on first creation, never after a restore.
            sectionLoader.load(sectionId)
            PortalPresenter(sectionId)
        }
        setupRecyclerView()
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        // Attach must come before refresh, because refresh reports through the view. It either
        // re-shows the cached portal or starts a load.
        presenter.attachView(this)
        presenter.refresh()
    }

    override fun showAgeConfirmDialog() {
        analytics.trackAgeDialog("Portal")
        Dialogs.show(supportFragmentManager)
    }

    override fun showPortal(portal: Portal) {
        showTitle(portal.title)
        // Null blocks leave whatever the adapter already holds.
        portal.blocks?.let { blocks -> adapter.setBlocks(blocks) }
    }

    /**
     * Looks the view up again on each access instead of caching it.
     */
    private val recyclerView get() = findViewById<RecyclerView>(ViewIds.portalList)

    private fun setupRecyclerView() {
        // Separate pool sizes for the adapter's view types 1 and 2
        val pool = RecyclerView.RecycledViewPool().apply {
            setMaxRecycledViews(1, 10)
            setMaxRecycledViews(2, 25)
        }

        // The shared pool is handed to the adapter so its item views can draw from the same
        // recycled views.
        adapter = PortalAdapter(pool, object : PortalAdapter.Listener {
            override fun onContentClick(content: Content) {
                openContent(content)
            }
        })

        recyclerView.apply {
            this.adapter = this@PortalActivity.adapter
            layoutManager = LinearLayoutManager(context)
            isFocusable = false
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
        }
    }

    /**
     * Called by the presenter for each portal it loads, after filtering and before showPortal.
     */
    override fun onPortalSelected(portal: Portal) {
        analytics.trackPortalSelected(portal.id, portal.title, screenSource)
        navigator.openLink("Portal", portal.id, portal.href)
    }

    /**
     * Used when the portal request fails with code 3: the section opens in MainActivity's FAT_MENU
     * tab instead.
     */
    override fun openSection(sectionId: Int) {
        MainActivity.navigate(
            this,
            Tab.FAT_MENU,
            fragment = SectionFragment.newInstance(sectionId = sectionId)
        )
    }

    companion object {
        private const val SECTION_ID = "section_id"

        fun start(context: Context, sectionId: Int) {
            context.startActivity(createIntent(context, sectionId))
        }

        fun createIntent(context: Context, sectionId: Int) = Intent(context, PortalActivity::class.java)
            .apply {
                putExtra(SECTION_ID, sectionId)
            }
    }
}
