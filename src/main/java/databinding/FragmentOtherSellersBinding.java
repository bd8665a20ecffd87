/*
 * Wraps an inflated view tree with a LinearLayout root and exposes a RecyclerView and a
 * SimpleOfferView. bind looks up rv_offers and then v_offer. It builds the holder only when both
 * are present and otherwise throws with the resource name of the first one missing.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.SimpleOfferView;

/**
 * Holds the views of layout fragment_other_sellers.
 */
public final class FragmentOtherSellersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvOffers;

  @NonNull
  public final SimpleOfferView vOffer;

  private FragmentOtherSellersBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvOffers, @NonNull SimpleOfferView vOffer) {
    this.rootView = rootView;
    this.rvOffers = rvOffers;
    this.vOffer = vOffer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOtherSellersBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.rv_offers;
      RecyclerView rvOffers = ViewBindings.findChildViewById(rootView, id);
      if (rvOffers == null) {
        break missingId;
      }

      id = R.id.v_offer;
      // findChildViewById is generic, so its result is cast to SimpleOfferView on assignment; a
      // different view class under v_offer throws ClassCastException here rather than the
      // missing-id error.
      SimpleOfferView vOffer = ViewBindings.findChildViewById(rootView, id);
      if (vOffer == null) {
        break missingId;
      }

      return new FragmentOtherSellersBinding((LinearLayout) rootView, rvOffers, vOffer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
