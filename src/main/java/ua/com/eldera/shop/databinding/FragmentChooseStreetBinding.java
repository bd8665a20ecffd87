/*
 * Binds the street chooser screen: a street list, a message text and a search input. bind finds
 * all three under a LinearLayout root and returns the binding, or throws a NullPointerException
 * naming the first id it cannot find.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_choose_street.
 */
public final class FragmentChooseStreetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvStreets;

  @NonNull
  public final TextView tvMessage;

  /**
   * Here et_street must be a TextInputEditText. The delivery address layout gives the same id to
   * an auto-complete view, which this binding never sees.
   */
  @NonNull
  public final TextInputEditText etStreet;

  private FragmentChooseStreetBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvStreets, @NonNull TextView tvMessage,
      @NonNull TextInputEditText etStreet) {
    this.rootView = rootView;
    this.rvStreets = rvStreets;
    this.tvMessage = tvMessage;
    this.etStreet = etStreet;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Order of checks: rv_streets, tv_message, et_street. If the list is missing, the error names
   * rv_streets even when the other two views are also absent.
   */
  @NonNull
  public static FragmentChooseStreetBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.rv_streets;
      RecyclerView rvStreets = ViewBindings.findChildViewById(rootView, id);
      if (rvStreets == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.et_street;
      TextInputEditText etStreet = ViewBindings.findChildViewById(rootView, id);
      if (etStreet == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after every lookup succeeds.
      return new FragmentChooseStreetBinding((LinearLayout) rootView, rvStreets, tvMessage, etStreet);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
