/*
 * Exposes three descendants of an inflated LinearLayout root as typed final fields: two
 * RecyclerViews under separate ids and one plain View. Instances come only from bind, which
 * resolves the ids in a fixed order. It either returns a fully filled binding or throws naming the
 * first id it could not find.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_pick_order_number.
 */
public final class FragmentPickOrderNumberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final View vEmpty;

  @NonNull
  public final RecyclerView list;

  private FragmentPickOrderNumberBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recycler, @NonNull View vEmpty, @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.recycler = recycler;
    this.vEmpty = vEmpty;
    this.list = list;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPickOrderNumberBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // A failed lookup breaks out to the throw below. The block is left normally only through the
    // return, once all three views are found.
    missingId: {
      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.v_empty;
      View vEmpty = ViewBindings.findChildViewById(rootView, id);
      if (vEmpty == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // The cast demands a LinearLayout root; any other root type fails here with
      // ClassCastException instead of the missing-view error.
      return new FragmentPickOrderNumberBinding((LinearLayout) rootView, recycler, vEmpty, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
