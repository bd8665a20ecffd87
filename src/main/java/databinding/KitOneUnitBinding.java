/*
 * Binds the kit_one_unit layout, which has a LinearLayout root and eighteen required descendants.
 * The descendants are text views, two LoadableImageViews, PriceViews, RelativeLayouts, a divider
 * View, two MaterialButtons and a MaterialCardView. The static bind finds them in a fixed order
 * and builds the binding once all are present. Otherwise it stops at the first missing id and
 * throws NullPointerException with that id's resource name. Its PriceView is the ui.view class,
 * unlike the ui.widget one used by KitItemBinding.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.view.PriceView;

/**
 * Holds the views of layout kit_one_unit.
 */
public final class KitOneUnitBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the view passed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCurrentNumber;

  @NonNull
  public final TextView tvKitName;

  @NonNull
  public final RelativeLayout rlOfferBase;

  @NonNull
  public final TextView tvOfferBaseName;

  @NonNull
  public final LoadableImageView ivOfferBase;

  @NonNull
  public final TextView tvOfferBaseDiscount;

  @NonNull
  public final PriceView vOfferBasePrice;

  @NonNull
  public final TextView tvOfferOneName;

  @NonNull
  public final LoadableImageView ivOfferOne;

  @NonNull
  public final PriceView vOfferOnePrice;

  @NonNull
  public final TextView tvOfferOneDiscount;

  @NonNull
  public final TextView tvOfferOneQuantity;

  /**
   * Typed as plain View, so any view class with this id is accepted.
   */
  @NonNull
  public final View vEditDivider;

  @NonNull
  public final MaterialButton bEdit;

  @NonNull
  public final PriceView vKitPrice;

  @NonNull
  public final MaterialButton bBuy;

  @NonNull
  public final MaterialCardView cvBackground;

  @NonNull
  public final RelativeLayout rlOfferOne;

  /**
   * Private, so bind is the only code that creates instances. Every argument has already passed
   * its null check.
   */
  private KitOneUnitBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCurrentNumber,
      @NonNull TextView tvKitName, @NonNull RelativeLayout rlOfferBase,
      @NonNull TextView tvOfferBaseName, @NonNull LoadableImageView ivOfferBase,
      @NonNull TextView tvOfferBaseDiscount, @NonNull PriceView vOfferBasePrice,
      @NonNull TextView tvOfferOneName, @NonNull LoadableImageView ivOfferOne,
      @NonNull PriceView vOfferOnePrice, @NonNull TextView tvOfferOneDiscount,
      @NonNull TextView tvOfferOneQuantity, @NonNull View vEditDivider,
      @NonNull MaterialButton bEdit, @NonNull PriceView vKitPrice, @NonNull MaterialButton bBuy,
      @NonNull MaterialCardView cvBackground, @NonNull RelativeLayout rlOfferOne) {
    this.rootView = rootView;
    this.tvCurrentNumber = tvCurrentNumber;
    this.tvKitName = tvKitName;
    this.rlOfferBase = rlOfferBase;
    this.tvOfferBaseName = tvOfferBaseName;
    this.ivOfferBase = ivOfferBase;
    this.tvOfferBaseDiscount = tvOfferBaseDiscount;
    this.vOfferBasePrice = vOfferBasePrice;
    this.tvOfferOneName = tvOfferOneName;
    this.ivOfferOne = ivOfferOne;
    this.vOfferOnePrice = vOfferOnePrice;
    this.tvOfferOneDiscount = tvOfferOneDiscount;
    this.tvOfferOneQuantity = tvOfferOneQuantity;
    this.vEditDivider = vEditDivider;
    this.bEdit = bEdit;
    this.vKitPrice = vKitPrice;
    this.bBuy = bBuy;
    this.cvBackground = cvBackground;
    this.rlOfferOne = rlOfferOne;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Each step assigns id first, then searches the descendants of rootView. A null result breaks to
   * the shared throw with id naming that step.
   */
  @NonNull
  public static KitOneUnitBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // The order here decides which id is reported. For example, if both tv_kit_name and b_buy are
    // absent, the message names tv_kit_name.
    missingId: {
      id = R.id.tv_current_number;
      TextView tvCurrentNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentNumber == null) {
        break missingId;
      }

      id = R.id.tv_kit_name;
      TextView tvKitName = ViewBindings.findChildViewById(rootView, id);
      if (tvKitName == null) {
        break missingId;
      }

      id = R.id.rl_offer_base;
      RelativeLayout rlOfferBase = ViewBindings.findChildViewById(rootView, id);
      if (rlOfferBase == null) {
        break missingId;
      }

      id = R.id.tv_offer_base_name;
      TextView tvOfferBaseName = ViewBindings.findChildViewById(rootView, id);
      if (tvOfferBaseName == null) {
        break missingId;
      }

      id = R.id.iv_offer_base;
      // A view with this id that is not a LoadableImageView throws ClassCastException here instead
      // of reaching the null check.
      LoadableImageView ivOfferBase = ViewBindings.findChildViewById(rootView, id);
      if (ivOfferBase == null) {
        break missingId;
      }

      id = R.id.tv_offer_base_discount;
      TextView tvOfferBaseDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvOfferBaseDiscount == null) {
        break missingId;
      }

      id = R.id.v_offer_base_price;
      // The result is cast to the ui.view PriceView imported above. A view of the ui.widget
      // PriceView class with this id would fail the cast.
      PriceView vOfferBasePrice = ViewBindings.findChildViewById(rootView, id);
      if (vOfferBasePrice == null) {
        break missingId;
      }

      id = R.id.tv_offer_one_name;
      TextView tvOfferOneName = ViewBindings.findChildViewById(rootView, id);
      if (tvOfferOneName == null) {
        break missingId;
      }

      id = R.id.iv_offer_one;
      LoadableImageView ivOfferOne = ViewBindings.findChildViewById(rootView, id);
      if (ivOfferOne == null) {
        break missingId;
      }

      id = R.id.v_offer_one_price;
      PriceView vOfferOnePrice = ViewBindings.findChildViewById(rootView, id);
      if (vOfferOnePrice == null) {
        break missingId;
      }

      id = R.id.tv_offer_one_discount;
      TextView tvOfferOneDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvOfferOneDiscount == null) {
        break missingId;
      }

      id = R.id.tv_offer_one_quantity;
      TextView tvOfferOneQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvOfferOneQuantity == null) {
        break missingId;
      }

      id = R.id.v_edit_divider;
      // The View type means only absence can fail this step, never a cast.
      View vEditDivider = ViewBindings.findChildViewById(rootView, id);
      if (vEditDivider == null) {
        break missingId;
      }

      id = R.id.b_edit;
      // MaterialButton comes from the Material Components library. An ordinary Button with this id
      // throws ClassCastException.
      MaterialButton bEdit = ViewBindings.findChildViewById(rootView, id);
      if (bEdit == null) {
        break missingId;
      }

      id = R.id.v_kit_price;
      PriceView vKitPrice = ViewBindings.findChildViewById(rootView, id);
      if (vKitPrice == null) {
        break missingId;
      }

      id = R.id.b_buy;
      MaterialButton bBuy = ViewBindings.findChildViewById(rootView, id);
      if (bBuy == null) {
        break missingId;
      }

      id = R.id.cv_background;
      MaterialCardView cvBackground = ViewBindings.findChildViewById(rootView, id);
      if (cvBackground == null) {
        break missingId;
      }

      id = R.id.rl_offer_one;
      // rl_offer_one is looked up last, after the card and buttons, so it is reported only if
      // every earlier view was found.
      RelativeLayout rlOfferOne = ViewBindings.findChildViewById(rootView, id);
      if (rlOfferOne == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout, even after every
      // lookup succeeded.
      return new KitOneUnitBinding((LinearLayout) rootView, tvCurrentNumber, tvKitName, rlOfferBase,
          tvOfferBaseName, ivOfferBase, tvOfferBaseDiscount, vOfferBasePrice, tvOfferOneName,
          ivOfferOne, vOfferOnePrice, tvOfferOneDiscount, tvOfferOneQuantity, vEditDivider, bEdit,
          vKitPrice, bBuy, cvBackground, rlOfferOne);
    }
    // getResourceName returns the full "package:id/entry" name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
