/*
 * Binds the fragment_discounts layout. bind requires a RecyclerView, an EmptyView and a
 * FloatingActionButton beneath a LinearLayout root and keeps them as fixed public fields. It
 * throws a NullPointerException naming the first absent id.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import ua.com.eldera.shop.ui.view.EmptyView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_discounts.
 */
public final class FragmentDiscountsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final EmptyView vEmpty;

  @NonNull
  public final FloatingActionButton fabUp;

  private FragmentDiscountsBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recycler, @NonNull EmptyView vEmpty, @NonNull FloatingActionButton fabUp) {
    this.rootView = rootView;
    this.recycler = recycler;
    this.vEmpty = vEmpty;
    this.fabUp = fabUp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiscountsBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      // These ids are written recycler, vEmpty and fabUp, in camel case unlike the v_empty and
      // fab_up of the other discount layouts. The layout must use these exact names, and an error
      // for the empty view would read like ...:id/vEmpty.
      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.vEmpty;
      EmptyView vEmpty = ViewBindings.findChildViewById(rootView, id);
      if (vEmpty == null) {
        break missingId;
      }

      id = R.id.fabUp;
      FloatingActionButton fabUp = ViewBindings.findChildViewById(rootView, id);
      if (fabUp == null) {
        break missingId;
      }

      // Returned only after all three lookups succeed; the root is cast last.
      return new FragmentDiscountsBinding((LinearLayout) rootView, recycler, vEmpty, fabUp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
