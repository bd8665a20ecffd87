/*
 * Binds the kit_two_three_units layout, which has a LinearLayout root and twenty-eight required
 * descendants. They fall into base-offer views, three sets of offer image, price, discount and
 * quantity views, RelativeLayout containers, an edit divider and button, a kit price, a buy button
 * and a background card. The static bind looks each up by id in a fixed order, passes them and the
 * cast root to the private constructor, and exposes them as public final fields. Every view must
 * be present, including all third-offer ones. Any absent id makes bind throw NullPointerException
 * with that id's resource name.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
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
 * Holds the views of layout kit_two_three_units.
 */
public final class KitTwoThreeUnitsBinding implements ViewBinding {
  /**
   * The root handed to bind, which getRoot returns after the LinearLayout cast.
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
  public final LoadableImageView ivOfferOne;

  @NonNull
  public final PriceView vOfferOnePrice;

  @NonNull
  public final TextView tvOfferOneDiscount;

  @NonNull
  public final TextView tvOfferOneQuantity;

  @NonNull
  public final LoadableImageView ivOfferTwo;

  @NonNull
  public final PriceView vOfferTwoPrice;

  @NonNull
  public final TextView tvOfferTwoDiscount;

  @NonNull
  public final TextView tvOfferTwoQuantity;

  /**
   * Declared as plain ImageView, while the other offer images here are LoadableImageView, so bind
   * casts this one only to ImageView.
   */
  @NonNull
  public final ImageView ivOfferThreePlus;

  /**
   * Required like every other field. bind fails if the layout lacks rl_offer_three, even when
   * fewer offers are shown.
   */
  @NonNull
  public final RelativeLayout rlOfferThree;

  @NonNull
  public final LoadableImageView ivOfferThree;

  @NonNull
  public final PriceView vOfferThreePrice;

  @NonNull
  public final TextView tvOfferThreeDiscount;

  @NonNull
  public final TextView tvOfferThreeQuantity;

  /**
   * Typed as View, so this lookup can fail only by absence, not by class.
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

  @NonNull
  public final RelativeLayout rlOfferTwo;

  /**
   * Twenty-eight views follow rootView in the same order that bind finds them. Each is non-null by
   * the time it arrives.
   */
  private KitTwoThreeUnitsBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCurrentNumber,
      @NonNull TextView tvKitName, @NonNull RelativeLayout rlOfferBase,
      @NonNull TextView tvOfferBaseName, @NonNull LoadableImageView ivOfferBase,
      @NonNull TextView tvOfferBaseDiscount, @NonNull PriceView vOfferBasePrice,
      @NonNull LoadableImageView ivOfferOne, @NonNull PriceView vOfferOnePrice,
      @NonNull TextView tvOfferOneDiscount, @NonNull TextView tvOfferOneQuantity,
      @NonNull LoadableImageView ivOfferTwo, @NonNull PriceView vOfferTwoPrice,
      @NonNull TextView tvOfferTwoDiscount, @NonNull TextView tvOfferTwoQuantity,
      @NonNull ImageView ivOfferThreePlus, @NonNull RelativeLayout rlOfferThree,
      @NonNull LoadableImageView ivOfferThree, @NonNull PriceView vOfferThreePrice,
      @NonNull TextView tvOfferThreeDiscount, @NonNull TextView tvOfferThreeQuantity,
      @NonNull View vEditDivider, @NonNull MaterialButton bEdit, @NonNull PriceView vKitPrice,
      @NonNull MaterialButton bBuy, @NonNull MaterialCardView cvBackground,
      @NonNull RelativeLayout rlOfferOne, @NonNull RelativeLayout rlOfferTwo) {
    this.rootView = rootView;
    this.tvCurrentNumber = tvCurrentNumber;
    this.tvKitName = tvKitName;
    this.rlOfferBase = rlOfferBase;
    this.tvOfferBaseName = tvOfferBaseName;
    this.ivOfferBase = ivOfferBase;
    this.tvOfferBaseDiscount = tvOfferBaseDiscount;
    this.vOfferBasePrice = vOfferBasePrice;
    this.ivOfferOne = ivOfferOne;
    this.vOfferOnePrice = vOfferOnePrice;
    this.tvOfferOneDiscount = tvOfferOneDiscount;
    this.tvOfferOneQuantity = tvOfferOneQuantity;
    this.ivOfferTwo = ivOfferTwo;
    this.vOfferTwoPrice = vOfferTwoPrice;
    this.tvOfferTwoDiscount = tvOfferTwoDiscount;
    this.tvOfferTwoQuantity = tvOfferTwoQuantity;
    this.ivOfferThreePlus = ivOfferThreePlus;
    this.rlOfferThree = rlOfferThree;
    this.ivOfferThree = ivOfferThree;
    this.vOfferThreePrice = vOfferThreePrice;
    this.tvOfferThreeDiscount = tvOfferThreeDiscount;
    this.tvOfferThreeQuantity = tvOfferThreeQuantity;
    this.vEditDivider = vEditDivider;
    this.bEdit = bEdit;
    this.vKitPrice = vKitPrice;
    this.bBuy = bBuy;
    this.cvBackground = cvBackground;
    this.rlOfferOne = rlOfferOne;
    this.rlOfferTwo = rlOfferTwo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Each step assigns id, searches the descendants of rootView, and breaks to the shared throw on
   * null. The method therefore either returns a binding with all twenty-eight views or throws.
   */
  @NonNull
  public static KitTwoThreeUnitsBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // When several ids are absent, only the earliest one in this sequence is reported. For
    // example, missing tv_offer_two_quantity and b_buy reports tv_offer_two_quantity.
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
      PriceView vOfferBasePrice = ViewBindings.findChildViewById(rootView, id);
      if (vOfferBasePrice == null) {
        break missingId;
      }

      // This binding has no tv_offer_one_name lookup, so the offer-one name view used by
      // KitOneUnitBinding is not required here.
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

      id = R.id.iv_offer_two;
      LoadableImageView ivOfferTwo = ViewBindings.findChildViewById(rootView, id);
      if (ivOfferTwo == null) {
        break missingId;
      }

      id = R.id.v_offer_two_price;
      PriceView vOfferTwoPrice = ViewBindings.findChildViewById(rootView, id);
      if (vOfferTwoPrice == null) {
        break missingId;
      }

      id = R.id.tv_offer_two_discount;
      TextView tvOfferTwoDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvOfferTwoDiscount == null) {
        break missingId;
      }

      id = R.id.tv_offer_two_quantity;
      TextView tvOfferTwoQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvOfferTwoQuantity == null) {
        break missingId;
      }

      // Only an ImageView cast applies, so any ImageView subclass with this id is accepted.
      id = R.id.iv_offer_three_plus;
      ImageView ivOfferThreePlus = ViewBindings.findChildViewById(rootView, id);
      if (ivOfferThreePlus == null) {
        break missingId;
      }

      id = R.id.rl_offer_three;
      RelativeLayout rlOfferThree = ViewBindings.findChildViewById(rootView, id);
      if (rlOfferThree == null) {
        break missingId;
      }

      id = R.id.iv_offer_three;
      // LoadableImageView is required here. A plain ImageView with this id throws
      // ClassCastException rather than the missing-view error.
      LoadableImageView ivOfferThree = ViewBindings.findChildViewById(rootView, id);
      if (ivOfferThree == null) {
        break missingId;
      }

      id = R.id.v_offer_three_price;
      PriceView vOfferThreePrice = ViewBindings.findChildViewById(rootView, id);
      if (vOfferThreePrice == null) {
        break missingId;
      }

      id = R.id.tv_offer_three_discount;
      TextView tvOfferThreeDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvOfferThreeDiscount == null) {
        break missingId;
      }

      id = R.id.tv_offer_three_quantity;
      TextView tvOfferThreeQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvOfferThreeQuantity == null) {
        break missingId;
      }

      id = R.id.v_edit_divider;
      // Accepts any View class. Only a null result stops bind at this step.
      View vEditDivider = ViewBindings.findChildViewById(rootView, id);
      if (vEditDivider == null) {
        break missingId;
      }

      id = R.id.b_edit;
      // A MaterialButton is required, so a plain Button with b_edit throws ClassCastException.
      MaterialButton bEdit = ViewBindings.findChildViewById(rootView, id);
      if (bEdit == null) {
        break missingId;
      }

      id = R.id.v_kit_price;
      // Cast to the ui.view PriceView imported above, like the three offer price views.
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
      // MaterialCardView comes from the Material Components library. A view of another class with
      // this id fails the cast.
      MaterialCardView cvBackground = ViewBindings.findChildViewById(rootView, id);
      if (cvBackground == null) {
        break missingId;
      }

      id = R.id.rl_offer_one;
      // The two offer containers are looked up last, so they are reported only when every earlier
      // view was found.
      RelativeLayout rlOfferOne = ViewBindings.findChildViewById(rootView, id);
      if (rlOfferOne == null) {
        break missingId;
      }

      id = R.id.rl_offer_two;
      RelativeLayout rlOfferTwo = ViewBindings.findChildViewById(rootView, id);
      if (rlOfferTwo == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the root is not a LinearLayout, even after all
      // twenty-eight lookups succeed.
      return new KitTwoThreeUnitsBinding((LinearLayout) rootView, tvCurrentNumber, tvKitName,
          rlOfferBase, tvOfferBaseName, ivOfferBase, tvOfferBaseDiscount, vOfferBasePrice,
          ivOfferOne, vOfferOnePrice, tvOfferOneDiscount, tvOfferOneQuantity, ivOfferTwo,
          vOfferTwoPrice, tvOfferTwoDiscount, tvOfferTwoQuantity, ivOfferThreePlus, rlOfferThree,
          ivOfferThree, vOfferThreePrice, tvOfferThreeDiscount, tvOfferThreeQuantity, vEditDivider,
          bEdit, vKitPrice, bBuy, cvBackground, rlOfferOne, rlOfferTwo);
    }
    // id still holds the failing lookup's id, for example R.id.rl_offer_two when only that
    // container is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
