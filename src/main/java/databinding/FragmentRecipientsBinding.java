/*
 * Wraps an inflated view tree whose root is a LinearLayout and exposes a RecyclerView, a plain
 * View and a MaterialButton. bind looks up rv_recipients, v_empty and b_add in that order. It
 * builds the holder only when all three exist and otherwise throws with the resource name of the
 * first one missing.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_recipients.
 */
public final class FragmentRecipientsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvRecipients;

  /**
   * Typed as plain View, so any view class under v_empty passes its lookup; only a missing id can
   * make that step fail.
   */
  @NonNull
  public final View vEmpty;

  @NonNull
  public final MaterialButton bAdd;

  /**
   * Because vEmpty takes a plain View, passing another found view in its place still compiles, so
   * the argument order in bind's call must match this list.
   */
  private FragmentRecipientsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvRecipients, @NonNull View vEmpty, @NonNull MaterialButton bAdd) {
    this.rootView = rootView;
    this.rvRecipients = rvRecipients;
    this.vEmpty = vEmpty;
    this.bAdd = bAdd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecipientsBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.rv_recipients;
      RecyclerView rvRecipients = ViewBindings.findChildViewById(rootView, id);
      if (rvRecipients == null) {
        break missingId;
      }

      id = R.id.v_empty;
      View vEmpty = ViewBindings.findChildViewById(rootView, id);
      if (vEmpty == null) {
        break missingId;
      }

      id = R.id.b_add;
      MaterialButton bAdd = ViewBindings.findChildViewById(rootView, id);
      if (bAdd == null) {
        break missingId;
      }

      return new FragmentRecipientsBinding((LinearLayout) rootView, rvRecipients, vEmpty, bAdd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
