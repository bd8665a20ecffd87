/*
 * Shows a marketing banner from the navigation arguments as a clickable image with a close button.
 * Tapping the image posts the banner as a fragment result under "BannerDialog" and then dismisses.
 * The close button dismisses without posting any result.
 */
package ua.com.eldera.shop.screen.home.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.navArgs
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.MarketingBanner
import ua.com.eldera.shop.utils.exts.view.loadImage

class BannerDialog : DialogFragment() {

    companion object {
        private const val BannerDialog_RESULT_BANNER = "BannerDialog_RESULT_BANNER"
    }

    private val args by navArgs<BannerDialogArgs>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = View.inflate(context, R.layout.dialog_banner, null)

        val headerBackground: ImageView = view.findViewById(ViewIds.vImage)
        val headerClose: ImageView = view.findViewById(ViewIds.vClose)

        val banner = args.banner

        val dialog = MaterialAlertDialogBuilder(requireContext())
                .setView(view)
                .create()

        // The height is computed from the width when the dialog is shown rather than while
        // building it, since the view has not been laid out at this point.
        dialog.setOnShowListener { adjustBannerHeight(headerBackground) }

        headerBackground.loadImage(banner.image)
        headerBackground.setOnClickListener { onBannerClick(banner, dialog) }
        headerClose.setOnClickListener { onCloseClick(dialog) }

        return dialog
    }

    private fun adjustBannerHeight(view: ImageView) {
        view.layoutParams.let {
            // Height is 1.5 times width, so 400 px wide gives 600 px tall. Reassigning
            // layoutParams requests a new layout, which a plain field change would not.
            it.height = (view.width * 1.5).toInt()
            view.layoutParams = it
        }
    }

    private fun onBannerClick(banner: MarketingBanner, dialog: AlertDialog) {
        // bundleOf stores the banner only if MarketingBanner is Parcelable or Serializable;
        // otherwise it throws.
        setFragmentResult("BannerDialog", bundleOf(BannerDialog_RESULT_BANNER to banner))
        dialog.dismiss()
    }

    private fun onCloseClick(dialog: AlertDialog) = dialog.dismiss()
}
