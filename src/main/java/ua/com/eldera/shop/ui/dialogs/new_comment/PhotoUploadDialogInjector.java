/*
 * Declares a Hilt entry point on the fragment component whose single method fills a
 * PhotoUploadDialog's members; NewCommentHiltDialog calls it once on attach.
 */
package ua.com.eldera.shop.ui.dialogs.new_comment;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * Injector for ua.com.eldera.shop.ui.dialogs.new_comment.PhotoUploadDialog.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface PhotoUploadDialogInjector {
  void injectPhotoUploadDialog(PhotoUploadDialog dialog);
}
