/*
 * Holds typed references to the views of a checkout form whose root is a CoordinatorLayout. The
 * form has name, phone, email, address and comment inputs, each with its own TextInputLayout, plus
 * a delivery RadioGroup, an options container, an error text, a StateView and a submit button. The
 * static bind method is the only way to get an instance. It looks up the fifteen children by id
 * and either returns a binding with every field set or throws when any one is missing. getRoot
 * returns the same view that was passed to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.ui.view.StateView;

public final class CheckoutFormBinding8 implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is typed CoordinatorLayout because bind
   * casts the view it receives.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button submitButton;

  /**
   * The edit field and its wrapper nameLayout are looked up separately under different ids. Read
   * or set text here, and use the layout field for what the wrapper shows; the same split holds
   * for the phone, email, address and comment pairs.
   */
  @NonNull
  public final TextInputEditText nameInput;

  @NonNull
  public final TextInputEditText phoneInput;

  @NonNull
  public final TextInputEditText emailInput;

  @NonNull
  public final TextInputEditText addressInput;

  @NonNull
  public final TextInputEditText commentInput;

  @NonNull
  public final LinearLayout optionsContainer;

  @NonNull
  public final RadioGroup deliveryGroup;

  @NonNull
  public final TextInputLayout nameLayout;

  @NonNull
  public final TextInputLayout phoneLayout;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final TextInputLayout addressLayout;

  @NonNull
  public final TextInputLayout commentLayout;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final StateView stateView;

  /**
   * Private, so instances come only from bind, which calls this only after every lookup returned
   * non-null.
   */
  private CheckoutFormBinding8(@NonNull CoordinatorLayout rootView, @NonNull Button submitButton,
      @NonNull TextInputEditText nameInput, @NonNull TextInputEditText phoneInput,
      @NonNull TextInputEditText emailInput, @NonNull TextInputEditText addressInput,
      @NonNull TextInputEditText commentInput, @NonNull LinearLayout optionsContainer,
      @NonNull RadioGroup deliveryGroup, @NonNull TextInputLayout nameLayout,
      @NonNull TextInputLayout phoneLayout, @NonNull TextInputLayout emailLayout,
      @NonNull TextInputLayout addressLayout, @NonNull TextInputLayout commentLayout,
      @NonNull TextView errorText, @NonNull StateView stateView) {
    this.rootView = rootView;
    this.submitButton = submitButton;
    this.nameInput = nameInput;
    this.phoneInput = phoneInput;
    this.emailInput = emailInput;
    this.addressInput = addressInput;
    this.commentInput = commentInput;
    this.optionsContainer = optionsContainer;
    this.deliveryGroup = deliveryGroup;
    this.nameLayout = nameLayout;
    this.phoneLayout = phoneLayout;
    this.emailLayout = emailLayout;
    this.addressLayout = addressLayout;
    this.commentLayout = commentLayout;
    this.errorText = errorText;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Searches under rootView for each required child in a fixed order and stops at the first one it
   * cannot find.
   */
  @NonNull
  public static CheckoutFormBinding8 bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id of the failed
    // lookup, which the lines after the block turn into a name.
    int id;
    // Any failed lookup breaks out of this block, skipping the constructor and reaching the throw.
    // The first missing view in lookup order is the one reported: if both nameInput and stateView
    // are absent, the error names nameInput's id.
    missingId: {
      // Each id is assigned before its lookup, so at a break it always matches the view that was
      // not found.
      id = 2131362434;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = 2131362746;
      TextInputEditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = 2131362751;
      TextInputEditText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = 2131362766;
      TextInputEditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = 2131362773;
      TextInputEditText addressInput = ViewBindings.findChildViewById(rootView, id);
      if (addressInput == null) {
        break missingId;
      }

      id = 2131362776;
      TextInputEditText commentInput = ViewBindings.findChildViewById(rootView, id);
      if (commentInput == null) {
        break missingId;
      }

      id = 2131363402;
      LinearLayout optionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (optionsContainer == null) {
        break missingId;
      }

      id = 2131363766;
      RadioGroup deliveryGroup = ViewBindings.findChildViewById(rootView, id);
      if (deliveryGroup == null) {
        break missingId;
      }

      id = 2131364028;
      TextInputLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = 2131364032;
      TextInputLayout phoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }

      id = 2131364045;
      TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = 2131364052;
      TextInputLayout addressLayout = ViewBindings.findChildViewById(rootView, id);
      if (addressLayout == null) {
        break missingId;
      }

      id = 2131364055;
      TextInputLayout commentLayout = ViewBindings.findChildViewById(rootView, id);
      if (commentLayout == null) {
        break missingId;
      }

      id = 2131364428;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = 2131364651;
      StateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      // The root is cast only after every child was found, so a root that is not a
      // CoordinatorLayout fails here with ClassCastException rather than with a missing-id error.
      return new CheckoutFormBinding8((CoordinatorLayout) rootView, submitButton, nameInput,
          phoneInput, emailInput, addressInput, commentInput, optionsContainer, deliveryGroup,
          nameLayout, phoneLayout, emailLayout, addressLayout, commentLayout, errorText,
          stateView);
    }
    // getResources().getResourceName converts the int id into its package:type/entry name, so the
    // message shows a readable resource name instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is thrown even though nothing was dereferenced as null; callers
    // handling a mismatched layout must catch this type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
