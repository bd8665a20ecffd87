/*
 * Binds the list and the map frame of an inflated LinearLayout-rooted tree to typed fields through
 * bind, which looks up both by id and throws on the first one absent.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_service_points.
 */
public final class FragmentServicePointsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final FrameLayout fMap;

  private FragmentServicePointsBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvList,
      @NonNull FrameLayout fMap) {
    this.rootView = rootView;
    this.rvList = rvList;
    this.fMap = fMap;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentServicePointsBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // rv_list is checked first, so if both views are absent the error names rv_list, and f_map is
    // reported only when the list was found.
    missingId: {
      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.f_map;
      FrameLayout fMap = ViewBindings.findChildViewById(rootView, id);
      if (fMap == null) {
        break missingId;
      }

      // The cast happens after both lookups, so a root of another type passes them and then fails
      // with ClassCastException.
      return new FragmentServicePointsBinding((LinearLayout) rootView, rvList, fMap);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
