/*
 * Gives callers typed, final references to the card entry form's views: the card number, holder
 * and expiry inputs, their input layouts, the brand and help icons, and an error line. The inflate
 * overloads build the card payment layout and pass the new tree to bind; bind can also be called
 * directly on a tree inflated elsewhere. bind looks up every required view under the root and
 * constructs the object only after all nine are found. If any is absent, it throws with the name
 * of the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import evo.tranzzo.android.sdk.view.CardNumberEditText;
import evo.tranzzo.android.sdk.view.ExpiryDateEditText;

import ua.com.eldera.shop.R;

public final class CardPaymentFormBinding implements ViewBinding {
  /**
   * Private, and exposed through getRoot with its RelativeLayout type, so callers need no cast.
   */
  private final RelativeLayout rootView;

  @NonNull
  public final CardNumberEditText cardNumberInput;

  @NonNull
  public final TextInputEditText cardHolderInput;

  @NonNull
  public final ExpiryDateEditText expiryDateInput;

  @NonNull
  public final ImageView cardBrandIcon;

  @NonNull
  public final ImageView cardHelpIcon;

  @NonNull
  public final TextInputLayout cardNumberLayout;

  @NonNull
  public final TextInputLayout cardHolderLayout;

  @NonNull
  public final TextInputLayout expiryDateLayout;

  @NonNull
  public final TextView errorText;

  /**
   * Private so that instances come only from bind, which has already checked each argument for
   * null.
   */
  private CardPaymentFormBinding(@NonNull RelativeLayout rootView,
      @NonNull CardNumberEditText cardNumberInput, @NonNull TextInputEditText cardHolderInput,
      @NonNull ExpiryDateEditText expiryDateInput, @NonNull ImageView cardBrandIcon,
      @NonNull ImageView cardHelpIcon, @NonNull TextInputLayout cardNumberLayout,
      @NonNull TextInputLayout cardHolderLayout, @NonNull TextInputLayout expiryDateLayout,
      @NonNull TextView errorText) {
    this.rootView = rootView;
    this.cardNumberInput = cardNumberInput;
    this.cardHolderInput = cardHolderInput;
    this.expiryDateInput = expiryDateInput;
    this.cardBrandIcon = cardBrandIcon;
    this.cardHelpIcon = cardHelpIcon;
    this.cardNumberLayout = cardNumberLayout;
    this.cardHolderLayout = cardHolderLayout;
    this.expiryDateLayout = expiryDateLayout;
    this.errorText = errorText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardPaymentFormBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and does not attach, so the root gets no container-specific layout params
    // until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardPaymentFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Handing over parent while passing false lets the inflater build layout params for that
    // parent without attaching. Attachment happens through addView below, so a caller passing true
    // must also pass a non-null parent.
    View root = inflater.inflate(R.layout.card_payment_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardPaymentFormBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id so that it can be reported.
    int id;
    // Any failed lookup breaks out of this labelled block, skipping the constructor call. Since id
    // holds the last id tried, after a break it names the missing view. For example, if the card
    // number input is found but the holder input is not, id is card_holder_input when the block
    // exits.
    missingId: {
      id = R.id.card_number_input;
      CardNumberEditText cardNumberInput = ViewBindings.findChildViewById(rootView, id);
      if (cardNumberInput == null) {
        break missingId;
      }

      id = R.id.card_holder_input;
      TextInputEditText cardHolderInput = ViewBindings.findChildViewById(rootView, id);
      if (cardHolderInput == null) {
        break missingId;
      }

      id = R.id.expiry_date_input;
      ExpiryDateEditText expiryDateInput = ViewBindings.findChildViewById(rootView, id);
      if (expiryDateInput == null) {
        break missingId;
      }

      id = R.id.card_brand_icon;
      ImageView cardBrandIcon = ViewBindings.findChildViewById(rootView, id);
      if (cardBrandIcon == null) {
        break missingId;
      }

      id = R.id.card_help_icon;
      ImageView cardHelpIcon = ViewBindings.findChildViewById(rootView, id);
      if (cardHelpIcon == null) {
        break missingId;
      }

      id = R.id.card_number_layout;
      TextInputLayout cardNumberLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardNumberLayout == null) {
        break missingId;
      }

      id = R.id.card_holder_layout;
      TextInputLayout cardHolderLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardHolderLayout == null) {
        break missingId;
      }

      id = R.id.expiry_date_layout;
      TextInputLayout expiryDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (expiryDateLayout == null) {
        break missingId;
      }

      id = R.id.error_text;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      // Reaching this line means every lookup succeeded. The cast assumes the layout root is a
      // RelativeLayout and throws ClassCastException otherwise.
      return new CardPaymentFormBinding((RelativeLayout) rootView, cardNumberInput, cardHolderInput,
          expiryDateInput, cardBrandIcon, cardHelpIcon, cardNumberLayout, cardHolderLayout,
          expiryDateLayout, errorText);
    }
    // Turns the numeric id into its full resource name (package, type and entry) so the exception
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
