/*
 * Binds a view with a LinearLayout root and a single button. bind finds the button by id and wraps
 * both, or throws a NullPointerException naming b_action when the button is absent.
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
 * Holds the views of layout action.
 */
public final class ActionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton bAction;

  private ActionBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton bAction) {
    this.rootView = rootView;
    this.bAction = bAction;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // The break is the only path to the throw, and here it can only come from the b_action lookup.
    missingId: {
      id = R.id.b_action;
      MaterialButton bAction = ViewBindings.findChildViewById(rootView, id);
      if (bAction == null) {
        break missingId;
      }

      // The root itself is not looked up, only cast, so it must already be a LinearLayout.
      return new ActionBinding((LinearLayout) rootView, bAction);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
