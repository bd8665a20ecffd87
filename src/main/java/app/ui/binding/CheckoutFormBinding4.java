/*
 * Maps a checkout form view tree, rooted in a CoordinatorLayout, to typed public fields for its
 * buttons, text inputs, layouts, labels and state view. bind looks up each required child by
 * numeric id in a fixed order, halts at the first missing one and throws a NullPointerException
 * carrying that id's resource name. On success the private constructor just stores the references,
 * and getRoot returns the same root the caller passed to bind. Each instance belongs to one view
 * tree and holds no further state.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.ui.view.StateView;

public final class CheckoutFormBinding4 implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button applyButton;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button clearButton;

  @NonNull
  public final Button resetButton;

  @NonNull
  public final Button retryButton;

  @NonNull
  public final Button submitButton;

  /**
   * Taken from the root view itself, not from a lookup, so it is the same object that getRoot
   * returns.
   */
  @NonNull
  public final CoordinatorLayout rootLayout;

  @NonNull
  public final TextInputEditText nameInput;

  @NonNull
  public final TextInputEditText phoneInput;

  @NonNull
  public final ImageView captionView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LinearLayout formLayout;

  @NonNull
  public final LinearLayout inputsLayout;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final TextInputLayout nameLayout;

  @NonNull
  public final TextInputLayout phoneLayout;

  @NonNull
  public final TextView counterView;

  @NonNull
  public final TextView descriptionView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView footerView;

  /**
   * Found under the same numeric id that AddressFormBinding uses for its errorView.
   */
  @NonNull
  public final StateView errorView;

  /**
   * Parameters are positional and many share a type: six Button, four LinearLayout and five
   * TextView. The argument order in bind must match this list exactly, or views land in the wrong
   * fields without any compile error.
   */
  private CheckoutFormBinding4(@NonNull CoordinatorLayout rootView,
      @NonNull Button applyButton, @NonNull Button cancelButton, @NonNull Button clearButton,
      @NonNull Button resetButton, @NonNull Button retryButton, @NonNull Button submitButton,
      @NonNull CoordinatorLayout rootLayout, @NonNull TextInputEditText nameInput,
      @NonNull TextInputEditText phoneInput, @NonNull ImageView captionView,
      @NonNull LinearLayout contentLayout, @NonNull LinearLayout formLayout,
      @NonNull LinearLayout inputsLayout, @NonNull LinearLayout buttonsLayout,
      @NonNull TextInputLayout nameLayout, @NonNull TextInputLayout phoneLayout,
      @NonNull TextView counterView, @NonNull TextView descriptionView,
      @NonNull TextView titleView, @NonNull TextView subtitleView, @NonNull TextView footerView,
      @NonNull StateView errorView) {
    this.rootView = rootView;
    this.applyButton = applyButton;
    this.cancelButton = cancelButton;
    this.clearButton = clearButton;
    this.resetButton = resetButton;
    this.retryButton = retryButton;
    this.submitButton = submitButton;
    this.rootLayout = rootLayout;
    this.nameInput = nameInput;
    this.phoneInput = phoneInput;
    this.captionView = captionView;
    this.contentLayout = contentLayout;
    this.formLayout = formLayout;
    this.inputsLayout = inputsLayout;
    this.buttonsLayout = buttonsLayout;
    this.nameLayout = nameLayout;
    this.phoneLayout = phoneLayout;
    this.counterView = counterView;
    this.descriptionView = descriptionView;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.footerView = footerView;
    this.errorView = errorView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Precondition: rootView is a CoordinatorLayout that contains every child looked up below. Any
   * absent child aborts binding with an exception, so no partial binding is ever returned.
   */
  @NonNull
  public static CheckoutFormBinding4 bind(@NonNull View rootView) {
    // A missing view breaks out of the block with id set to that view's id.
    int id;
    missingId: {
      // Each step sets id first, so a break leaves the failing id behind; for example, when the
      // cancel button is absent, id is 2131362331 at the throw.
      id = 2131362330;
      Button applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = 2131362331;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = 2131362368;
      Button clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = 2131362369;
      Button resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = 2131362449;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = 2131362450;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // Cast, not looked up; a root that is not a CoordinatorLayout throws ClassCastException
      // here, after the six button lookups have passed.
      CoordinatorLayout rootLayout = (CoordinatorLayout) rootView;

      id = 2131362775;
      TextInputEditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = 2131362790;
      TextInputEditText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = 2131363263;
      ImageView captionView = ViewBindings.findChildViewById(rootView, id);
      if (captionView == null) {
        break missingId;
      }

      id = 2131363341;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131363342;
      LinearLayout formLayout = ViewBindings.findChildViewById(rootView, id);
      if (formLayout == null) {
        break missingId;
      }

      id = 2131363354;
      LinearLayout inputsLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputsLayout == null) {
        break missingId;
      }

      id = 2131363464;
      LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = 2131364054;
      TextInputLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = 2131364065;
      TextInputLayout phoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }

      id = 2131364168;
      TextView counterView = ViewBindings.findChildViewById(rootView, id);
      if (counterView == null) {
        break missingId;
      }

      id = 2131364374;
      TextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = 2131364481;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = 2131364482;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = 2131364483;
      TextView footerView = ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      // This is the last lookup; once it passes, every field of the binding is known to be
      // non-null.
      id = 2131364651;
      StateView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      // rootLayout is passed twice, once as the root and once as the rootLayout field.
      return new CheckoutFormBinding4(rootLayout, applyButton, cancelButton, clearButton,
          resetButton, retryButton, submitButton, rootLayout, nameInput, phoneInput, captionView,
          contentLayout, formLayout, inputsLayout, buttonsLayout, nameLayout, phoneLayout,
          counterView, descriptionView, titleView, subtitleView, footerView, errorView);
    }
    // Only reached through break missingId; the message names the resource of the last id
    // assigned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
