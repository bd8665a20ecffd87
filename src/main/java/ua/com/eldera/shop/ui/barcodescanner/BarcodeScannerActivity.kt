/*
 * Serves as the view side of a presenter-driven barcode scanner. Decoded barcode text goes to the
 * presenter, which answers through the view methods here: open an offer, run a search, dim or
 * restore the preview, ask for camera permission. The presenter is attached in onResume and
 * detached in onPause and before saving state, so it only drives the screen while it is in the
 * foreground. Its state survives recreation through PresenterStateManager, and menu items open the
 * guide and scan history screens.
 */
package ua.com.eldera.shop.ui.barcodescanner

import android.Manifest
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.core.app.ActivityCompat
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.screen.offer.OfferActivity
import ua.com.eldera.shop.screen.searchresults.SearchResultsFragment
import ua.com.eldera.shop.ui.dialog.PermissionRationaleDialog
import ua.com.eldera.shop.ui.guides.GuideActivity
import ua.com.eldera.shop.ui.scanhistory.ScanHistoryActivity
import ua.com.eldera.shop.utils.exts.isPermissionGranted

class BarcodeScannerActivity : BaseBarcodeScannerActivity(), BarcodeScannerView, PermissionRationaleDialog.Listener {
    /**
     * Assigned in onCreate, either the restored presenter or a new one, before any other callback
     * uses it.
     */
    private lateinit var presenter: BarcodeScannerPresenter

    override val layoutId = R.layout.activity_barcode_scanner
    override val screenName = "BarcodeScanner"

    /**
     * Each access runs a fresh findViewById, so no view reference outlives the layout.
     */
    private val barcodeView get() = findViewById<DecoratedBarcodeView>(ViewIds.barcodeView)
    private val torchButton get() = findViewById<ImageView>(ViewIds.torchButton)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.barcode_page_title)
        showBackButton(false)

        // restore instance state
        presenter = (PresenterStateManager.restore(savedInstanceState) as? BarcodeScannerPresenter) ?: BarcodeScannerPresenter()

        // Actions and widget tracking (if needed)
        when {
            // The shortcut action is matched case-sensitively and the widget action
            // case-insensitively; any other action is not tracked.
            intent.action == "action_shortcut_barcode" -> {
                analytics.trackShortcut("scanner")
            }
            intent.action.equals("action_widget_scan_barcode", ignoreCase = true) -> {
                // A missing extras bundle or size key falls back to "Small".
                val size = intent.extras?.getString("KEY_WIDGET_SIZE") ?: "Small"
                analytics.trackWidget(size, "Bar")
            }
        }

        setupScanner()
    }

    private fun setupScanner() {
        barcodeView.apply {
            setStatusText("")
            // Each decoded result is handed to the presenter as plain text, and the presenter
            // chooses what happens next.
            b(object : BarcodeCallback {
                override fun barcodeResult(result: BarcodeResult) {
                    presenter.onBarcodeResult(result.text)
                }

                override fun possibleResultPoints(resultPoints: List<ResultPoint>) {}
            })
        }
        // The torch state is kept by the presenter, not by this activity.
        torchButton.setOnClickListener(::onTorchClick)
    }

    private fun onTorchClick(view: View) {
        presenter.toggleFlash()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.barcode_scanner, menu)
        menu.findItem(R.id.action_info).setOnMenuItemClickListener(::onInfoMenuClick)
        menu.findItem(R.id.action_history).setOnMenuItemClickListener(::onHistoryMenuClick)
        // Returning true lets the inflated menu be shown.
        return true
    }

    private fun onInfoMenuClick(item: MenuItem): Boolean {
        analytics.trackTap("barcode", "BarcodeScanner", "BarcodeScanner")
        GuideActivity.start(this, "barcode")
        // Returning false leaves the click unconsumed, so normal menu item handling still runs
        // afterwards.
        return false
    }

    private fun onHistoryMenuClick(item: MenuItem): Boolean {
        ScanHistoryActivity.start(this)
        return false
    }

    override fun onPause() {
        super.onPause()
        barcodeView.f()

        // Pairs with the attach in onResume, so the presenter holds no view reference while the
        // screen is paused.
        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        barcodeView.h()

        presenter.apply {
            // The view has to be attached before onViewAttached, since the presenter may call back
            // into the view from there.
            attachView(this@BarcodeScannerActivity)
            onViewAttached()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // detach view for properly save presenter's state
        presenter.detachView()

        // save presenter's state
        PresenterStateManager.save(presenter, outState)

        // Runs after the presenter state is written into outState; onResume attaches the presenter
        // again if the screen returns.
        super.onSaveInstanceState(outState)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super, so it is called even when the default back action has just finished
        // the activity.
        presenter.restoreState()
    }

    override fun openGuide() {
        GuideActivity.start(this, "barcode")
    }

    override fun openOffer(offerId: Int) {
        OfferActivity.start(this, offerId = offerId)
    }

    override fun onCodeScanned(scanText: String) {
        searchByText(scanText)
    }

    override fun openSearchResults(scanText: String) {
        // Opens the search results fragment for the scanned text in the main screen's FAT_MENU
        // tab.
        MainActivity.openTab(this, Tab.FAT_MENU, SearchResultsFragment.newInstance(scanText, null, true))
    }

    override fun dimPreview() {
        barcodeView.i()

        // Fades the torch button from its current alpha down to 0.3 over 150 ms.
        with(ObjectAnimator.ofFloat(torchButton, "alpha", torchButton.alpha, 0.3f)) {
            duration = 150
            start()
        }
    }

    override fun restorePreview() {
        barcodeView.j()

        // Always starts at 0.3, not the current alpha; for example, a button still at 0.6 after a
        // dim was cut short jumps to 0.3, then rises to 1.0.
        with(ObjectAnimator.ofFloat(torchButton, "alpha", 0.3f, 1.0f)) {
            duration = 150
            start()
        }
    }

    override fun requestCameraPermission() {
        // Nothing happens when the permission is already granted; otherwise a rationale dialog is
        // shown if Android asks for one, or the system request is made with request code 251.
        if (!isPermissionGranted(Manifest.permission.CAMERA)) {
            when {
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) -> PermissionRationaleDialog.show(supportFragmentManager, listOf(Manifest.permission.CAMERA))
                else -> ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 251)
            }
        }
    }

    override fun showPermissionSettingsDialog() {
        PermissionSettingsDialog.show(supportFragmentManager)
    }

    override fun onPermissionDenied(permission: String) {
        when {
            // Only a denied camera permission closes the scanner, compared case-insensitively;
            // other permissions are ignored.
            Manifest.permission.CAMERA.equals(permission, ignoreCase = true) -> finish()
        }
    }

    companion object {
        fun start(context: Context) {
            with(Intent(context, BarcodeScannerActivity::class.java)) {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                context.startActivity(this)
            }
        }
    }
}
