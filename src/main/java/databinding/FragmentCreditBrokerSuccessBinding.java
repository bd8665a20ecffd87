/*
 * Wraps an inflated view tree whose root is a LinearLayout and exposes its two MaterialButton
 * children as fields. The static bind looks up each child by id in a fixed order. It builds the
 * holder only when both children are found, and otherwise throws an exception naming the first
 * missing id.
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
 * Holds the views of layout fragment_credit_broker_success.
 */
public final class FragmentCreditBrokerSuccessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton bSend;

  @NonNull
  public final MaterialButton bBackToOrders;

  /**
   * Both buttons share a type, so swapping the two arguments here or in bind's call still compiles
   * but binds each field to the other view.
   */
  private FragmentCreditBrokerSuccessBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton bSend, @NonNull MaterialButton bBackToOrders) {
    this.rootView = rootView;
    this.bSend = bSend;
    this.bBackToOrders = bBackToOrders;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreditBrokerSuccessBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.b_send;
      MaterialButton bSend = ViewBindings.findChildViewById(rootView, id);
      if (bSend == null) {
        break missingId;
      }

      id = R.id.b_back_to_orders;
      MaterialButton bBackToOrders = ViewBindings.findChildViewById(rootView, id);
      if (bBackToOrders == null) {
        break missingId;
      }

      // The cast runs only after every lookup has succeeded; a root that is not a LinearLayout
      // fails here with ClassCastException instead of the missing-id error.
      return new FragmentCreditBrokerSuccessBinding((LinearLayout) rootView, bSend, bBackToOrders);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
