/*
 * Binds layout fragment_thank_you by fetching twelve required children from its LinearLayout root:
 * a RecyclerView, a MaterialCardView, five TextViews and five MaterialButtons. bind looks the ids
 * up one by one in a fixed order and stops with a NullPointerException at the first one absent.
 * Only when all twelve are found does it pass them to the private constructor. The fields are
 * final, so a binding keeps referring to the views found at bind time.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_thank_you.
 */
public final class FragmentThankYouBinding implements ViewBinding {
  /**
   * The root handed to bind, returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView itemsList;

  @NonNull
  public final MaterialCardView cvEnablePush;

  @NonNull
  public final TextView discountText;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvCheckoutBannerMessage;

  @NonNull
  public final TextView tvCheckoutMessage;

  @NonNull
  public final MaterialButton bMarketChats;

  @NonNull
  public final MaterialButton bRate;

  @NonNull
  public final MaterialButton bBonusActivation;

  @NonNull
  public final MaterialButton bOrders;

  @NonNull
  public final MaterialButton bHome;

  @NonNull
  public final TextView tvEnablePush;

  /**
   * Parameters come in the same order as the lookups in bind, which is not grouped by view type.
   * Only bind in this class calls the constructor.
   */
  private FragmentThankYouBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView itemsList,
      @NonNull MaterialCardView cvEnablePush, @NonNull TextView discountText,
      @NonNull TextView tvMessage, @NonNull TextView tvCheckoutBannerMessage,
      @NonNull TextView tvCheckoutMessage, @NonNull MaterialButton bMarketChats,
      @NonNull MaterialButton bRate, @NonNull MaterialButton bBonusActivation,
      @NonNull MaterialButton bOrders, @NonNull MaterialButton bHome,
      @NonNull TextView tvEnablePush) {
    this.rootView = rootView;
    this.itemsList = itemsList;
    this.cvEnablePush = cvEnablePush;
    this.discountText = discountText;
    this.tvMessage = tvMessage;
    this.tvCheckoutBannerMessage = tvCheckoutBannerMessage;
    this.tvCheckoutMessage = tvCheckoutMessage;
    this.bMarketChats = bMarketChats;
    this.bRate = bRate;
    this.bBonusActivation = bBonusActivation;
    this.bOrders = bOrders;
    this.bHome = bHome;
    this.tvEnablePush = tvEnablePush;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentThankYouBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Each step overwrites id before searching, so after a break id holds the first id not found.
    // For example, if b_rate and b_home are both absent, only b_rate is reported, because the
    // search stops there.
    missingId: {
      id = R.id.items_list;
      // findChildViewById returns null when no view with this id exists under the root; each null
      // check below tests for that.
      RecyclerView itemsList = ViewBindings.findChildViewById(rootView, id);
      if (itemsList == null) {
        break missingId;
      }

      id = R.id.cv_enable_push;
      MaterialCardView cvEnablePush = ViewBindings.findChildViewById(rootView, id);
      if (cvEnablePush == null) {
        break missingId;
      }

      id = R.id.discount_text;
      TextView discountText = ViewBindings.findChildViewById(rootView, id);
      if (discountText == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_checkout_banner_message;
      TextView tvCheckoutBannerMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckoutBannerMessage == null) {
        break missingId;
      }

      id = R.id.tv_checkout_message;
      TextView tvCheckoutMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckoutMessage == null) {
        break missingId;
      }

      id = R.id.b_market_chats;
      MaterialButton bMarketChats = ViewBindings.findChildViewById(rootView, id);
      if (bMarketChats == null) {
        break missingId;
      }

      id = R.id.b_rate;
      MaterialButton bRate = ViewBindings.findChildViewById(rootView, id);
      if (bRate == null) {
        break missingId;
      }

      id = R.id.b_bonus_activation;
      MaterialButton bBonusActivation = ViewBindings.findChildViewById(rootView, id);
      if (bBonusActivation == null) {
        break missingId;
      }

      id = R.id.b_orders;
      MaterialButton bOrders = ViewBindings.findChildViewById(rootView, id);
      if (bOrders == null) {
        break missingId;
      }

      id = R.id.b_home;
      MaterialButton bHome = ViewBindings.findChildViewById(rootView, id);
      if (bHome == null) {
        break missingId;
      }

      id = R.id.tv_enable_push;
      TextView tvEnablePush = ViewBindings.findChildViewById(rootView, id);
      if (tvEnablePush == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new FragmentThankYouBinding((LinearLayout) rootView, itemsList, cvEnablePush,
          discountText, tvMessage, tvCheckoutBannerMessage, tvCheckoutMessage, bMarketChats, bRate,
          bBonusActivation, bOrders, bHome, tvEnablePush);
    }
    // getResourceName gives the full package:id/entry form of the id, which is appended to the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException, so callers see the same exception type
    // for every absent id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
