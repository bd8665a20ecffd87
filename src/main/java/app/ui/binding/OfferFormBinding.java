/*
 * Gives typed access to a form screen built on a CoordinatorLayout: a submit Button, a
 * TextInputLayout with its TextInputEditText, a title TextView and a SimpleOfferView. bind checks
 * each id against the tree in turn and throws on the first one absent, naming it by resource name.
 * formLayout is not looked up; it is the root itself.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.SimpleOfferView;

public final class OfferFormBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final CoordinatorLayout formLayout;

  @NonNull
  public final TextInputEditText inputEdit;

  @NonNull
  public final TextInputLayout inputLayout;

  @NonNull
  public final SimpleOfferView offerView;

  @NonNull
  public final TextView titleText;

  /**
   * rootView and formLayout share a type and receive the same object from bind, so their position
   * among the parameters is what keeps them apart.
   */
  private OfferFormBinding(@NonNull CoordinatorLayout rootView, @NonNull Button submitButton,
      @NonNull CoordinatorLayout formLayout, @NonNull TextInputEditText inputEdit,
      @NonNull TextInputLayout inputLayout, @NonNull TextView titleText,
      @NonNull SimpleOfferView offerView) {
    this.rootView = rootView;
    this.submitButton = submitButton;
    this.formLayout = formLayout;
    this.inputEdit = inputEdit;
    this.inputLayout = inputLayout;
    this.titleText = titleText;
    this.offerView = offerView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OfferFormBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.submitButton;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // The cast is placed after the submit button check, so a missing submitButton is reported
      // before a wrong root type is detected.
      CoordinatorLayout formLayout = (CoordinatorLayout) rootView;

      id = R.id.inputEdit;
      TextInputEditText inputEdit = ViewBindings.findChildViewById(rootView, id);
      if (inputEdit == null) {
        break missingId;
      }

      id = R.id.inputLayout;
      TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      // The titleText field comes from the id offerTitleText, so an error for it names
      // offerTitleText.
      id = R.id.offerTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.offerView;
      SimpleOfferView offerView = ViewBindings.findChildViewById(rootView, id);
      if (offerView == null) {
        break missingId;
      }

      return new OfferFormBinding((CoordinatorLayout) rootView, submitButton, formLayout, inputEdit,
          inputLayout, titleText, offerView);
    }
    // The lookups run submitButton, inputEdit, inputLayout, offerTitleText, offerView; when
    // several are missing, the earliest in that order is the one named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
