/*
 * Shows a swipeable guide whose pages GuidePages builds from the type string in the launch intent,
 * with a dot indicator bound to the pager. For the "barcode" and "queue" types, each page's button
 * moves to the next page, and the last page's button opens the scanner or the orders screen in
 * MainActivity. Back makes the same jump. Only the selected page animates: a page change, a pause
 * and a resume each stop or restart the animations. Both the analytics screen name and the back
 * handling come from the same type extra.
 */
package ua.com.eldera.shop.ui.guides

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import me.relex.circleindicator.CircleIndicator
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.ui.MainActivity
import ua.com.eldera.shop.ui.barcode_scanner.BarcodeScannerFragment
import ua.com.eldera.shop.ui.base.BaseActivity
import ua.com.eldera.shop.ui.orders.OrdersFragment

class GuideActivity : BaseActivity() {

    private val pagerAdapter = GuidePagerAdapter()
    private val indicator: CircleIndicator
        get() = findViewById(ViewIds.guide_indicator)
    private val pager: ViewPager
        get() = findViewById(ViewIds.guide_pager)
    override fun getLayoutId() = R.layout.activity_guide

    private val pageButtonListener = View.OnClickListener { goToNextPage(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logs the screen only on a fresh launch, not when the activity is recreated from saved
        // state.
        if (savedInstanceState == null) {
            analyticsManager.logScreen(
                screenName, getUtmParams()
            )
        }
        setupPages()
    }

    private fun setupPages() {
        supportActionBar?.setDisplayUseLogoEnabled(false)
        searchVisible = false
        cartVisible = false

        val guideType = intent.getStringExtra(kType) ?: ""
        val pages = GuidePages.createPages(guideType, this)
        pagerAdapter.updatePages(pages)
        pager.adapter = pagerAdapter
        // A limit equal to the page count keeps every page's view alive instead of destroying
        // pages scrolled out of range.
        pager.offscreenPageLimit = pagerAdapter.count
        // Called after the adapter is attached, so the indicator can read the page count.
        indicator.setViewPager(pager)

        if (guideType == "barcode") {
            val title = getString(R.string.barcode_page_title)
            setActionBarTitle(title)
            // With three pages, indices 0 and 1 advance and index 2 opens the scanner. For any
            // other type, no page button gets a listener.
            pages.forEachIndexed { index, page ->
                if (index != pages.lastIndex) page.setOnButtonClickListener(pageButtonListener)
                else {
                    page.setOnButtonClickListener { openScanner(it) }
                }
            }
        } else if (guideType == "queue") {
            val title = getString(R.string.orders_title)
            setActionBarTitle(title)

            pages.forEachIndexed { index, page ->
                if (index != pages.lastIndex) page.setOnButtonClickListener(pageButtonListener)
                else {
                    page.setOnButtonClickListener { openOrders(it) }
                }
            }
        }

        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) = Unit // do nothing
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit // do nothing
            override fun onPageSelected(position: Int) {
                // Stops every page before starting the selected one, so at most one page animates.
                pagerAdapter.pages.forEach { it.stopAnimation() }
                pagerAdapter.pages[position].startAnimation()
            }
        })
    }

    private fun openScanner(view: View) {
        MainActivity.start(this, Tab.FAT_MENU, BarcodeScannerFragment.createNavDirections())
    }

    private fun openOrders(view: View) {
        MainActivity.start(this, Tab.MORE, OrdersFragment.toDirections())
    }

    private fun goToNextPage(view: View) {
        // With a count of 3, a click on item 2 does nothing, because it is the last page.
        if (pager.currentItem != pagerAdapter.count - 1) pager.currentItem++
    }

    /**
     * Computed from the intent on each access. A missing or unknown type gives "".
     */
    override val screenName: String get() {
        return when (intent.getStringExtra(kType)) {
            "barcode" -> "GuideBarcodeScanner"
            "queue" -> "GuideQueue"
            else -> ""
        }
    }

    override fun onBackPressed() {

        // Matches on the derived screen name. Any other type, including "", falls back to the
        // default back behaviour.
        when (screenName) {
            "GuideQueue" -> {
                MainActivity.start(this, Tab.MORE, OrdersFragment.toDirections())
                // Finishes the guide so it does not stay on the back stack under the orders
                // screen.
                finish()
            }
            "GuideBarcodeScanner" -> {
                MainActivity.start(this, Tab.FAT_MENU, BarcodeScannerFragment.createNavDirections())
                finish()
            }
            else -> super.onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops every page, not just the current one, while the screen is not in the foreground.
        pagerAdapter.pages.forEach { it.stopAnimation() }
    }

    override fun onResume() {
        super.onResume()
        // Only the current page resumes its animation. A guide with no pages has none to resume.
        pagerAdapter.pages.getOrNull(pager.currentItem)?.startAnimation()
    }

    companion object {
        const val kType = "arg_type"

        /**
         * The type string selects both the pages and the button targets, so it should be "barcode"
         * or "queue" for the buttons to navigate.
         */
        fun createIntent(context: Context, type: String): Intent {
            return Intent(context, GuideActivity::class.java)
                .putExtra(kType, type)
        }

        fun start(context: Context, type: String) {
            context.startActivity(createIntent(context, type))
        }
    }
}
