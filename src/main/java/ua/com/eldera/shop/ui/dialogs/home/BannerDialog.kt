/*
 * Shows a marketing banner image in a dialog and returns the banner to the caller when the image
 * is tapped. The banner comes from the navigation arguments, its image is loaded from a URL, and
 * once the dialog is shown the image height is set from its width. Tapping the image posts the
 * banner under the request key "BannerDialog" and dismisses the dialog, while tapping the other
 * icon only dismisses it and posts no result.
 */
package ua.com.eldera.shop.ui.dialogs.home

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.navArgs
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui.binding.FrameImagesBinding
import app.ui.ext.loadUrl
import ua.com.eldera.shop.model.dto.MarketingBanner

class BannerDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val content = FrameImagesBinding.inflate(layoutInflater)
        val args: BannerDialogArgs by navArgs()
        val banner = args.banner
        val dialog = MaterialAlertDialogBuilder(requireContext()).setView(content.root).create()
        dialog.setOnShowListener { adjustImageHeight(content, it) }
        // A null image URL is turned into an empty string, so loadUrl always receives a non-null
        // value.
        content.secondIcon.loadUrl(banner.image.orEmpty())
        content.secondIcon.setOnClickListener { onBannerClick(bannerDialog = this, banner, alertDialog = dialog, view = it) }
        content.firstIcon.setOnClickListener { onCloseClick(alertDialog = dialog, view = it) }
        return dialog
    }

    companion object {
        private const val RESULT_BANNER = "BannerDialog_RESULT_BANNER"

        // Keeps the banner image at a 2:3 aspect ratio once its width is known
        private fun adjustImageHeight(binding: FrameImagesBinding, di: DialogInterface) {
            with(binding.secondIcon) {
                // For a width of 400 px the height becomes 600. toInt() drops any fraction, so a
                // width of 401 gives 601.
                updateLayoutParams { height = (binding.secondIcon.width * 1.5).toInt() }
            }
        }

        private fun onBannerClick(bannerDialog: BannerDialog, banner: MarketingBanner, alertDialog: AlertDialog, view: View) {
            // The banner is stored under RESULT_BANNER, so bundleOf accepts it only if its type
            // can be put in a Bundle.
            bannerDialog.setFragmentResult("BannerDialog", bundleOf(RESULT_BANNER to banner))
            alertDialog.dismiss()
        }

        private fun onCloseClick(alertDialog: AlertDialog, view: View) = alertDialog.dismiss()
    }
}
