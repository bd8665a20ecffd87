/*
 * Wraps a LinearLayout-rooted view tree holding a RecyclerView, a MaterialButton and a TextView in
 * typed public fields. Only bind is offered, so the tree must be inflated elsewhere. bind looks up
 * the three ids in order, throws on the first missing one, and otherwise builds the object.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout services.
 */
public final class ServicesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvServices;

  @NonNull
  public final MaterialButton bEdit;

  @NonNull
  public final TextView tvServices;

  private ServicesBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvServices,
      @NonNull MaterialButton bEdit, @NonNull TextView tvServices) {
    this.rootView = rootView;
    this.rvServices = rvServices;
    this.bEdit = bEdit;
    this.tvServices = tvServices;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ServicesBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // A missing view jumps past the return to the throw. The RecyclerView is checked first, so its
    // absence is the one reported even if the others are missing too.
    missingId: {
      id = R.id.rv_services;
      RecyclerView rvServices = ViewBindings.findChildViewById(rootView, id);
      if (rvServices == null) {
        break missingId;
      }

      id = R.id.b_edit;
      MaterialButton bEdit = ViewBindings.findChildViewById(rootView, id);
      if (bEdit == null) {
        break missingId;
      }

      id = R.id.tv_services;
      TextView tvServices = ViewBindings.findChildViewById(rootView, id);
      if (tvServices == null) {
        break missingId;
      }

      // Needs the passed root itself to be a LinearLayout.
      return new ServicesBinding((LinearLayout) rootView, rvServices, bEdit, tvServices);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
