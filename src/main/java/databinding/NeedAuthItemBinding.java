/*
 * Binds need_auth_item to its two buttons, b_auth and b_by_number. bind finds each by id in that
 * order and throws a NullPointerException naming the first one missing. Otherwise it returns a
 * holder rooted at the passed view cast to LinearLayout.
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
 * Holds the views of layout need_auth_item.
 */
public final class NeedAuthItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton bAuth;

  @NonNull
  public final MaterialButton bByNumber;

  /**
   * Private, so instances come only from bind, with both buttons already found.
   */
  private NeedAuthItemBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton bAuth,
      @NonNull MaterialButton bByNumber) {
    this.rootView = rootView;
    this.bAuth = bAuth;
    this.bByNumber = bByNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NeedAuthItemBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.b_auth;
      MaterialButton bAuth = ViewBindings.findChildViewById(rootView, id);
      if (bAuth == null) {
        break missingId;
      }

      id = R.id.b_by_number;
      MaterialButton bByNumber = ViewBindings.findChildViewById(rootView, id);
      if (bByNumber == null) {
        break missingId;
      }

      // Both lookups succeeded, but the cast still throws ClassCastException if the root is not a
      // LinearLayout.
      return new NeedAuthItemBinding((LinearLayout) rootView, bAuth, bByNumber);
    }
    // Only a failed lookup reaches this line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
