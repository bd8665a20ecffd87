/*
 * Holds the views of the wishlist_item layout: the LinearLayout root and six children, among them
 * a RecyclerView and two ImageViews. There is no inflate here, so the layout must already be
 * inflated and its root passed to bind, which looks up each child by id in a fixed order. The
 * holder is built only when all six are found; otherwise a NullPointerException names the first
 * missing id.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout wishlist_item.
 */
public final class WishlistItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvOffers;

  @NonNull
  public final ImageView ivDefault;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvOffersCount;

  @NonNull
  public final TextView tvShowOffers;

  @NonNull
  public final ImageView ivMenu;

  private WishlistItemBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvOffers,
      @NonNull ImageView ivDefault, @NonNull TextView tvTitle, @NonNull TextView tvOffersCount,
      @NonNull TextView tvShowOffers, @NonNull ImageView ivMenu) {
    this.rootView = rootView;
    this.rvOffers = rvOffers;
    this.ivDefault = ivDefault;
    this.tvTitle = tvTitle;
    this.tvOffersCount = tvOffersCount;
    this.tvShowOffers = tvShowOffers;
    this.ivMenu = ivMenu;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WishlistItemBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Breaking out leaves id at the view that was not found, which the code after the block turns
    // into the error; rv_offers is checked first, so when several views are missing its id is the
    // one reported.
    missingId: {
      id = R.id.rv_offers;
      RecyclerView rvOffers = ViewBindings.findChildViewById(rootView, id);
      if (rvOffers == null) {
        break missingId;
      }

      id = R.id.iv_default;
      ImageView ivDefault = ViewBindings.findChildViewById(rootView, id);
      if (ivDefault == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_offers_count;
      TextView tvOffersCount = ViewBindings.findChildViewById(rootView, id);
      if (tvOffersCount == null) {
        break missingId;
      }

      id = R.id.tv_show_offers;
      TextView tvShowOffers = ViewBindings.findChildViewById(rootView, id);
      if (tvShowOffers == null) {
        break missingId;
      }

      id = R.id.iv_menu;
      ImageView ivMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivMenu == null) {
        break missingId;
      }

      // The cast expects the passed view to be the layout's LinearLayout root; any other view type
      // fails with a ClassCastException.
      return new WishlistItemBinding((LinearLayout) rootView, rvOffers, ivDefault, tvTitle,
          tvOffersCount, tvShowOffers, ivMenu);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
