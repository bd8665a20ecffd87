/*
 * Binds the fragment_car_params layout: a clear button, a RecyclerView list and a show button, all
 * under a LinearLayout root. bind looks them up in that order and passes them to the private
 * constructor, which stores each in a final field.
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
 * Holds the views of layout fragment_car_params.
 */
public final class FragmentCarParamsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton bClear;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final MaterialButton bShow;

  private FragmentCarParamsBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton bClear,
      @NonNull RecyclerView list, @NonNull MaterialButton bShow) {
    this.rootView = rootView;
    this.bClear = bClear;
    this.list = list;
    this.bShow = bShow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Example: if b_clear and list are found but b_show is not, id is R.id.b_show when the block is
   * left, and the exception message ends with that id's entry name.
   */
  @NonNull
  public static FragmentCarParamsBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.b_clear;
      MaterialButton bClear = ViewBindings.findChildViewById(rootView, id);
      if (bClear == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.b_show;
      MaterialButton bShow = ViewBindings.findChildViewById(rootView, id);
      if (bShow == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order; both buttons share the MaterialButton
      // type, so swapping them would still compile and bind the wrong views.
      return new FragmentCarParamsBinding((LinearLayout) rootView, bClear, list, bShow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
