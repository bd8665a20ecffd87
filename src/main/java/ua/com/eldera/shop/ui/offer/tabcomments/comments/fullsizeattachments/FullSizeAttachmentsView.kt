package ua.com.eldera.shop.ui.offer.tabcomments.comments.fullsizeattachments

import android.net.Uri
import java.io.File

/**
 * The full-size attachments screen as FullSizeAttachmentsPresenter drives it: it offers the apps that crop an image,
 * shows the cropped image in place of the one edited, or tells that the image can't be edited.
 */
interface FullSizeAttachmentsView {

    fun showCropChooser(originalFileUri: Uri, outputFileUri: Uri)

    fun onImageCropped(croppedImageFile: File)

    fun showEditImageError()
}
