/*
 * Binds the fragment_page layout: bind finds a RecyclerView and then a FloatingActionButton under
 * the given LinearLayout root and holds them with the root. If either is missing, the first one
 * missing makes bind throw a NullPointerException with its resource name.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_page.
 */
public final class FragmentPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FloatingActionButton fabUp;

  private FragmentPageBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView,
      @NonNull FloatingActionButton fabUp) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.fabUp = fabUp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPageBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Because recycler_view is searched first, a root lacking both views reports recycler_view and
    // never fab_up.
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.fab_up;
      // A view under fab_up that is not a FloatingActionButton fails the implicit cast of this
      // assignment with ClassCastException.
      FloatingActionButton fabUp = ViewBindings.findChildViewById(rootView, id);
      if (fabUp == null) {
        break missingId;
      }

      // Reached only when both lookups have returned non-null.
      return new FragmentPageBinding((LinearLayout) rootView, recyclerView, fabUp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
