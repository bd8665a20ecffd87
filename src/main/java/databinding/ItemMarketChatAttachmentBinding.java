/*
 * Wraps an already inflated chat attachment row, checking that its image view and name text view
 * exist and keeping typed references to them. A caller passes the row's root to bind, which looks
 * up each child by id in a fixed order and then builds the holder; getRoot hands back that same
 * root.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import ua.com.eldera.shop.ui.view.LoadableImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout item_market_chat_attachment.
 */
public final class ItemMarketChatAttachmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LoadableImageView loadableImage;

  @NonNull
  public final TextView tvName;

  private ItemMarketChatAttachmentBinding(@NonNull LinearLayout rootView, @NonNull LoadableImageView loadableImage, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.loadableImage = loadableImage;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMarketChatAttachmentBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Any failed lookup breaks out of this labeled block and skips the constructor, leaving id at
    // the first view not found; if loadableImage is found but tvName is not, the error names
    // tvName.
    missingId: {
      id = R.id.loadableImage;
      LoadableImageView loadableImage = ViewBindings.findChildViewById(rootView, id);
      if (loadableImage == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new ItemMarketChatAttachmentBinding((LinearLayout) rootView, loadableImage, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
