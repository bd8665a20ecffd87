/*
 * Holds the crop state for the full-size attachments presenter, a crop-done flag and the output
 * file, and creates the .jpeg output file and a Uri for it through AppUtils.
 */
package ua.com.eldera.shop.ui.offer.tabcomments.comments.fullsizeattachments

import android.net.Uri
import java.io.File
import ua.com.eldera.shop.App
import ua.com.eldera.shop.ui.base.BaseModel
import ua.com.eldera.shop.utils.AppUtils

class FullSizeAttachmentsModel : BaseModel() {

  /*
   * Fields
   */

  var isImageCropped = false
  var outputImageFile: File? = null

  /*
   * Logic
   */

  fun getOutputUri(file: File): Uri {
    return AppUtils.getUriForFile(App.instance, file)
  }

  fun createOutputFile(): File {
    return AppUtils.createFile(App.instance, ".jpeg")
  }
}
