/*
 * Binds the image, subtitle, menu icon and bonus text of a comment_offer_info root to typed
 * fields. bind tries the four ids in that order and throws on the first absent one, naming its
 * resource. Otherwise it casts the root to LinearLayout and builds the binding through the private
 * constructor.
 */
package app.ui.binding;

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
 * Holds the views of layout comment_offer_info.
 */
public final class CommentOfferInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The layout must inflate a LoadableImageView under loadable_image, or the lookup's assignment
   * throws ClassCastException.
   */
  @NonNull
  public final LoadableImageView loadableImage;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final ImageView ivMenu;

  @NonNull
  public final TextView tvBonusCharged;

  private CommentOfferInfoBinding(@NonNull LinearLayout rootView, @NonNull LoadableImageView loadableImage, @NonNull TextView subtitle, @NonNull ImageView ivMenu, @NonNull TextView tvBonusCharged) {
    this.rootView = rootView;
    this.loadableImage = loadableImage;
    this.subtitle = subtitle;
    this.ivMenu = ivMenu;
    this.tvBonusCharged = tvBonusCharged;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentOfferInfoBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // The labeled block takes the place of nested ifs: each null result breaks out with id set.
    // The return inside is the only way past the block without an exception.
    missingId: {
      id = R.id.loadable_image;
      LoadableImageView loadableImage = ViewBindings.findChildViewById(rootView, id);
      if (loadableImage == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.iv_menu;
      ImageView ivMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivMenu == null) {
        break missingId;
      }

      id = R.id.tv_bonus_charged;
      TextView tvBonusCharged = ViewBindings.findChildViewById(rootView, id);
      if (tvBonusCharged == null) {
        break missingId;
      }

      return new CommentOfferInfoBinding((LinearLayout) rootView, loadableImage, subtitle, ivMenu, tvBonusCharged);
    }
    // Example: a layout without iv_menu passes the first two lookups and breaks with id set to
    // R.id.iv_menu. It then throws a NullPointerException whose message ends in id/iv_menu.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
