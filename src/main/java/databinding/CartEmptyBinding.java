/*
 * Gives typed access to the cart_empty layout: a RecyclerView and an inner LinearLayout under a
 * LinearLayout root. Either inflate overload inflates the resource and hands the root to bind,
 * which looks up rv_recent and then ll_recent before constructing the binding. The first missing
 * id becomes the message of a NullPointerException.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout cart_empty.
 */
public final class CartEmptyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvRecent;

  @NonNull
  public final LinearLayout llRecent;

  private CartEmptyBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvRecent,
      @NonNull LinearLayout llRecent) {
    this.rootView = rootView;
    this.rvRecent = rvRecent;
    this.llRecent = llRecent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CartEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CartEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cart_empty, parent, false);
    // Reached only when the caller asked to attach. The view is added after inflating with
    // attachToRoot false, so root remains the layout's own root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CartEmptyBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.rv_recent;
      RecyclerView rvRecent = ViewBindings.findChildViewById(rootView, id);
      if (rvRecent == null) {
        break missingId;
      }

      // The inner LinearLayout is found by its id, separately from the root. The root is cast to
      // LinearLayout only at construction, after both lookups have succeeded.
      id = R.id.ll_recent;
      LinearLayout llRecent = ViewBindings.findChildViewById(rootView, id);
      if (llRecent == null) {
        break missingId;
      }

      return new CartEmptyBinding((LinearLayout) rootView, rvRecent, llRecent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
