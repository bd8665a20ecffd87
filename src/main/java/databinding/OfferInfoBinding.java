/*
 * Binds offer_info to its four views, a LoadableImageView, a title, a bonus text and a menu image,
 * and keeps the passed root as a plain View. bind checks image, title, tv_bonus and iv_menu in
 * that order. It throws a NullPointerException naming the first one that is absent.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import ua.com.eldera.shop.ui.view.LoadableImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout offer_info.
 */
public final class OfferInfoBinding implements ViewBinding {
  /**
   * Kept as a View with no cast, so bind accepts any root type that contains the four ids.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final LoadableImageView image;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvBonus;

  @NonNull
  public final ImageView ivMenu;

  private OfferInfoBinding(@NonNull View rootView, @NonNull LoadableImageView image, @NonNull TextView title, @NonNull TextView tvBonus, @NonNull ImageView ivMenu) {
    this.rootView = rootView;
    this.image = image;
    this.title = title;
    this.tvBonus = tvBonus;
    this.ivMenu = ivMenu;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static OfferInfoBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      // ListItemOrderBinding also looks up R.id.image, but as an ImageView. Here the found view is
      // assigned to LoadableImageView, so a view of another type under this id fails with
      // ClassCastException.
      id = R.id.image;
      LoadableImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_bonus;
      TextView tvBonus = ViewBindings.findChildViewById(rootView, id);
      if (tvBonus == null) {
        break missingId;
      }

      id = R.id.iv_menu;
      ImageView ivMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivMenu == null) {
        break missingId;
      }

      return new OfferInfoBinding(rootView, image, title, tvBonus, ivMenu);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
