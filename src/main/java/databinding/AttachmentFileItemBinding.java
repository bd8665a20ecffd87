/*
 * Binds a file attachment row under a LinearLayout root: download and open buttons, a type icon, a
 * size text and a nested horizontal progress binding. The static bind finds the four plain views
 * by id. It then finds the horizontal_progress view and passes it to
 * HorizontalProgressBinding.bind, storing the result instead of the raw view. Any missing id among
 * the five ends in a NullPointerException naming it.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout attachment_file_item.
 */
public final class AttachmentFileItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton bDownload;

  @NonNull
  public final MaterialButton bOpen;

  @NonNull
  public final ImageView ivType;

  @NonNull
  public final TextView tvSize;

  /**
   * This holds the nested binding built from the horizontal_progress view, not the view itself.
   */
  @NonNull
  public final HorizontalProgressBinding horizontalProgress;

  private AttachmentFileItemBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton bDownload, @NonNull MaterialButton bOpen, @NonNull ImageView ivType,
      @NonNull TextView tvSize, @NonNull HorizontalProgressBinding horizontalProgress) {
    this.rootView = rootView;
    this.bDownload = bDownload;
    this.bOpen = bOpen;
    this.ivType = ivType;
    this.tvSize = tvSize;
    this.horizontalProgress = horizontalProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AttachmentFileItemBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.b_download;
      MaterialButton bDownload = ViewBindings.findChildViewById(rootView, id);
      if (bDownload == null) {
        break missingId;
      }

      id = R.id.b_open;
      MaterialButton bOpen = ViewBindings.findChildViewById(rootView, id);
      if (bOpen == null) {
        break missingId;
      }

      id = R.id.iv_type;
      ImageView ivType = ViewBindings.findChildViewById(rootView, id);
      if (ivType == null) {
        break missingId;
      }

      id = R.id.tv_size;
      TextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      id = R.id.horizontal_progress;
      // The view is typed as a plain View because only its presence is checked here; the nested
      // bind handles its inner views.
      View horizontalProgress = ViewBindings.findChildViewById(rootView, id);
      if (horizontalProgress == null) {
        break missingId;
      }
      // The nested bind runs last, after all of this row's own lookups have passed, and its result
      // is what the constructor stores.
      HorizontalProgressBinding binding_horizontalProgress = HorizontalProgressBinding.bind(horizontalProgress);

      return new AttachmentFileItemBinding((LinearLayout) rootView, bDownload, bOpen, ivType, tvSize,
          binding_horizontalProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
