/*
 * Wraps an inflated item_chat_message_image view and holds three required children beneath a
 * LinearLayout root: a LoadableImageView preview, an image named ivDelete and a text view named
 * tvName. The static bind method is the only factory. It finds each child by id, and the first
 * absent one ends construction with an exception that names that id.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import ua.com.eldera.shop.ui.view.LoadableImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout item_chat_message_image.
 */
public final class ItemChatMessageImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LoadableImageView ivPreview;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final TextView tvName;

  private ItemChatMessageImageBinding(@NonNull LinearLayout rootView, @NonNull LoadableImageView ivPreview, @NonNull ImageView ivDelete, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivPreview = ivPreview;
    this.ivDelete = ivDelete;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Searches in the order ivPreview, ivDelete, tvName. Each assignment to id comes before its
   * lookup, so whichever lookup returns null leaves its own id behind for the message. For
   * example, if the preview and delete views exist but tvName does not, the error reports
   * R.id.tvName.
   */
  @NonNull
  public static ItemChatMessageImageBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.ivPreview;
      LoadableImageView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Reached only when all three lookups returned non-null views. The cast assumes the root is
      // a LinearLayout.
      return new ItemChatMessageImageBinding((LinearLayout) rootView, ivPreview, ivDelete, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
