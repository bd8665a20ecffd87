/*
 * Binds a block with a sign-in button, a sign-up button, a large sign-in button and a
 * ConstraintLayout Flow helper, all under a LinearLayout root. The static bind looks up the four
 * ids in declared order and throws a NullPointerException naming the first one missing.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout auth_item.
 */
public final class AuthItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton bSignIn;

  @NonNull
  public final MaterialButton bSignUp;

  @NonNull
  public final MaterialButton bSignInLarge;

  /**
   * Although Flow is a ConstraintLayout helper, bind looks it up by id like any other child, so it
   * must exist in the layout for bind to succeed.
   */
  @NonNull
  public final Flow flowButtons;

  private AuthItemBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton bSignIn,
      @NonNull MaterialButton bSignUp, @NonNull MaterialButton bSignInLarge,
      @NonNull Flow flowButtons) {
    this.rootView = rootView;
    this.bSignIn = bSignIn;
    this.bSignUp = bSignUp;
    this.bSignInLarge = bSignInLarge;
    this.flowButtons = flowButtons;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthItemBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // If b_sign_in_large were absent while the other buttons exist, id would be
    // R.id.b_sign_in_large when the break jumps to the throw.
    missingId: {
      id = R.id.b_sign_in;
      MaterialButton bSignIn = ViewBindings.findChildViewById(rootView, id);
      if (bSignIn == null) {
        break missingId;
      }

      id = R.id.b_sign_up;
      MaterialButton bSignUp = ViewBindings.findChildViewById(rootView, id);
      if (bSignUp == null) {
        break missingId;
      }

      id = R.id.b_sign_in_large;
      MaterialButton bSignInLarge = ViewBindings.findChildViewById(rootView, id);
      if (bSignInLarge == null) {
        break missingId;
      }

      id = R.id.flow_buttons;
      Flow flowButtons = ViewBindings.findChildViewById(rootView, id);
      if (flowButtons == null) {
        break missingId;
      }

      // The binding is built only when all four lookups succeed. The root is cast to LinearLayout,
      // so any other root type throws ClassCastException.
      return new AuthItemBinding((LinearLayout) rootView, bSignIn, bSignUp, bSignInLarge,
          flowButtons);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
