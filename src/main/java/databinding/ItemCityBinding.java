/*
 * Binds four descendant views of a view tree to typed fields. bind looks up each id in order and
 * throws a NullPointerException naming the first one missing. When all are present, it casts the
 * root to LinearLayout and builds the instance, whose getRoot returns that root.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout item_city.
 */
public final class ItemCityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llBackground;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvDistrict;

  @NonNull
  public final TextView tvRegion;

  private ItemCityBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llBackground,
      @NonNull TextView tvTitle, @NonNull TextView tvDistrict, @NonNull TextView tvRegion) {
    this.rootView = rootView;
    this.llBackground = llBackground;
    this.tvTitle = tvTitle;
    this.tvDistrict = tvDistrict;
    this.tvRegion = tvRegion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCityBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.ll_background;
      // findChildViewById searches only descendants, so a root that itself carries ll_background
      // is not returned here, and the lookup fails.
      LinearLayout llBackground = ViewBindings.findChildViewById(rootView, id);
      if (llBackground == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_district;
      TextView tvDistrict = ViewBindings.findChildViewById(rootView, id);
      if (tvDistrict == null) {
        break missingId;
      }

      id = R.id.tv_region;
      TextView tvRegion = ViewBindings.findChildViewById(rootView, id);
      if (tvRegion == null) {
        break missingId;
      }

      // This is reached only when all four views exist; a root that is not a LinearLayout throws
      // ClassCastException at this cast.
      return new ItemCityBinding((LinearLayout) rootView, llBackground, tvTitle, tvDistrict,
          tvRegion);
    }
    // For example, an absent tv_region leaves id at R.id.tv_region, and the message ends with its
    // package:id/tv_region name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
