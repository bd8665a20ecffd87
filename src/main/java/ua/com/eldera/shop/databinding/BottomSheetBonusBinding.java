/*
 * Binds the bonus bottom sheet's views to typed fields, so callers reach them without their own
 * lookups. The static bind method looks up each child view by id in a fixed order, and the first
 * one not found ends the lookup with a NullPointerException naming that id. Only when every view
 * is found does it call the private constructor, which just stores them. getRoot hands back the
 * root LinearLayout that the fields were found under.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.Slider;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout bottom_sheet_bonus.
 */
public final class BottomSheetBonusBinding implements ViewBinding {
  /**
   * The view that bind was given, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The fl_money_or_money_and_gold row, whose choice is a RadioButton, while the gold and money
   * rows below use CheckBoxes instead.
   */
  @NonNull
  public final FrameLayout flMoneyOrMoneyAndGold;

  @NonNull
  public final RadioButton rbMoneyOrMoneyAndGold;

  @NonNull
  public final TextView tvMoneyOrMoneyAndGoldAmount;

  @NonNull
  public final FrameLayout flGold;

  @NonNull
  public final CheckBox cbGold;

  @NonNull
  public final TextView tvGoldAmount;

  @NonNull
  public final FrameLayout flMoney;

  @NonNull
  public final CheckBox cbMoney;

  @NonNull
  public final TextView tvMoneyAmount;

  /**
   * The only Slider in the sheet, found under id s_money_amount.
   */
  @NonNull
  public final Slider sMoneyAmount;

  @NonNull
  public final TextView tvAvailableBonus;

  /**
   * Like the first row, the instant bonus row pairs a RadioButton with its amount text.
   */
  @NonNull
  public final FrameLayout flInstantBonus;

  @NonNull
  public final RadioButton rbInstantBonus;

  @NonNull
  public final TextView tvInstantBonusAmount;

  /**
   * The two MaterialButtons and the close ImageView come last in the lookup order, so a layout
   * missing them fails last.
   */
  @NonNull
  public final MaterialButton bCancel;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final MaterialButton bApply;

  /**
   * The constructor is private, so bind is the only way to get an instance, and every argument has
   * been checked for null there before it is stored.
   */
  private BottomSheetBonusBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flMoneyOrMoneyAndGold, @NonNull RadioButton rbMoneyOrMoneyAndGold,
      @NonNull TextView tvMoneyOrMoneyAndGoldAmount, @NonNull FrameLayout flGold,
      @NonNull CheckBox cbGold, @NonNull TextView tvGoldAmount, @NonNull FrameLayout flMoney,
      @NonNull CheckBox cbMoney, @NonNull TextView tvMoneyAmount, @NonNull Slider sMoneyAmount,
      @NonNull TextView tvAvailableBonus, @NonNull FrameLayout flInstantBonus,
      @NonNull RadioButton rbInstantBonus, @NonNull TextView tvInstantBonusAmount,
      @NonNull MaterialButton bCancel, @NonNull ImageView ivClose, @NonNull MaterialButton bApply) {
    this.rootView = rootView;
    this.flMoneyOrMoneyAndGold = flMoneyOrMoneyAndGold;
    this.rbMoneyOrMoneyAndGold = rbMoneyOrMoneyAndGold;
    this.tvMoneyOrMoneyAndGoldAmount = tvMoneyOrMoneyAndGoldAmount;
    this.flGold = flGold;
    this.cbGold = cbGold;
    this.tvGoldAmount = tvGoldAmount;
    this.flMoney = flMoney;
    this.cbMoney = cbMoney;
    this.tvMoneyAmount = tvMoneyAmount;
    this.sMoneyAmount = sMoneyAmount;
    this.tvAvailableBonus = tvAvailableBonus;
    this.flInstantBonus = flInstantBonus;
    this.rbInstantBonus = rbInstantBonus;
    this.tvInstantBonusAmount = tvInstantBonusAmount;
    this.bCancel = bCancel;
    this.ivClose = ivClose;
    this.bApply = bApply;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Each lookup uses ViewBindings.findChildViewById, which searches under rootView's children and
   * yields null when the id is not there.
   */
  @NonNull
  public static BottomSheetBonusBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // break missingId leaves this labelled block with id still set to the view that was not found,
    // skipping the return so the code after the block can report it.
    missingId: {
      // The lookups run in this order, so when several views are missing the error names the
      // first; with both fl_gold and b_apply absent, it names fl_gold.
      id = R.id.fl_money_or_money_and_gold;
      FrameLayout flMoneyOrMoneyAndGold = ViewBindings.findChildViewById(rootView, id);
      if (flMoneyOrMoneyAndGold == null) {
        break missingId;
      }

      id = R.id.rb_money_or_money_and_gold;
      RadioButton rbMoneyOrMoneyAndGold = ViewBindings.findChildViewById(rootView, id);
      if (rbMoneyOrMoneyAndGold == null) {
        break missingId;
      }

      id = R.id.tv_money_or_money_and_gold_amount;
      TextView tvMoneyOrMoneyAndGoldAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvMoneyOrMoneyAndGoldAmount == null) {
        break missingId;
      }

      id = R.id.fl_gold;
      FrameLayout flGold = ViewBindings.findChildViewById(rootView, id);
      if (flGold == null) {
        break missingId;
      }

      id = R.id.cb_gold;
      CheckBox cbGold = ViewBindings.findChildViewById(rootView, id);
      if (cbGold == null) {
        break missingId;
      }

      id = R.id.tv_gold_amount;
      TextView tvGoldAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvGoldAmount == null) {
        break missingId;
      }

      id = R.id.fl_money;
      FrameLayout flMoney = ViewBindings.findChildViewById(rootView, id);
      if (flMoney == null) {
        break missingId;
      }

      id = R.id.cb_money;
      CheckBox cbMoney = ViewBindings.findChildViewById(rootView, id);
      if (cbMoney == null) {
        break missingId;
      }

      id = R.id.tv_money_amount;
      TextView tvMoneyAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvMoneyAmount == null) {
        break missingId;
      }

      id = R.id.s_money_amount;
      Slider sMoneyAmount = ViewBindings.findChildViewById(rootView, id);
      if (sMoneyAmount == null) {
        break missingId;
      }

      id = R.id.tv_available_bonus;
      TextView tvAvailableBonus = ViewBindings.findChildViewById(rootView, id);
      if (tvAvailableBonus == null) {
        break missingId;
      }

      id = R.id.fl_instant_bonus;
      FrameLayout flInstantBonus = ViewBindings.findChildViewById(rootView, id);
      if (flInstantBonus == null) {
        break missingId;
      }

      id = R.id.rb_instant_bonus;
      RadioButton rbInstantBonus = ViewBindings.findChildViewById(rootView, id);
      if (rbInstantBonus == null) {
        break missingId;
      }

      id = R.id.tv_instant_bonus_amount;
      TextView tvInstantBonusAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvInstantBonusAmount == null) {
        break missingId;
      }

      id = R.id.b_cancel;
      MaterialButton bCancel = ViewBindings.findChildViewById(rootView, id);
      if (bCancel == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.b_apply;
      MaterialButton bApply = ViewBindings.findChildViewById(rootView, id);
      if (bApply == null) {
        break missingId;
      }

      // All views were found; the cast throws ClassCastException if the root is not a
      // LinearLayout.
      return new BottomSheetBonusBinding((LinearLayout) rootView, flMoneyOrMoneyAndGold,
          rbMoneyOrMoneyAndGold, tvMoneyOrMoneyAndGoldAmount, flGold, cbGold, tvGoldAmount, flMoney,
          cbMoney, tvMoneyAmount, sMoneyAmount, tvAvailableBonus, flInstantBonus, rbInstantBonus,
          tvInstantBonusAmount, bCancel, ivClose, bApply);
    }
    // getResourceName gives the id's full name in the form package:id/entry, so the message shows
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
