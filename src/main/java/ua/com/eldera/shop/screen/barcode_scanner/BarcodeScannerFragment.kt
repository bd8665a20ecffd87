/*
 * Full-screen barcode scanner that hands every decoded text to BarcodeScannerViewModel and reacts
 * to the events it sends back. Those events switch the torch, open a guide, request camera
 * permission or navigate to search results for an offer id. Views are wired in onViewCreated. The
 * camera is paused and resumed with the fragment, and a back press only logs the scan time before
 * letting default handling continue.
 */
package ua.com.eldera.shop.screen.barcode_scanner

import android.Manifest
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.barcode_scanner.history.ScanHistoryFragment
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.searchresults.SearchResultsFragment
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.dialog.PermissionDialog
import ua.com.eldera.shop.ui.guides.GuideActivity
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.utils.exts.isPermissionGranted
import ua.com.eldera.shop.utils.exts.navigate

class BarcodeScannerFragment :
    BaseViewModelFragment<BarcodeScannerViewModel>(R.layout.fragment_barcode_scanner, R.id.BarcodeScanner, "BarcodeScanner"),
    MainActivity.BackPressHandler {

    override fun isNavigationVisible(): Boolean = false
    override val viewModel by viewModels<BarcodeScannerViewModel>()

    /**
     * When the camera permission is already granted, nothing happens. Otherwise the app's own
     * dialog is shown when the system says a rationale is due, and in any other case the system
     * prompt is requested with code 251.
     */
    private fun requestCameraPermission() {
        if (!fragmentContext().isPermissionGranted(Manifest.permission.CAMERA)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.CAMERA)) {
                PermissionDialog.show(parentFragmentManager, listOf(Manifest.permission.CAMERA))
            } else {
                ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.CAMERA), 251)
            }
        }
    }

    /**
     * The view is looked up on each call, so this works only while the fragment's view exists;
     * requireView throws otherwise.
     */
    private fun getBarcodeView() = requireView().findViewById<DecoratedBarcodeView>(ViewIds.barcodeView)

    private fun getTorchButton() = requireView().findViewById<ImageView>(ViewIds.torchButton)

    private fun observeLoadingState() {
        viewModel.loading.observe(viewLifecycleOwner) {
            showLoading(it)
        }
    }

    private fun setupViews() {
        // The menu and its listener are set only when a toolbar exists. Returning true marks the
        // item as consumed.
        toolbar?.let { toolbar ->
            setToolbarTitleRes(R.string.barcode_page_title)
            toolbar.inflateMenu(R.menu.barcode_scanner)
            toolbar.setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.action_history -> {
                        navigate(
                            toolbar.findNavController(),
                            ScanHistoryFragment.directions(),
                        )
                        true
                    }
                    R.id.action_info -> {
                        viewModel.onScannerOpened()
                        true
                    }
                    else -> false
                }
            }
        }
        // Clears the status line the scanner view draws over the camera preview.
        getBarcodeView().setStatusText("")
        // With decodeContinuous, decoding keeps running after a hit, so the same code can reach
        // onBarcodeResult many times.
        getBarcodeView().decodeContinuous(object : BarcodeCallback {
            override fun barcodeResult(result: BarcodeResult) {
                viewModel.onBarcodeResult(result.text)
            }

            override fun possibleResultPoints(resultPoints: List<ResultPoint>) {
                // no action needed
            }
        })
        // The button only asks the view model; the torch actually changes when a TorchState event
        // comes back.
        getTorchButton().setOnClickListener {
            viewModel.toggleFlash()
        }
    }

    private fun turnTorchOff() {
        getBarcodeView().setTorchOff()
        // Starts from the current alpha, so an interrupted fade does not jump. Turning on always
        // starts at 0.3.
        val alpha = ObjectAnimator.ofFloat(getTorchButton(), "alpha", getTorchButton().alpha, 0.3f)
        alpha.duration = 150
        alpha.start()
    }

    private fun turnTorchOn() {
        getBarcodeView().setTorchOn()
        // Turning on always animates from 0.3 to full opacity over 150 ms.
        val alpha = ObjectAnimator.ofFloat(getTorchButton(), "alpha", 0.3f, 1f)
        alpha.duration = 150
        alpha.start()
    }

    /**
     * Returning false lets back handling go on, so elapsed time is logged on every back press.
     */
    override fun canHandleBack(): Boolean {
        viewModel.logScanElapsed()
        return false
    }

    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is TorchState -> {
                // A lit torch is turned on and its button restored to full opacity. An unlit one is
                // turned off and the button dimmed to 0.3.
                if (event.isOn) turnTorchOn() else turnTorchOff()
            }
            is ScannerReady -> {
                // The permission request waits for ScannerGuideHidden, so in this fragment the
                // camera is asked for only after that event.
                GuideActivity.start(fragmentContext(), "barcode")
            }
            is ScannerGuideHidden -> {
                requestCameraPermission()
            }
            is OfferIdState -> {
                navigate(
                    findNavController(),
                    SearchResultsFragment.directions(event.offerId, null, true),
                )
            }
            else -> super.onUnhandledEvent(event)
        }
    }

    override fun onPause() {
        // The camera is paused before super.onPause and resumed after super.onResume.
        getBarcodeView().pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        getBarcodeView().resume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeLoadingState()
    }

    companion object {
        /**
         * Callers can navigate to the scanner with this action without knowing its id.
         */
        fun directions(): NavDirections = NavigationDirectionsWrapper(R.id.action_global_barcode_scanner)
    }
}
