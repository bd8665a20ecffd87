/*
 * Gives typed access to the views of an already inflated fragment_payment_info layout. No inflate
 * helper is offered, so callers inflate the layout themselves and pass its root to bind. bind
 * resolves eleven ids in order and builds the binding only if all are present. Otherwise it
 * throws, naming the first absent id.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.CheckoutInfoTitleView;
import ua.com.eldera.shop.ui.view.ChooseLocalityView;

/**
 * Holds the views of layout fragment_payment_info.
 */
public final class FragmentPaymentInfoBinding implements ViewBinding {
  /**
   * The root handed to bind; getRoot returns it unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout llPayment;

  @NonNull
  public final CheckoutInfoTitleView vWarrantyTitle;

  @NonNull
  public final CheckoutInfoTitleView vNoBonusTitle;

  @NonNull
  public final LinearLayout llWarranty;

  @NonNull
  public final CheckoutInfoTitleView infoTitleTwo;

  @NonNull
  public final LinearLayout llNoBonus;

  @NonNull
  public final ChooseLocalityView vChooseLocality;

  @NonNull
  public final View vWarrantyDivider;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final View vNoBonusDivider;

  /**
   * Reached only through bind, which has already checked every argument for null.
   */
  private FragmentPaymentInfoBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull LinearLayout llPayment,
      @NonNull CheckoutInfoTitleView vWarrantyTitle, @NonNull CheckoutInfoTitleView vNoBonusTitle,
      @NonNull LinearLayout llWarranty, @NonNull CheckoutInfoTitleView infoTitleTwo,
      @NonNull LinearLayout llNoBonus, @NonNull ChooseLocalityView vChooseLocality,
      @NonNull View vWarrantyDivider, @NonNull TextView titleText, @NonNull View vNoBonusDivider) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.llPayment = llPayment;
    this.vWarrantyTitle = vWarrantyTitle;
    this.vNoBonusTitle = vNoBonusTitle;
    this.llWarranty = llWarranty;
    this.infoTitleTwo = infoTitleTwo;
    this.llNoBonus = llNoBonus;
    this.vChooseLocality = vChooseLocality;
    this.vWarrantyDivider = vWarrantyDivider;
    this.titleText = titleText;
    this.vNoBonusDivider = vNoBonusDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The root must already hold every listed id below it and must itself be a LinearLayout, or this
   * method throws.
   */
  @NonNull
  public static FragmentPaymentInfoBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // On any null lookup, control jumps past this block with id left at the failing value. The
    // code after the block uses that id in its message, so each lookup must assign id before
    // searching.
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.ll_payment;
      LinearLayout llPayment = ViewBindings.findChildViewById(rootView, id);
      if (llPayment == null) {
        break missingId;
      }

      id = R.id.v_warranty_title;
      // Three fields share the CheckoutInfoTitleView type: vWarrantyTitle, vNoBonusTitle and
      // infoTitleTwo. Only their ids keep them apart.
      CheckoutInfoTitleView vWarrantyTitle = ViewBindings.findChildViewById(rootView, id);
      if (vWarrantyTitle == null) {
        break missingId;
      }

      id = R.id.v_no_bonus_title;
      CheckoutInfoTitleView vNoBonusTitle = ViewBindings.findChildViewById(rootView, id);
      if (vNoBonusTitle == null) {
        break missingId;
      }

      id = R.id.ll_warranty;
      LinearLayout llWarranty = ViewBindings.findChildViewById(rootView, id);
      if (llWarranty == null) {
        break missingId;
      }

      id = R.id.info_title_two;
      CheckoutInfoTitleView infoTitleTwo = ViewBindings.findChildViewById(rootView, id);
      if (infoTitleTwo == null) {
        break missingId;
      }

      id = R.id.ll_no_bonus;
      LinearLayout llNoBonus = ViewBindings.findChildViewById(rootView, id);
      if (llNoBonus == null) {
        break missingId;
      }

      id = R.id.v_choose_locality;
      ChooseLocalityView vChooseLocality = ViewBindings.findChildViewById(rootView, id);
      if (vChooseLocality == null) {
        break missingId;
      }

      id = R.id.v_warranty_divider;
      // Typed as plain View, so any view class under v_warranty_divider is accepted without a cast
      // failure.
      View vWarrantyDivider = ViewBindings.findChildViewById(rootView, id);
      if (vWarrantyDivider == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.v_no_bonus_divider;
      // Final check of eleven; passing it means every field can be filled.
      View vNoBonusDivider = ViewBindings.findChildViewById(rootView, id);
      if (vNoBonusDivider == null) {
        break missingId;
      }

      // The order here must line up with the constructor's parameters. The LinearLayout,
      // CheckoutInfoTitleView and View groups each repeat a type, so misordering still compiles.
      return new FragmentPaymentInfoBinding((LinearLayout) rootView, recyclerView, llPayment,
          vWarrantyTitle, vNoBonusTitle, llWarranty, infoTitleTwo, llNoBonus, vChooseLocality,
          vWarrantyDivider, titleText, vNoBonusDivider);
    }
    // If, say, ll_warranty were absent after the first four lookups succeeded, id would hold
    // ll_warranty's value and the message would carry its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
