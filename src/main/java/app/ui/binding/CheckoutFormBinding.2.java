/*
 * Binds the checkout form layout rooted in a CoordinatorLayout and exposes its submit button,
 * dropdown, text input layout, radio group, list and two text views. bind first resolves the
 * submit button, then treats the root itself as the container, then resolves the remaining
 * children in ascending id order. Any absent child stops the process with a NullPointerException
 * naming that child's resource. The container field and getRoot both return the same
 * CoordinatorLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;

public final class CheckoutFormBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Same object as rootView; it is exposed as a public field because rootView itself is private.
   */
  @NonNull
  public final CoordinatorLayout container;

  @NonNull
  public final MaterialAutoCompleteTextView dropdown;

  @NonNull
  public final TextInputLayout inputLayout;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  /**
   * Private, so every instance has passed the null checks in bind; rootView and container always
   * receive the same view.
   */
  private CheckoutFormBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout container, @NonNull MaterialAutoCompleteTextView dropdown,
      @NonNull TextInputLayout inputLayout, @NonNull RadioGroup radioGroup,
      @NonNull RecyclerView recyclerView, @NonNull Button submitButton,
      @NonNull TextView subtitleText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.container = container;
    this.dropdown = dropdown;
    this.inputLayout = inputLayout;
    this.radioGroup = radioGroup;
    this.recyclerView = recyclerView;
    this.submitButton = submitButton;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckoutFormBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id set.
    int id;
    missingId: {
      // The ids are checked in ascending order, which is why the submit button comes first even
      // though its field is declared later.
      id = 2131362357;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // The root is cast after the button lookup but before the others, so a root that is not a
      // CoordinatorLayout fails with ClassCastException before the remaining ids are checked.
      CoordinatorLayout container = (CoordinatorLayout) rootView;

      id = 2131362776;
      // findChildViewById is generic, so the cast to the declared type happens on this assignment;
      // a child of another class with this id throws ClassCastException rather than returning
      // null.
      MaterialAutoCompleteTextView dropdown = ViewBindings.findChildViewById(rootView, id);
      if (dropdown == null) {
        break missingId;
      }

      id = 2131363764;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = 2131363815;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131364055;
      TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = 2131364396;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131364398;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast a second time here; this cast cannot fail, because the cast to container
      // above already succeeded on the same object.
      return new CheckoutFormBinding((CoordinatorLayout) rootView, container, dropdown, inputLayout,
          radioGroup, recyclerView, submitButton, subtitleText, titleText);
    }
    // id holds the lookup that broke out of the block; getResourceName turns it into its readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
