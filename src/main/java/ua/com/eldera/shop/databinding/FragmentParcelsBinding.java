/*
 * Wraps an inflated fragment_parcels layout so callers can reach its list view and empty-state
 * view as typed fields instead of searching by id. The two inflate methods build the view tree and
 * pass its root to bind. bind can also be called directly on a root that already exists. bind
 * resolves every required id once, and the resulting fields never change for the life of the
 * object.
 */
package ua.com.eldera.shop.databinding;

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
import ua.com.eldera.shop.ui.view.EmptyView;

/**
 * Holds the views of layout fragment_parcels.
 */
public final class FragmentParcelsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final EmptyView vEmptyNew;

  private FragmentParcelsBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView, @NonNull EmptyView vEmptyNew) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.vEmptyNew = vEmptyNew;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentParcelsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentParcelsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false lets the inflater use parent to build
    // layout params without adding the view yet. The optional add comes next, so passing
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_parcels, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentParcelsBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // A failed lookup breaks out of this block while id still holds that lookup's value, so the
    // throw below names the first absent view. For example, if recycler_view is found but
    // v_empty_new is not, the message names v_empty_new.
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.v_empty_new;
      EmptyView vEmptyNew = ViewBindings.findChildViewById(rootView, id);
      if (vEmptyNew == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type ends in
      // ClassCastException rather than the missing-view error.
      return new FragmentParcelsBinding((LinearLayout) rootView, recyclerView, vEmptyNew);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
