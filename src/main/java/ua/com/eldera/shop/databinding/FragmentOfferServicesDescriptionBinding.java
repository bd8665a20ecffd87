/*
 * Binds the fragment_offer_services_description layout. bind finds tv_description and then list
 * under the given root, throws a NullPointerException naming the first id that is missing, and
 * otherwise stores both with the root cast to LinearLayout.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_offer_services_description.
 */
public final class FragmentOfferServicesDescriptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDescription;

  /**
   * Found by the id list, which other layouts here also use; only this root's children are
   * searched, so there is no clash.
   */
  @NonNull
  public final RecyclerView list;

  private FragmentOfferServicesDescriptionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvDescription, @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.tvDescription = tvDescription;
    this.list = list;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOfferServicesDescriptionBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // Both lookups have returned non-null by this point, and the cast is the only remaining step
      // that can fail.
      return new FragmentOfferServicesDescriptionBinding((LinearLayout) rootView, tvDescription,
          list);
    }
    // The message carries the resource name of whichever id was being looked up when the block was
    // left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
