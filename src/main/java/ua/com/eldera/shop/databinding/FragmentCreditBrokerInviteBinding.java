/*
 * Gives typed access to the single button of fragment_credit_broker_invite. bind looks it up under
 * an existing root and returns the binding, or throws a NullPointerException naming b_fill when it
 * is absent.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_credit_broker_invite.
 */
public final class FragmentCreditBrokerInviteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton bFill;

  private FragmentCreditBrokerInviteBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton bFill) {
    this.rootView = rootView;
    this.bFill = bFill;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreditBrokerInviteBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.b_fill;
      MaterialButton bFill = ViewBindings.findChildViewById(rootView, id);
      if (bFill == null) {
        break missingId;
      }

      // Reached only when bFill was found. The cast of rootView comes after the lookup, so a root
      // that is not a LinearLayout fails with ClassCastException rather than as a missing view.
      return new FragmentCreditBrokerInviteBinding((LinearLayout) rootView, bFill);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
