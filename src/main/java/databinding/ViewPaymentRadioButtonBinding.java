/*
 * Wraps the payment-option layout, which is merged into a parent, so the parent itself serves as
 * the root. inflate adds the layout's children straight into the given parent, then bind looks up
 * 24 views by id, in a fixed order, inside whatever view it gets. These cover the radio button and
 * its texts, a new-card entry form, and credit controls such as a slider and a down-payment field.
 * A missing id stops bind with a NullPointerException naming it, so a built binding always has
 * every field set.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import evo.tranzzo.android.sdk.view.CardNumberEditText;
import evo.tranzzo.android.sdk.view.ExpiryDateEditText;

import ua.com.eldera.shop.R;

/**
 * Holds the views of the merged layout view_payment_radio_button (its root is the parent it was merged into).
 */
public final class ViewPaymentRadioButtonBinding implements ViewBinding {
  /**
   * Declared as a plain View, not a LinearLayout, because it is the parent the layout was merged
   * into, or the view handed to bind.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final RadioButton rbPayment;

  @NonNull
  public final LinearLayout llSubItems;

  @NonNull
  public final RelativeLayout rlNewCard;

  @NonNull
  public final LinearLayout llCredit;

  @NonNull
  public final ImageView ivCardSystem;

  @NonNull
  public final ImageView ivLogo;

  /**
   * Typed with card-number and expiry edit texts from the imported payment SDK, so the layout must
   * use those classes at these ids for the assignments in bind to succeed.
   */
  @NonNull
  public final CardNumberEditText etNewCardNumber;

  @NonNull
  public final ImageView ivNewCardSystem;

  @NonNull
  public final TextView tvNewCardError;

  @NonNull
  public final ExpiryDateEditText etNewCardExpiryDate;

  @NonNull
  public final TextInputEditText etNewCardCvv;

  @NonNull
  public final MaterialButton btnNewCardSubmit;

  @NonNull
  public final TextView tvUserLimit;

  /**
   * Material Slider with id slider; it is found like every other view, and bind does not check how
   * it relates to the credit texts.
   */
  @NonNull
  public final Slider slider;

  @NonNull
  public final LinearLayout llCreditMonth;

  @NonNull
  public final TextInputEditText etCreditDownPayment;

  /**
   * Found by its own id, independently of etCreditDownPayment; bind does not check that the edit
   * text sits inside this layout.
   */
  @NonNull
  public final TextInputLayout tilCreditDownPayment;

  @NonNull
  public final TextView tvCreditMinMonth;

  @NonNull
  public final TextView tvCreditMaxMonth;

  @NonNull
  public final TextView tvCreditMonthly;

  @NonNull
  public final TextView tvCreditDescription;

  /**
   * Twenty-five positional parameters, many of them TextViews, so a reordering compiles fine and
   * binds the wrong view to a field; keep it in step with the call in bind.
   */
  private ViewPaymentRadioButtonBinding(@NonNull View rootView, @NonNull TextView tvTitle,
      @NonNull TextView tvDescription, @NonNull TextView tvSubtitle, @NonNull RadioButton rbPayment,
      @NonNull LinearLayout llSubItems, @NonNull RelativeLayout rlNewCard,
      @NonNull LinearLayout llCredit, @NonNull ImageView ivCardSystem, @NonNull ImageView ivLogo,
      @NonNull CardNumberEditText etNewCardNumber, @NonNull ImageView ivNewCardSystem,
      @NonNull TextView tvNewCardError, @NonNull ExpiryDateEditText etNewCardExpiryDate,
      @NonNull TextInputEditText etNewCardCvv, @NonNull MaterialButton btnNewCardSubmit,
      @NonNull TextView tvUserLimit, @NonNull Slider slider, @NonNull LinearLayout llCreditMonth,
      @NonNull TextInputEditText etCreditDownPayment, @NonNull TextInputLayout tilCreditDownPayment,
      @NonNull TextView tvCreditMinMonth, @NonNull TextView tvCreditMaxMonth,
      @NonNull TextView tvCreditMonthly, @NonNull TextView tvCreditDescription) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.tvDescription = tvDescription;
    this.tvSubtitle = tvSubtitle;
    this.rbPayment = rbPayment;
    this.llSubItems = llSubItems;
    this.rlNewCard = rlNewCard;
    this.llCredit = llCredit;
    this.ivCardSystem = ivCardSystem;
    this.ivLogo = ivLogo;
    this.etNewCardNumber = etNewCardNumber;
    this.ivNewCardSystem = ivNewCardSystem;
    this.tvNewCardError = tvNewCardError;
    this.etNewCardExpiryDate = etNewCardExpiryDate;
    this.etNewCardCvv = etNewCardCvv;
    this.btnNewCardSubmit = btnNewCardSubmit;
    this.tvUserLimit = tvUserLimit;
    this.slider = slider;
    this.llCreditMonth = llCreditMonth;
    this.etCreditDownPayment = etCreditDownPayment;
    this.tilCreditDownPayment = tilCreditDownPayment;
    this.tvCreditMinMonth = tvCreditMinMonth;
    this.tvCreditMaxMonth = tvCreditMaxMonth;
    this.tvCreditMonthly = tvCreditMonthly;
    this.tvCreditDescription = tvCreditDescription;
  }

  /**
   * Returns the parent or view given to bind, which may hold other children besides this layout's
   * views.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates and binds in one step; afterwards the new views are children of parent and the
   * binding's root is parent itself.
   */
  @NonNull
  public static ViewPaymentRadioButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent up front with a NullPointerException whose message is parent, before
    // anything is inflated, since a merged layout has no root of its own and cannot be inflated
    // without one.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the result to parent, so its return value is not needed.
    inflater.inflate(R.layout.view_payment_radio_button, parent);
    // Binding parent, not a returned view, is what makes the lookups reach the views just merged
    // in.
    return bind(parent);
  }

  /**
   * No cast is made here: rootView may be any View that contains all 24 ids, such as the parent
   * used by inflate. Each lookup is assigned to the declared field type, so a view of another
   * class at one of these ids fails with ClassCastException.
   */
  @NonNull
  public static ViewPaymentRadioButtonBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // A break from this labeled block skips the return and goes to the throw, with id left at the
    // lookup that failed.
    missingId: {
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.rb_payment;
      RadioButton rbPayment = ViewBindings.findChildViewById(rootView, id);
      if (rbPayment == null) {
        break missingId;
      }

      id = R.id.ll_sub_items;
      LinearLayout llSubItems = ViewBindings.findChildViewById(rootView, id);
      if (llSubItems == null) {
        break missingId;
      }

      id = R.id.rl_new_card;
      RelativeLayout rlNewCard = ViewBindings.findChildViewById(rootView, id);
      if (rlNewCard == null) {
        break missingId;
      }

      id = R.id.ll_credit;
      LinearLayout llCredit = ViewBindings.findChildViewById(rootView, id);
      if (llCredit == null) {
        break missingId;
      }

      id = R.id.iv_card_system;
      ImageView ivCardSystem = ViewBindings.findChildViewById(rootView, id);
      if (ivCardSystem == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.et_new_card_number;
      CardNumberEditText etNewCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (etNewCardNumber == null) {
        break missingId;
      }

      id = R.id.iv_new_card_system;
      ImageView ivNewCardSystem = ViewBindings.findChildViewById(rootView, id);
      if (ivNewCardSystem == null) {
        break missingId;
      }

      id = R.id.tv_new_card_error;
      TextView tvNewCardError = ViewBindings.findChildViewById(rootView, id);
      if (tvNewCardError == null) {
        break missingId;
      }

      id = R.id.et_new_card_expiry_date;
      ExpiryDateEditText etNewCardExpiryDate = ViewBindings.findChildViewById(rootView, id);
      if (etNewCardExpiryDate == null) {
        break missingId;
      }

      id = R.id.et_new_card_cvv;
      TextInputEditText etNewCardCvv = ViewBindings.findChildViewById(rootView, id);
      if (etNewCardCvv == null) {
        break missingId;
      }

      id = R.id.btn_new_card_submit;
      MaterialButton btnNewCardSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnNewCardSubmit == null) {
        break missingId;
      }

      id = R.id.tv_user_limit;
      TextView tvUserLimit = ViewBindings.findChildViewById(rootView, id);
      if (tvUserLimit == null) {
        break missingId;
      }

      id = R.id.slider;
      Slider slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      id = R.id.ll_credit_month;
      LinearLayout llCreditMonth = ViewBindings.findChildViewById(rootView, id);
      if (llCreditMonth == null) {
        break missingId;
      }

      id = R.id.et_credit_down_payment;
      TextInputEditText etCreditDownPayment = ViewBindings.findChildViewById(rootView, id);
      if (etCreditDownPayment == null) {
        break missingId;
      }

      id = R.id.til_credit_down_payment;
      TextInputLayout tilCreditDownPayment = ViewBindings.findChildViewById(rootView, id);
      if (tilCreditDownPayment == null) {
        break missingId;
      }

      id = R.id.tv_credit_min_month;
      TextView tvCreditMinMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvCreditMinMonth == null) {
        break missingId;
      }

      id = R.id.tv_credit_max_month;
      TextView tvCreditMaxMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvCreditMaxMonth == null) {
        break missingId;
      }

      id = R.id.tv_credit_monthly;
      TextView tvCreditMonthly = ViewBindings.findChildViewById(rootView, id);
      if (tvCreditMonthly == null) {
        break missingId;
      }

      id = R.id.tv_credit_description;
      TextView tvCreditDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvCreditDescription == null) {
        break missingId;
      }

      // Reached only when all 24 lookups succeeded; rootView is passed through uncast.
      return new ViewPaymentRadioButtonBinding(rootView, tvTitle, tvDescription, tvSubtitle,
          rbPayment, llSubItems, rlNewCard, llCredit, ivCardSystem, ivLogo, etNewCardNumber,
          ivNewCardSystem, tvNewCardError, etNewCardExpiryDate, etNewCardCvv, btnNewCardSubmit,
          tvUserLimit, slider, llCreditMonth, etCreditDownPayment, tilCreditDownPayment,
          tvCreditMinMonth, tvCreditMaxMonth, tvCreditMonthly, tvCreditDescription);
    }
    // Example: a layout missing only et_new_card_cvv passes the first 13 lookups, breaks on the
    // 14th, and reports that id's full resource name; later ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
