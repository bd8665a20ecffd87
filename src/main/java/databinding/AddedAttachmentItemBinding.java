/*
 * Binds a row for an added attachment: a name text, a LoadableImageView preview and a delete icon
 * under a LinearLayout root. The static bind finds the three by id in that order and builds the
 * binding only when none is missing. Otherwise it throws a NullPointerException with the first
 * missing id's resource name.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;

/**
 * Holds the views of layout added_attachment_item.
 */
public final class AddedAttachmentItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvName;

  /**
   * Because the field is typed as LoadableImageView, the view with this id must be of that class
   * or a subclass. Otherwise the assignment from the generic lookup in bind fails with
   * ClassCastException.
   */
  @NonNull
  public final LoadableImageView ivPreview;

  @NonNull
  public final ImageView ivDelete;

  private AddedAttachmentItemBinding(@NonNull LinearLayout rootView, @NonNull TextView tvName,
      @NonNull LoadableImageView ivPreview, @NonNull ImageView ivDelete) {
    this.rootView = rootView;
    this.tvName = tvName;
    this.ivPreview = ivPreview;
    this.ivDelete = ivDelete;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddedAttachmentItemBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.iv_preview;
      LoadableImageView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after all three lookups
      // have succeeded.
      return new AddedAttachmentItemBinding((LinearLayout) rootView, tvName, ivPreview, ivDelete);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
