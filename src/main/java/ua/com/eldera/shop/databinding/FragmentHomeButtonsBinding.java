/*
 * Binds an inflated fragment_home_buttons tree. bind finds a RecyclerView and a MaterialButton by
 * id beneath the root and wraps them with the LinearLayout root in a holder of final fields. If
 * either is missing, it throws a NullPointerException with the first missing view's resource name.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_home_buttons.
 */
public final class FragmentHomeButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final MaterialButton bDelete;

  /**
   * Private constructor; bind is the only caller, so every field is either a view bind found or
   * the root it received.
   */
  private FragmentHomeButtonsBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView listView,
      @NonNull MaterialButton bDelete) {
    this.rootView = rootView;
    this.listView = listView;
    this.bDelete = bDelete;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeButtonsBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // list_view is tried before b_delete. When list_view is missing, b_delete is never searched
    // and the message names list_view.
    missingId: {
      id = R.id.list_view;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.b_delete;
      MaterialButton bDelete = ViewBindings.findChildViewById(rootView, id);
      if (bDelete == null) {
        break missingId;
      }

      return new FragmentHomeButtonsBinding((LinearLayout) rootView, listView, bDelete);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
