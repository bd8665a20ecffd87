/*
 * Finds the root and seven child views of the fragment_recent layout once, by resource id, and
 * keeps them in final fields so callers use them without searching again. The static bind method
 * is the only way to build an instance. It looks up each id under the given root in a fixed order
 * and passes every view it finds to the private constructor. If a view is absent, it throws a
 * NullPointerException naming the first missing id.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.EmptyView;

/**
 * Holds the views of layout fragment_recent.
 */
public final class FragmentRecentBinding implements ViewBinding {
  /**
   * The root is the view given to bind; it is cast rather than looked up, so it must itself be a
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialButton bClear;

  @NonNull
  public final LinearLayout llSections;

  @NonNull
  public final EmptyView vEmpty;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final ImageView iconView;

  private FragmentRecentBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView, @NonNull MaterialButton bClear, @NonNull LinearLayout llSections, @NonNull EmptyView vEmpty, @NonNull SwipeRefreshLayout refreshLayout, @NonNull TextView emptyText, @NonNull ImageView iconView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.bClear = bClear;
    this.llSections = llSections;
    this.vEmpty = vEmpty;
    this.refreshLayout = refreshLayout;
    this.emptyText = emptyText;
    this.iconView = iconView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Each step writes its id into id before searching, so when a lookup returns null, id still
   * names that view; only the first absent view in this order is reported, even if later ones are
   * absent too.
   */
  @NonNull
  public static FragmentRecentBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.b_clear;
      MaterialButton bClear = ViewBindings.findChildViewById(rootView, id);
      if (bClear == null) {
        break missingId;
      }

      id = R.id.ll_sections;
      LinearLayout llSections = ViewBindings.findChildViewById(rootView, id);
      if (llSections == null) {
        break missingId;
      }

      id = R.id.v_empty;
      EmptyView vEmpty = ViewBindings.findChildViewById(rootView, id);
      if (vEmpty == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; the cast throws ClassCastException if the
      // root is some other kind of View.
      return new FragmentRecentBinding((LinearLayout) rootView, recyclerView, bClear, llSections, vEmpty, refreshLayout, emptyText, iconView);
    }
    // Runs only after a break, because a full run returns inside the block; for example, with
    // b_clear absent this gives a name of the form package:id/b_clear.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
