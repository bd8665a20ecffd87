/*
 * Binds a seller header rooted in a LinearLayout: a logo image, two title text views and an ask
 * button. bind finds all four by id in order and returns the binding or throws naming the first id
 * missing; both title views are required, so the layout must contain each of them.
 */
package app.ui.binding;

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
 * Holds the views of layout item_seller_items_seller_info.
 */
public final class SellerInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final TextView tvSellerTitle;

  @NonNull
  public final TextView tvSellerTitleNoLogo;

  @NonNull
  public final MaterialButton bAsk;

  private SellerInfoBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivLogo, @NonNull TextView tvSellerTitle, @NonNull TextView tvSellerTitleNoLogo, @NonNull MaterialButton bAsk) {
    this.rootView = rootView;
    this.ivLogo = ivLogo;
    this.tvSellerTitle = tvSellerTitle;
    this.tvSellerTitleNoLogo = tvSellerTitleNoLogo;
    this.bAsk = bAsk;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SellerInfoBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Lookups run logo, title, title without logo, button; each break leaves id at the failing
    // one, so a layout lacking only b_ask reports b_ask after the other three succeed.
    missingId: {
      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.tv_seller_title;
      TextView tvSellerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSellerTitle == null) {
        break missingId;
      }

      id = R.id.tv_seller_title_no_logo;
      TextView tvSellerTitleNoLogo = ViewBindings.findChildViewById(rootView, id);
      if (tvSellerTitleNoLogo == null) {
        break missingId;
      }

      id = R.id.b_ask;
      MaterialButton bAsk = ViewBindings.findChildViewById(rootView, id);
      if (bAsk == null) {
        break missingId;
      }

      return new SellerInfoBinding((LinearLayout) rootView, ivLogo, tvSellerTitle, tvSellerTitleNoLogo, bAsk);
    }
    // Only reached through a break, with id set to the missing view; the resource name turns the
    // integer into a readable name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
