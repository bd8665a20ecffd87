/*
 * Binds an inflated fragment_information tree. bind looks up five views under the root in
 * declaration order: a RecyclerView, two MaterialButtons, a LinearLayout and a TextView. It
 * returns them with the LinearLayout root in a holder of final public fields. The first lookup
 * that returns null stops the search, and bind throws a NullPointerException with that view's
 * resource name, so callers can read any field without a null check.
 */
package ua.com.eldera.shop.databinding;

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
 * Holds the views of layout fragment_information.
 */
public final class FragmentInformationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialButton bServiceCentres;

  /**
   * Looked up by its own id under the root; getRoot returns rootView, not this layout.
   */
  @NonNull
  public final LinearLayout llVersion;

  @NonNull
  public final MaterialButton bRateApp;

  @NonNull
  public final TextView titleText;

  private FragmentInformationBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull MaterialButton bServiceCentres,
      @NonNull LinearLayout llVersion, @NonNull MaterialButton bRateApp,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.bServiceCentres = bServiceCentres;
    this.llVersion = llVersion;
    this.bRateApp = bRateApp;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInformationBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // The five lookups share one exit, and each assigns id first, so a break leaves id naming the
    // view that failed. For example, a missing ll_version stops the search before b_rate_app and
    // title_text are looked up.
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.b_service_centres;
      MaterialButton bServiceCentres = ViewBindings.findChildViewById(rootView, id);
      if (bServiceCentres == null) {
        break missingId;
      }

      id = R.id.ll_version;
      LinearLayout llVersion = ViewBindings.findChildViewById(rootView, id);
      if (llVersion == null) {
        break missingId;
      }

      id = R.id.b_rate_app;
      MaterialButton bRateApp = ViewBindings.findChildViewById(rootView, id);
      if (bRateApp == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Arguments follow the constructor's order, which matches the lookup order.
      return new FragmentInformationBinding((LinearLayout) rootView, recyclerView, bServiceCentres,
          llVersion, bRateApp, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
