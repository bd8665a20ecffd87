/*
 * Takes the inflated root of item_promo_card, finds its four required children by id, and returns
 * an object holding them alongside the root. A missing child makes bind throw a
 * NullPointerException naming that id, and nothing is returned in that case.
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

/**
 * Holds the views of layout item_promo_card.
 */
public final class ItemPromoCardBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is private and final, so it stays the view the children were looked up
   * under.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivMenu;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView tvDefault;

  private ItemPromoCardBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivMenu,
      @NonNull TextView subtitleText, @NonNull TextView priceText, @NonNull TextView tvDefault) {
    this.rootView = rootView;
    this.ivMenu = ivMenu;
    this.subtitleText = subtitleText;
    this.priceText = priceText;
    this.tvDefault = tvDefault;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPromoCardBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are absent the error names only the first
      // missing one, starting with iv_menu.
      id = R.id.iv_menu;
      ImageView ivMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivMenu == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.price_text;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.tv_default;
      TextView tvDefault = ViewBindings.findChildViewById(rootView, id);
      if (tvDefault == null) {
        break missingId;
      }

      // The LinearLayout cast is unchecked until here, so a root of another type throws
      // ClassCastException only after all four lookups have succeeded.
      return new ItemPromoCardBinding((LinearLayout) rootView, ivMenu, subtitleText, priceText,
          tvDefault);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
