/*
 * Holds the crop state, a cropped flag and an output file, and uses the App instance to turn a
 * file into a content URI and to create a ".jpeg" cache file.
 */
package ua.com.eldera.shop.screen.offer.tabcomments.comments.fullsizeattachments

import android.net.Uri
import java.io.File
import ua.com.eldera.shop.App
import ua.com.eldera.shop.ui.base.BaseModel
import ua.com.eldera.shop.utils.exts.getContentUri
import ua.com.eldera.shop.utils.exts.createCacheFile

class FullSizeAttachmentsModel : BaseModel() {
    var isImageCropped: Boolean = false
    var outputImageFile: File? = null

    fun toContentUri(file: File): Uri = App.instance.getContentUri(file)

    fun createOutputFile(): File = App.instance.createCacheFile(".jpeg")
}
