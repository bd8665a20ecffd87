/*
 * Binds an inflated view tree with a LinearLayout root and resolves six required descendants by
 * id: a RecyclerView, two ImageViews and three TextViews. The static bind does the lookups in a
 * fixed order and stops at the first one that fails. It then passes every found view and the cast
 * root to the private constructor. A missing view ends in NullPointerException carrying the
 * resource name of the id that failed.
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
 * Holds the views of layout item_wishlist.
 */
public final class ItemWishlistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ImageView ivDefault;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView tvShowOffers;

  @NonNull
  public final ImageView ivMenu;

  /**
   * Each argument is already checked non-null by bind, so the public fields can be read without
   * null checks.
   */
  private ItemWishlistBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView list,
      @NonNull ImageView ivDefault, @NonNull TextView titleText, @NonNull TextView subtitleText,
      @NonNull TextView tvShowOffers, @NonNull ImageView ivMenu) {
    this.rootView = rootView;
    this.list = list;
    this.ivDefault = ivDefault;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.tvShowOffers = tvShowOffers;
    this.ivMenu = ivMenu;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWishlistBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Lookups run in this fixed order and the first absent view ends the search. For example, if
    // both iv_default and iv_menu are missing, only iv_default is reported.
    missingId: {
      id = R.id.list;
      // findChildViewById searches the descendants of rootView, not rootView itself. The result is
      // cast to RecyclerView at this assignment.
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.iv_default;
      ImageView ivDefault = ViewBindings.findChildViewById(rootView, id);
      if (ivDefault == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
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

      // The root is cast to LinearLayout here, so a root of any other class throws
      // ClassCastException even when all six children were found.
      return new ItemWishlistBinding((LinearLayout) rootView, list, ivDefault, titleText,
          subtitleText, tvShowOffers, ivMenu);
    }
    // Here id holds the last value assigned before the break, which is the id whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
