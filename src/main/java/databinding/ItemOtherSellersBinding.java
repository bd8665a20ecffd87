/*
 * Binds the three child views of an other-sellers row, a title, a seller text and an offer view,
 * to typed fields. bind looks them up in order and either returns the binding or throws naming the
 * first id not found; getRoot returns the view bind received.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.SimpleOfferView;

/**
 * Holds the views of layout item_other_sellers.
 */
public final class ItemOtherSellersBinding implements ViewBinding {
  /**
   * Root passed to bind, which casts it to LinearLayout; another root class fails with
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvSeller;

  @NonNull
  public final SimpleOfferView vOfferInfo;

  private ItemOtherSellersBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle,
      @NonNull TextView tvSeller, @NonNull SimpleOfferView vOfferInfo) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.tvSeller = tvSeller;
    this.vOfferInfo = vOfferInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOtherSellersBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // A failed lookup breaks to the throw with id naming it. If tv_seller alone is missing,
    // tv_title passes and the message names tv_seller, with v_offer_info never checked.
    missingId: {
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_seller;
      TextView tvSeller = ViewBindings.findChildViewById(rootView, id);
      if (tvSeller == null) {
        break missingId;
      }

      id = R.id.v_offer_info;
      SimpleOfferView vOfferInfo = ViewBindings.findChildViewById(rootView, id);
      if (vOfferInfo == null) {
        break missingId;
      }

      return new ItemOtherSellersBinding((LinearLayout) rootView, tvTitle, tvSeller, vOfferInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
