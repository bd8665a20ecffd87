/*
 * Binds layout fragment_wallet by taking nine required children from a LinearLayout root: a
 * RecyclerView, two MaterialCardViews, three TextViews, a nested LinearLayout and two
 * MaterialButtons. bind searches for them in a fixed order and stops with a NullPointerException
 * at the first id it cannot find. Only a full set reaches the private constructor, so every field
 * of a built binding is a view that was found.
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
 * Holds the views of layout fragment_wallet.
 */
public final class FragmentWalletBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialCardView cvBanner;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final MaterialCardView cvConfirmPhone;

  @NonNull
  public final TextView subtitleText;

  /**
   * A LinearLayout child distinct from rootView, although both fields share the same type.
   */
  @NonNull
  public final LinearLayout llCards;

  @NonNull
  public final MaterialButton bAddCard;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final MaterialButton bConfirmPhone;

  /**
   * Arguments are stored in the order bind finds them, not grouped by type.
   */
  private FragmentWalletBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView,
      @NonNull MaterialCardView cvBanner, @NonNull TextView titleText,
      @NonNull MaterialCardView cvConfirmPhone, @NonNull TextView subtitleText,
      @NonNull LinearLayout llCards, @NonNull MaterialButton bAddCard, @NonNull TextView tvMore,
      @NonNull MaterialButton bConfirmPhone) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.cvBanner = cvBanner;
    this.titleText = titleText;
    this.cvConfirmPhone = cvConfirmPhone;
    this.subtitleText = subtitleText;
    this.llCards = llCards;
    this.bAddCard = bAddCard;
    this.tvMore = tvMore;
    this.bConfirmPhone = bConfirmPhone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWalletBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // The id is assigned before each search so the error below can name it. For example, a layout
    // without ll_cards breaks out at the sixth lookup, and b_add_card, tv_more and b_confirm_phone
    // are never searched.
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.cv_banner;
      MaterialCardView cvBanner = ViewBindings.findChildViewById(rootView, id);
      if (cvBanner == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.cv_confirm_phone;
      MaterialCardView cvConfirmPhone = ViewBindings.findChildViewById(rootView, id);
      if (cvConfirmPhone == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.ll_cards;
      // The lookup is typed by the variable, so a view with this id that is not a LinearLayout
      // throws ClassCastException here instead of breaking out.
      LinearLayout llCards = ViewBindings.findChildViewById(rootView, id);
      if (llCards == null) {
        break missingId;
      }

      id = R.id.b_add_card;
      MaterialButton bAddCard = ViewBindings.findChildViewById(rootView, id);
      if (bAddCard == null) {
        break missingId;
      }

      id = R.id.tv_more;
      TextView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.b_confirm_phone;
      MaterialButton bConfirmPhone = ViewBindings.findChildViewById(rootView, id);
      if (bConfirmPhone == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so any other root type throws ClassCastException.
      return new FragmentWalletBinding((LinearLayout) rootView, recyclerView, cvBanner, titleText,
          cvConfirmPhone, subtitleText, llCards, bAddCard, tvMore, bConfirmPhone);
    }
    // Converts the last id tried into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
