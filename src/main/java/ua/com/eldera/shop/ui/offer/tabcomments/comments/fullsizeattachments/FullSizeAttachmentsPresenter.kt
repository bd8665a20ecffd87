package ua.com.eldera.shop.ui.offer.tabcomments.comments.fullsizeattachments

import java.io.File
import timber.log.Timber
import ua.com.eldera.shop.ui.base.BasePresenter

/**
 * Edits the attached images: an image is cropped by another app into a new file of the model's, and the cropped file
 * takes the image's place once the screen shows again (the crop app's answer comes while the screen is away).
 */
class FullSizeAttachmentsPresenter(
    model: FullSizeAttachmentsModel = FullSizeAttachmentsModel()
) : BasePresenter<FullSizeAttachmentsModel, FullSizeAttachmentsView>(model) {

    /** The image is handed to a crop app, which writes into a new file; where no file can be made, it can't be edited. */
    fun onEditImageClick(file: File) {
        try {
            val outputFile = model.createOutputFile()
            model.outputImageFile = outputFile
            model.isImageCropped = false
            view?.showCropChooser(model.getOutputUri(file), model.getOutputUri(outputFile))
        } catch (e: Exception) {
            Timber.e(e)
            view?.showEditImageError()
        }
    }

    /** The crop app wrote the image: the screen shows it when it comes back. */
    fun onCropResult() {
        model.isImageCropped = true
    }

    override fun updateView() {
        if (!model.isImageCropped) return
        model.isImageCropped = false
        model.outputImageFile?.let { view?.onImageCropped(it) }
    }
}
