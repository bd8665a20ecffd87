/*
 * Runs a continuous barcode camera scanner, handing decoded text, menu actions and torch taps to
 * BarcodeScannerViewModel, which answers with events handled in onUnhandledEvent: torch state,
 * guide, camera permission request or search results. The fragment-result listener for the
 * permission dialog is set in onCreate, while the settings launcher and UI are set up in
 * onViewCreated. The scanner view is resumed and paused with the fragment. If the user picks
 * settings in the permission dialog, the app settings screen opens through
 * applicationDetailsLauncher.
 */
package ua.com.eldera.shop.ui.barcode_scanner

import android.Manifest
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityCompat
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import viewbinding.viewBinding
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import app.ui.ext.getRequiredContext
import app.ui.ext.registerStartActivityResult
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentBarcodeScannerBinding
import ua.com.eldera.shop.ui.barcode_scanner.history.ScanHistoryFragment
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.dialogs.NeedPermissionsDialog
import ua.com.eldera.shop.ui.guide.GuideFragment
import ua.com.eldera.shop.ui.searchresults.SearchResultsFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.appSettingsIntent
import ua.com.eldera.shop.util.ext.hasPermissions

class BarcodeScannerFragment : Hilt_BarcodeScannerFragment(R.layout.scanner, R.id.barcode_scanner, "barcode_scanner") {
    private val binding by viewBinding(FragmentBarcodeScannerBinding::bind)
    override val viewModel: BarcodeScannerViewModel by viewModels()
    /**
     * Set in registerPermissionLauncher; the dialog listener reads it, so it must be assigned
     * before that dialog can report back.
     */
    private lateinit var applicationDetailsLauncher: ActivityResultLauncher<Intent>
    protected val isTorchEnabled: Boolean = false

    /** Запит дозволу на використання камери */
    private fun requestCameraPermission() {
        // Already granted: nothing to ask.
        if (getRequiredContext().hasPermissions(Manifest.permission.CAMERA)) return
        // If a rationale should be shown, the app's own explanation dialog opens; otherwise the
        // system permission prompt is shown directly.
        if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.CAMERA)) {
            navigate(NeedPermissionsDialog.directionsFor(listOf(Manifest.permission.CAMERA)))
        } else {
            ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.CAMERA), 251)
        }
    }

    /**
     * Looked up from the bound root on every access, so it is only valid while the view exists.
     */
    private val vTorch: ImageView
        get() = binding.root.findViewById(R.id.back_light)

    companion object {
        fun createNavDirections(): NavDirections =
            NavigationDirectionsWrapper(R.id.barcodeScannerFragment)
    }

    /********************/
    /** Setup functions */
    /********************/

    private fun setupUi() {
        // Menu and title are set only when a toolbar is present.
        toolbar?.let {
            setTitle(R.string.tt_barcode_scanner)
            it.inflateMenu(R.menu.menu_barcode_scanner)
            // Returning true marks the item as handled; unknown items return false.
            it.setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.manual_input -> {
                        viewModel.onManualInput()
                        true
                    }
                    R.id.scan_history -> {
                        navigateHome(ScanHistoryFragment.getNavDirections())
                        true
                    }
                    else -> false
                }
            }
        }

        binding.barcodeView.setStatusText("")
        // Keeps decoding after each hit, so the same barcode can reach the view model many times;
        // the view model gets only the raw text.
        binding.barcodeView.decodeContinuous(object : BarcodeCallback {
            override fun possibleResultPoints(resultPoints: List<ResultPoint>) {}
            override fun barcodeResult(result: BarcodeResult) {
                viewModel.onBarcodeResult(result.text)
            }
        })
        // Debounced so rapid taps do not send several toggles.
        vTorch.setOnDebouncedClickListener {
            viewModel.onFlashToggle()
        }
    }

    private fun setupSubscriptions() {}

    private fun registerPermissionLauncher() {
        // The result of the settings screen is not used
        applicationDetailsLauncher = registerStartActivityResult {
        }
    }

    private fun registerFragmentResultListeners() {
        // The dialog reports through a bundle; only a true "to_settings_clicked" opens the app
        // settings screen, and a missing key counts as false.
        setFragmentResultListener("NEED_PERMISSIONS_DIALOG") { _, bundle ->
            if (bundle.getBoolean("to_settings_clicked", false)) {
                applicationDetailsLauncher.launch(appSettingsIntent(getRequiredContext()))
            }
        }
    }

    /** Turns the torch off and dims its button */
    private fun dimPreview() {
        binding.barcodeView.setTorchOff()
        // Animates from the button's current alpha to 0.3 over 150 ms, e.g. 1.0 down to 0.3.
        val animator = ObjectAnimator.ofFloat(vTorch, "alpha", vTorch.alpha, 0.3f)
        animator.duration = 150L
        animator.start()
    }

    /** Turns the torch on and shows its button fully */
    private fun restorePreview() {
        binding.barcodeView.setTorchOn()
        // Always starts from 0.3, so a button that is already fully shown briefly dims and then
        // returns to 1.0.
        val animator = ObjectAnimator.ofFloat(vTorch, "alpha", 0.3f, 1.0f)
        animator.duration = 150L
        animator.start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here rather than in onViewCreated, so the listener is set once per fragment
        // instance.
        registerFragmentResultListeners()
    }

    override fun onPause() {
        // The camera is paused before the base onPause runs, and in onResume it is resumed only
        // after the base call.
        binding.barcodeView.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.barcodeView.resume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerPermissionLauncher()
        setupUi()
        setupSubscriptions()
    }

    fun onLoadData() = viewModel.onRetry()

    /**
     * Only these four event types are handled here; any other event is ignored.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when {
            event is ShowTorch -> if (event.on) restorePreview() else dimPreview()
            event is ShowBarcodeScannerGuide -> navigateHome(GuideFragment.Directions.toDirections("barcode"))
            event is RequestCameraPermission -> requestCameraPermission()
            event is ShowSearchResults -> {
                navigateHome(SearchResultsFragment.forQuery(event.searchData, null, barcode = true))
            }
        }
    }
}
