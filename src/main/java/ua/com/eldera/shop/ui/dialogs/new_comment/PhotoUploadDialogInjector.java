package ua.com.eldera.shop.ui.dialogs.new_comment;

/**
 * Injector for ua.com.eldera.shop.ui.dialogs.new_comment.PhotoUploadDialog.
 */
public interface PhotoUploadDialogInjector {
  /**
   * Called at most once per dialog, from NewCommentHiltDialog.injectOnce.
   */
  void injectPhotoUploadDialog(PhotoUploadDialog dialog);
}
