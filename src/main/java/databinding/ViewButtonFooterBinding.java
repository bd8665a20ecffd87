/*
 * Wraps a LinearLayout root holding one MaterialButton, b_sign_out, in a typed field; bind either
 * returns the filled instance or throws naming that id.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout view_button_footer.
 */
public final class ViewButtonFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton bSignOut;

  /**
   * Private, so only bind can create an instance, and only after finding the button.
   */
  private ViewButtonFooterBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton bSignOut) {
    this.rootView = rootView;
    this.bSignOut = bSignOut;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewButtonFooterBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // There is one lookup, so any break reports b_sign_out.
    missingId: {
      id = R.id.b_sign_out;
      MaterialButton bSignOut = ViewBindings.findChildViewById(rootView, id);
      if (bSignOut == null) {
        break missingId;
      }

      // The cast needs the passed root to be a LinearLayout.
      return new ViewButtonFooterBinding((LinearLayout) rootView, bSignOut);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
